/*
 * Converts JSON response bodies from two result wrappers into item objects, and for many responses
 * rewrites the matching tables of the app's Room database. Wrappers of type APIResult expose their
 * body through getResString and mostly nest the payload under a "data" key. SKSResult bodies come
 * from getData and are read at top level. A typical method parses with org.json, maps arrays or
 * objects to item classes with Gson, clears and refills a DAO table, re-reads the rows to log them
 * through Timber, and returns the parsed value. Every parser catches Exception, logs it, and
 * returns null, -1, an empty or partial list, or a partly updated object instead of throwing.
 */
package com.alrara.sksportal.api;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.database.ItemAlertDao;
import com.alrara.sksportal.database.ItemGuestDao;
import com.alrara.sksportal.database.ItemMeshDao;
import com.alrara.sksportal.database.ItemRecordDao;
import com.alrara.sksportal.database.ItemVPNDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemAlert;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.item.ItemMesh;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.item.ItemSpeedtest;
import com.alrara.sksportal.item.ItemTraffic;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.item.ItemWireless;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds no fields; all lasting state goes to the database, to shared preferences under the alert,
 * record and current-record keys, and to the app's files directory.
 */
public class APIParser {

    /**
     * Rebuilds the profile, bedtime and device tables from one box response and returns the box
     * parsed from "data", or null when "data" is absent or null or any step throws.
     */
    public static ItemBox parseGetBoxRelatedAll(APIResult result) {

        try {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            StringBuilder stringBuilder = new StringBuilder();

            Gson gson = new Gson();
            // A body that is not a JSON object throws here, before any table is touched.
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                ItemBox itemBox = gson.fromJson(dataJson.toString(), ItemBox.class);
                stringBuilder.append(itemBox.toString()).append("\n");

                // Profiles

                db.itemProfileDao().deleteAll();
                // Both profile and bedtime tables are emptied before "profiles" is checked, so a
                // response whose profiles key is absent or null leaves them empty instead of
                // keeping the old rows.
                db.itemBedtimeDao().deleteAll();
                if (!dataJson.isNull("profiles")) {

                    JSONArray profilesJson = dataJson.getJSONArray("profiles");
                    List<ItemProfile> items = new ArrayList<>();
                    List<ItemBedtime> itemBedtimes = new ArrayList<>();
                    for (int i = 0; i < profilesJson.length(); i++) {
                        // An element that is not an object makes optJSONObject return null, and
                        // the call on it throws; the catch at the end then returns null with the
                        // tables already cleared.
                        JSONObject jsonItem = profilesJson.optJSONObject(i);
                        ItemProfile itemProfile = gson.fromJson(jsonItem.toString(), ItemProfile.class);

                        List<Integer> blocked_apps = itemProfile.getBlockedApps();
                        if (blocked_apps.size() > 0) {
                            // The Integer list is unboxed into an int[] for the DAO query; for ids
                            // [3, 7] the array is {3, 7}, and the profile's list becomes whatever
                            // getExistAids returns for them.
                            int[] blocked_appz = new int[blocked_apps.size()];
                            Integer[] blockedAppIds = blocked_apps.toArray(new Integer[0]);
                            // An empty list skips the query and is kept as parsed.
                            for (int j = 0; j < blocked_apps.size(); j++)
                                blocked_appz[j] = blockedAppIds[j];
                            itemProfile.setBlockedApps(db.itemAppDao().getExistAids(blocked_appz));
                        }

                        List<Integer> allowed_apps = itemProfile.getAllowedApps();
                        if (allowed_apps.size() > 0) {
                            int[] allowed_appz = new int[allowed_apps.size()];
                            Integer[] allowedAppIds = allowed_apps.toArray(new Integer[0]);
                            for (int j = 0; j < allowed_apps.size(); j++)
                                allowed_appz[j] = allowedAppIds[j];
                            itemProfile.setAllowedApps(db.itemAppDao().getExistAids(allowed_appz));
                        }

                        // Added after both app lists were replaced, so the stored profile carries
                        // the DAO-filtered ids.
                        items.add(itemProfile);

                        // If have bedtime, insert into database
                        if (!jsonItem.isNull("bed_time")) {
                            // optString yields "" when the profile has no "id", and that value
                            // still becomes the bedtime's owner.
                            String pId = jsonItem.optString("id");
                            // optJSONArray returns null when "bed_time" is not an array, so a
                            // non-array value adds no bedtimes for this profile.
                            JSONArray jsonArray = jsonItem.optJSONArray("bed_time");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    List<Integer> daysItem = new ArrayList<>();
                                    JSONObject _jsonItem = jsonArray.optJSONObject(j);
                                    // Entries without a "days" array are skipped whole; a missing
                                    // "from" or "to" is stored as 0 by optInt.
                                    JSONArray jsonDays = _jsonItem.optJSONArray("days");
                                    if (jsonDays != null) {
                                        for (int y = 0; y < jsonDays.length(); y++) {
                                            daysItem.add(jsonDays.optInt(y));
                                        }
                                        // One row per schedule entry:
                                        // {"days":[1,2],"from":10,"to":20} under profile "5"
                                        // becomes days [1, 2], from 10, to 20, owner "5".
                                        itemBedtimes.add(new ItemBedtime(daysItem,
                                                _jsonItem.optInt("from"), _jsonItem.optInt("to"), pId));
                                    }
                                }
                            }
                        }

                    } // for

                    // Profiles are inserted in one batch after the loop, so an exception inside
                    // the loop inserts none of them; bedtimes follow only after the profile
                    // insert.
                    db.itemProfileDao().insert(items);
                    // The rows are read back only to build the debug log.
                    List<ItemProfile> pros = db.itemProfileDao().getAll();
                    for (ItemProfile p : pros) {
                        stringBuilder.append(p.toString()).append("\n");
                    }
                    db.itemBedtimeDao().insert(itemBedtimes);
                    List<ItemBedtime> bedtimes = db.itemBedtimeDao().getAll();
                    for (ItemBedtime p : bedtimes) {
                        stringBuilder.append(p.toString()).append("\n");
                    }
                } // profiles

                // Devices

                db.itemDeviceDao().deleteAll();
                // As with profiles, the device table is already cleared when "devices" is absent
                // or null.
                if (!dataJson.isNull("devices")) {

                    JSONArray devicesJson = dataJson.getJSONArray("devices");
                    // Gson maps the whole array in one call; the list is copied into an ArrayList
                    // for the DAO.
                    List<ItemDevice> itemDevices = new ArrayList<>(Arrays.asList(
                            gson.fromJson(devicesJson.toString(), ItemDevice[].class)));

                    db.itemDeviceDao().insert(itemDevices);
                    List<ItemDevice> devices = db.itemDeviceDao().getAll();
                    for (ItemDevice d : devices) {
                        stringBuilder.append(d.toString()).append("\n");
                    }

                } // devices

                Timber.d(stringBuilder.toString());
                // The returned box comes from the raw "data" JSON, not from the rows just written.
                return itemBox;
            }

        } catch (Exception e) {
            // No transaction wraps the deletes and inserts, so a failure here can leave tables
            // cleared or only partly refilled.
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return null;
    }

    /**
     * Parses the box from "data" without touching the database; null when "data" is absent or null
     * or parsing fails.
     */
    public static ItemBox parseGetBoxResult(APIResult result) {

        ItemBox itemBox = null;
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                itemBox = gson.fromJson(dataJson.toString(), ItemBox.class);
                Timber.d(itemBox.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return itemBox;
    }

    /**
     * Returns the "id" from "data": "" when the key is missing, null when "data" is null or the
     * body does not parse.
     */
    public static String parsePostProfile(APIResult result) {

        String profile_id = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                profile_id = dataJson.optString("id");
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return profile_id;
    }

    /**
     * Decodes the avatar in "data" to files/profile/p<id>_avatar.jpg and returns that File; null
     * when "data" is missing, "id" is missing, or the folder cannot be made.
     */
    public static File parseGetAvatar(APIResult result) {

        File photo = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // getString throws on a missing id, so photo stays null through the catch.
                String id = dataJson.getString("id");
                String image = dataJson.optString("image");

                boolean isSuccess = true;
                // Under the app's private files directory; mkdir creates only this last folder.
                File base_path = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                if (!base_path.exists()) {
                    isSuccess = base_path.mkdir();
                }

                if (isSuccess) {
                    // For id "42" the name is "p42_avatar.jpg"; the locale does not change a %s
                    // string.
                    photo = new File(base_path, String.format(Locale.getDefault(), "p%s_avatar.jpg", id));
                    // An older file is deleted first, so a failed delete skips the write and the
                    // returned File still points at the old image.
                    if (photo.exists())
                        isSuccess = photo.delete();

                    // With an empty "image" the old file is gone, nothing is written, and the File
                    // is still returned.
                    if (isSuccess) {
                        // base64 to jpg
                        getFileFromBase64(photo.getAbsolutePath(), image);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return photo;
    }

    /**
     * Writes the Base64.DEFAULT-decoded bytes to path, replacing any file there; an empty path or
     * string returns without creating a file.
     */
    private static void getFileFromBase64(String path, String base64str) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(base64str))
            return;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Base64.decode throws IllegalArgumentException on malformed input; this catch takes
            // only IOException, so that error reaches the caller's catch after the file was
            // opened.
            fos.write(Base64.decode(base64str, Base64.DEFAULT));
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path once opened, even when the write failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "avatar_meta" from "data": 0 when the key is missing (optInt default), -1 when
     * "data" is null or parsing fails.
     */
    public static int parsePutAvatar(APIResult result) {

        int meta = -1;
        try {
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                meta = dataJson.optInt("avatar_meta");
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return meta;
    }

    /**
     * Replaces the whole app table with the array under "data".
     */
    public static void parseGetAppsResult(APIResult result) {

        try {
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONArray dataJson = jsonObject.getJSONArray("data");
                List<ItemApp> items = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject jsonItem = dataJson.getJSONObject(i);

                    // Missing numeric fields become 0 and a missing name becomes "".
                    int aid = jsonItem.optInt("aid");
                    int cid = jsonItem.optInt("cid");
                    int g2id = jsonItem.optInt("g2id");
                    int pop = jsonItem.optInt("pop");
                    int qos = jsonItem.optInt("qos");
                    String name = jsonItem.optString("name");

                    items.add(new ItemApp(aid, cid, g2id, pop, qos, name));
                }
                // The list is fully built before the delete, so a non-object element throws in the
                // loop and keeps the old apps in place.
                LCApplication.getInstance().getDB().itemAppDao().deleteAll();
                LCApplication.getInstance().getDB().itemAppDao().insert(items);

                StringBuilder stringBuilder = new StringBuilder();
                List<ItemApp> itemApps = LCApplication.getInstance().getDB().itemAppDao().getAll();
                for (ItemApp t : itemApps) {
                    stringBuilder.append(t.toString()).append("\n");
                }
                Timber.d(stringBuilder.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
    }

    /**
     * Here "data" is an array of devices, not the box object.
     */
    public static void parseGetDevicesResult(APIResult result) {

        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getResString());
            if (!jsonObject.isNull("data")) {
                JSONArray devicesJson = jsonObject.getJSONArray("data");
                // Gson maps before the delete, so a mapping failure keeps the existing device
                // rows.
                ItemDevice[] items = gson.fromJson(devicesJson.toString(), ItemDevice[].class);

                List<ItemDevice> itemDevices = new ArrayList<>(Arrays.asList(items));
                LCApplication.getInstance().getDB().itemDeviceDao().deleteAll();
                LCApplication.getInstance().getDB().itemDeviceDao().insert(itemDevices);

                StringBuilder stringBuilder = new StringBuilder();
                List<ItemDevice> devices = LCApplication.getInstance().getDB().itemDeviceDao().getAll();
                for (ItemDevice d : devices) {
                    stringBuilder.append(d.toString()).append("\n");
                }
                Timber.d(stringBuilder.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

    }

    /**
     * Appends one page of alerts to the table and returns the "next_cursor" from "meta": null
     * without "meta", "" when meta lacks the key.
     */
    public static String parseGetAlertsResult(APIResult result) {

        String nextCursor = null;
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getResString());

            if (!jsonObject.isNull("data")) {
                // Progressing alert
                JSONArray dataJson = jsonObject.getJSONArray("data");
                ItemAlertDao dao = LCApplication.getInstance().getDB().itemAlertDao();
                List<ItemAlert> items = Arrays.asList(
                        gson.fromJson(dataJson.toString(), ItemAlert[].class));

                // Rows are inserted before "meta" is checked, so a page without meta is still
                // stored and only the cursor and timestamp mark are skipped.
                dao.insert(items);

                // Fetch meta data
                if (!jsonObject.isNull("meta")) {
                    JSONObject metaData = jsonObject.getJSONObject("meta");
                    nextCursor = metaData.optString("next_cursor");

                    // Save recent LastUpdateAlert
                    if (items.size() > 0) {
                        // Only the first alert of the page is checked.
                        ItemAlert i = items.get(0);
                        long lastAlertTS = SharedPrefUtil.getSharedPref("PrefLastUpdateAlert", 0L);
                        // With a stored mark of 100, a first ts of 150 stores 151 and a first ts
                        // of 90 leaves 100; an empty page never moves it.
                        if (lastAlertTS < i.getTs()) {
                            // store one past the newest timestamp
                            SharedPrefUtil.putSharedPref("PrefLastUpdateAlert", i.getTs() + 1L);
                        }
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    for (ItemAlert item : items) {
                        stringBuilder.append(item.toString()).append("\n");
                    }
                    Timber.d(stringBuilder.toString());
                    Timber.d("Result: cursor = %s", nextCursor);
                }//meta
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return nextCursor;
    }

    /**
     * Same flow as the alert parser, for records, under its own preference key.
     */
    public static String parseGetRecordsResult(APIResult result) {

        String nextCursor = null;
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getResString());

            if (!jsonObject.isNull("data")) {
                // Progressing records
                JSONArray dataJson = jsonObject.getJSONArray("data");
                ItemRecordDao dao = LCApplication.getInstance().getDB().itemRecordDao();
                List<ItemRecord> items = Arrays.asList(
                        gson.fromJson(dataJson.toString(), ItemRecord[].class));
                dao.insert(items);

                // Fetch meta data
                if (!jsonObject.isNull("meta")) {
                    JSONObject metaData = jsonObject.getJSONObject("meta");
                    // As with alerts, the cursor is "" when meta lacks "next_cursor" and null when
                    // "meta" is absent.
                    nextCursor = metaData.optString("next_cursor");

                    // Save recent LastUpdateRecord
                    if (items.size() > 0) {
                        ItemRecord i = items.get(0);
                        long lastRecordTS = SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L);
                        // With a stored mark of 100, a first ts of 150 stores 151; an empty page
                        // never moves it.
                        if (lastRecordTS < i.getTs()) {
                            // store one past the newest timestamp
                            SharedPrefUtil.putSharedPref("PrefLastUpdateRecord", i.getTs() + 1L);
                        }
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (ItemRecord item : items) {
                        stringBuilder.append(item.toString()).append("\n");
                    }
                    Timber.d(stringBuilder.toString());
                    Timber.d("Result: cursor = %s", nextCursor);
                }//meta
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return nextCursor;
    }


    /**
     * Replaces the previous current-record batch: deletes rows whose ts equals the stored mark,
     * inserts the new batch, and stores the new batch's first ts as the mark.
     */
    public static void parseGetRecordsCurrentResult(APIResult result) {

        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getResString());

            if (!jsonObject.isNull("data")) {
                // Progressing records
                JSONArray dataJson = jsonObject.getJSONArray("data");
                ItemRecordDao dao = LCApplication.getInstance().getDB().itemRecordDao();
                List<ItemRecord> items = Arrays.asList(
                        gson.fromJson(dataJson.toString(), ItemRecord[].class));

                // Remove all records with Last Ts
                long lastCurrentRecordTS = SharedPrefUtil.getSharedPref("PrefLastUpdateCurrent", 0L);
                // A mark of 0, the default or the result of an empty earlier batch, deletes
                // nothing.
                if (lastCurrentRecordTS > 0)
                    dao.deleteByTs(lastCurrentRecordTS);

                // Insert only if Ts > 0
                long lastFoundTS = 0;
                // The batch is keyed by its first item only; with a mark of 500 and a first ts of
                // 620, rows with ts 500 go, the batch is inserted, and the mark becomes 620.
                if (items.size() > 0) {
                    ItemRecord l = items.get(0);
                    lastFoundTS = l.getTs();
                }
                // A first ts of 0 or below skips inserting the whole batch.
                if (lastFoundTS > 0) {
                    dao.insert(items);
                }

                // Update last ts
                SharedPrefUtil.putSharedPref("PrefLastUpdateCurrent", lastFoundTS);

                StringBuilder stringBuilder = new StringBuilder();
                for (ItemRecord item : items) {
                    stringBuilder.append(item.toString()).append("\n");
                }
                Timber.d(stringBuilder.toString());
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

    }

    /**
     * Returns the traffic entries from data.traffic without touching the database; the list is
     * never null and is empty when either key is missing or mapping fails.
     */
    public static List<ItemTraffic> parseGetTrafficsResult(APIResult result) {

        List<ItemTraffic> items = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getResString());

            if (!jsonObject.isNull("data")) {
                // Progressing traffic
                JSONObject dataJson = jsonObject.getJSONObject("data");

                if (!dataJson.isNull("traffic")) {
                    JSONArray trafficJson = dataJson.getJSONArray("traffic");
                    ItemTraffic[] itemTraffics = gson.fromJson(trafficJson.toString(), ItemTraffic[].class);

                    items.addAll(Arrays.asList(itemTraffics));

                    StringBuilder stringBuilder = new StringBuilder();
                    for (ItemTraffic item : items) {
                        stringBuilder.append(item.toString()).append("\n");
                    }
                    Timber.d(stringBuilder.toString());
                }
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return items;
    }

    /**
     * Maps the whole body, with no "data" wrapper, to a credential and stamps an absolute expiry
     * time; null on failure.
     */
    public static ItemCredential parseGetToken(APIResult result) {

        try {
            JSONObject jsonObject = new JSONObject(result.getResString());

            Gson gson = new Gson();
            ItemCredential itemCredential = gson.fromJson(jsonObject.toString(), ItemCredential.class);
            // The lifetime in seconds becomes an epoch-millisecond deadline five seconds early;
            // for an expires_in of 3600 the expiry is now plus 3,595,000 ms.
            long expiryInMillis = TimeUnit.SECONDS.toMillis(itemCredential.getExpiresIn()) + System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(5);
            itemCredential.setExpiry(expiryInMillis);

            return itemCredential;
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return null;
    }

    /**
     * Returns the top-level "phoneNumber"; getString throws when it is missing, so the result is
     * null.
     */
    public static String parseResetPasswordCode(SKSResult result) {
        String phoneNumber = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            phoneNumber = jsonObject.getString("phoneNumber");
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return phoneNumber;
    }

    /**
     * Replaces the network table from a top-level array and returns the networks kept; any missing
     * "id", "name" or "apList" throws and skips the replace, so the old rows stay.
     */
    public static List<ItemNetwork> parseGetNetwork(SKSResult result) {

        Gson gson = new Gson();
        List<ItemNetwork> itemNetworks = new ArrayList<>();
        try {
            JSONArray dataJsonArray = new JSONArray(result.getData());
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject dataJson = dataJsonArray.getJSONObject(i);

                String networkID = dataJson.getString("id");
                String networkName = dataJson.getString("name");
                int masterAPIdx = -1;
                List<String> apList = new ArrayList<>();
                JSONArray apJsonArray = dataJson.getJSONArray("apList");

                // Each AP is mapped and then stored in the network as its Gson JSON string.
                ItemAP[] itemAPS = gson.fromJson(apJsonArray.toString(), ItemAP[].class);
                List<ItemAP> itemAPList = new ArrayList<>(Arrays.asList(itemAPS));
                for (int j = 0; j < itemAPList.size(); j++) {
                    ItemAP ap = itemAPList.get(j);
                    apList.add(gson.toJson(ap));
                    // The loop does not break, so with several master APs the last one wins.
                    if (ap.isMaster()) {
                        masterAPIdx = j;
                    }
                }

                // Set network name as 5G's name if possible
                if (masterAPIdx >= 0) {
                    // Reads the raw JSON at the same index; Gson keeps array order, so it is the
                    // same AP.
                    JSONObject masterJson = apJsonArray.getJSONObject(masterAPIdx);
                    if (!masterJson.isNull("wireless")) {
                        JSONArray wirelessArray = masterJson.getJSONArray("wireless");
                        for (int k = 0; k < wirelessArray.length(); k++) {
                            JSONObject wirelessJson = wirelessArray.getJSONObject(k);
                            // The isNull checks keep getString from throwing; "band" must equal
                            // "5G" exactly, and with several matching radios the last name wins.
                            if (!wirelessJson.isNull("name") && !wirelessJson.isNull("band") &&
                                    wirelessJson.getString("band").equals("5G")) {
                                networkName = wirelessJson.getString("name");
                            }
                        }
                    }
                }

                // Add in List if PASS validation
                if (!TextUtils.isEmpty(networkID) && !TextUtils.isEmpty(networkName) &&
                        apList.size() > 0) {
                    itemNetworks.add(new ItemNetwork(networkID, networkName, apList));
                }
            }
            // Runs only after every network parsed, so the table is replaced by the filtered list,
            // which may be empty.
            LCApplication.getInstance().getDB().itemNetworkDao().deleteAll();
            LCApplication.getInstance().getDB().itemNetworkDao().insert(itemNetworks);

            StringBuilder stringBuilder = new StringBuilder();
            for (ItemNetwork n : itemNetworks) {
                stringBuilder.append(n.toString()).append("\n");
            }
            Timber.d(stringBuilder.toString());
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return itemNetworks;
    }

    /**
     * Maps the whole body to a portal status object; null on failure.
     */
    public static ItemPortal parseGetPortalStatus(SKSResult result) {

        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            Gson gson = new Gson();
            ItemPortal itemPortal = gson.fromJson(jsonObject.toString(), ItemPortal.class);
            return itemPortal;
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return null;
    }

    /**
     * Fills the given portal with wireless, light and auto-upgrade settings and returns the same
     * object, or null on failure or a null portal.
     */
    public static ItemPortal parseGetPortalSettings(SKSResult result, ItemPortal itemPortal) {

        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.getData());
            ItemWireless[] itemWirelessArray = gson.fromJson(jsonObject.getJSONArray("wireless").toString(), ItemWireless[].class);
            itemPortal.setItemWirelessList(new ArrayList<>(Arrays.asList(itemWirelessArray)));
            // Steps run in order, so a missing "light" or "auto_upgrade" still leaves the wireless
            // list replaced on the caller's object even though null is returned.
            itemPortal.setLight(jsonObject.getString("light"));
            itemPortal.setAutoUpgrade(jsonObject.getString("auto_upgrade"));
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
            return null;
        }

        return itemPortal;
    }

    /**
     * A missing "newVersionExist" throws and yields null, the same as no upgrade.
     */
    public static String parseGetPortalUpgrade(SKSResult result) {

        // return upgrade version if found, otherwise return null
        String meta = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            if (jsonObject.getBoolean("newVersionExist")) {
                // has new version, get meta
                meta = jsonObject.getJSONObject("image").getString("version");
            }
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }
        return meta;
    }

    public static List<ItemGuest> parseGetGuestNetwork(SKSResult result) {
        // The DAO is looked up before the try, so only the parsing and database calls below are
        // caught.
        ItemGuestDao dao = LCApplication.getInstance().getDB().itemGuestDao();
        List<ItemGuest> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            JSONArray guestJson = jsonObject.getJSONArray("guestnetwork");

            Gson gson = new Gson();
            // Mapping happens before the delete, so a missing "guestnetwork" keeps the old rows
            // and returns an empty list.
            ItemGuest[] itemGuests = gson.fromJson(guestJson.toString(), ItemGuest[].class);
            items.addAll(new ArrayList<>(Arrays.asList(itemGuests)));

            dao.deleteAll();
            dao.insert(items);
            StringBuilder stringBuilder = new StringBuilder();
            for (ItemGuest item : dao.getAll()) {
                stringBuilder.append(item.toString()).append("\n");
            }
            Timber.d(stringBuilder.toString());
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return items;
    }

    /**
     * Same flow as the guest parser, for "mesh_nodes".
     */
    public static List<ItemMesh> parseGetMeshTopology(SKSResult result) {
        ItemMeshDao dao = LCApplication.getInstance().getDB().itemMeshDao();
        List<ItemMesh> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            JSONArray meshJson = jsonObject.getJSONArray("mesh_nodes");

            Gson gson = new Gson();
            ItemMesh[] itemMeshes = gson.fromJson(meshJson.toString(), ItemMesh[].class);
            items.addAll(new ArrayList<>(Arrays.asList(itemMeshes)));

            dao.deleteAll();
            dao.insert(items);
            StringBuilder stringBuilder = new StringBuilder();
            for (ItemMesh i : dao.getAll()) {
                stringBuilder.append(i.toString()).append("\n");
            }
            Timber.d(stringBuilder.toString());

        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return items;
    }

    /**
     * Returns the top-level "id" of a started speed test, or null when missing.
     */
    public static String parseStartSpeedtest(SKSResult result) {

        String id = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            id = jsonObject.getString("id");
            Timber.d("Speedtest id = %s", id);
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return id;
    }

    /**
     * Maps the whole body to a speed test result; null on failure.
     */
    public static ItemSpeedtest parseGetSpeedtest(SKSResult result) {

        try {
            JSONObject jsonObject = new JSONObject(result.getData());
            Gson gson = new Gson();
            ItemSpeedtest itemSpeedtest = gson.fromJson(jsonObject.toString(), ItemSpeedtest.class);
            return itemSpeedtest;
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return null;
    }

    /**
     * Reads "proto" from the top level, not from "data", though this is an APIResult.
     */
    public static String parseGetWanSettings(APIResult result) {

        String proto = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getResString());
            proto = jsonObject.getString("proto");
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return proto;
    }

    /**
     * org.json's getString turns a numeric port into its text, so 5201 comes back as "5201".
     */
    public static String parseGetIPerf(APIResult result) {

        String port = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getResString());
            port = jsonObject.getString("port");
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return port;
    }

    /**
     * Same flow as the guest parser for "vpnsetting", but returns null on failure instead of an
     * empty list.
     */
    public static List<ItemVPN> parseQueryVPN(SKSResult result) {
        ItemVPNDao dao = LCApplication.getInstance().getDB().itemVPNDao();
        List<ItemVPN> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(
                    result.getData()
            );
            JSONArray vpnJson = jsonObject.getJSONArray("vpnsetting");

            Gson gson = new Gson();
            ItemVPN[] itemVPNs = gson.fromJson(vpnJson.toString(), ItemVPN[].class);
            items.addAll(new ArrayList<>(Arrays.asList(itemVPNs)));

            dao.deleteAll();
            dao.insert(items);
            StringBuilder stringBuilder = new StringBuilder();
            for (ItemVPN i : dao.getAll()) {
                stringBuilder.append(i.toString()).append("\n");
            }
            Timber.d(stringBuilder.toString());

            return items;
        } catch (Exception e) {
            Timber.e("Error: Parse result = %s", e.toString());
        }

        return null;
    }


}
