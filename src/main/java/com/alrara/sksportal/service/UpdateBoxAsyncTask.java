/*
 * Background refresh of the stored box. It first checks the network, then makes sure there is an
 * active account with a usable credential, refreshing an expired one through its refresh token.
 * With the stored box id it reloads the box, syncs each family profile's avatar, and, when the app
 * signature version changed or the app table is empty, reloads the app list, downloads missing
 * icons, tracks newly added apps and trims profiles' blocked and allowed app lists. The callback
 * gets the result in onPostExecute.
 */
package com.alrara.sksportal.service;

import android.accounts.Account;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemAvatarDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

public class UpdateBoxAsyncTask extends AsyncTask<Void, Void, APIResult> {

    /**
     * May be null; in that case the result is simply dropped.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    public UpdateBoxAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
        // The network is checked first so that no account or database work happens while offline.
        if (!CommonUtil.isNetworkAvailable()) {
            return APIResult.errorInternet();
        }

        // Taken once here, then used for the avatar, profile and app tables below.
        LCRoomDatabase db = LCApplication.getInstance().getDB();

        /* Get valid account */
        AccountUtil.removeExpiryAccount();
        // Expired accounts are pruned by the preceding call before the active one is looked up;
        // with no active account the task ends with an account error.
        Account account = AccountUtil.getActiveAccount();
        if (account == null) {
            return APIResult.errorAccount();
        }

        /* Get credential */
        ItemCredential itemCredential = AccountUtil.getCredential(account);
        // A missing credential also removes the account, while an expired one is renewed through
        // its refresh token.
        if (itemCredential == null) {
            AccountUtil.removeAccount(account);
            return APIResult.errorCredential();
        } else if (itemCredential.isExpired()) {
            APIResult apiResult = APIService.getToken(itemCredential.getRefreshToken());
            if (!apiResult.isSuccess()) {
                return APIResult.errorCredential();
            }

            // A failed parse returns the raw response text inside the parsing error, and the old
            // credential is left in place.
            itemCredential = APIParser.parseGetToken(apiResult);
            if (null == itemCredential) {
                return APIResult.errorParsing(apiResult.getResString());
            }

            // The refreshed credential is saved before any box call that may depend on it.
            AccountUtil.setCredential(account, itemCredential);
        }

        // Returning null stops the remaining network work; a cancelled AsyncTask goes to
        // onCancelled, not onPostExecute.
        if (isCancelled()) {
            return null;
        }

        /* Update Box */
        SharedPrefUtil.removeSharedPref("PrefBoxItem");
        // The cached box item was removed just above, so a missing or empty box id ends with a box
        // error.
        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        if (!TextUtils.isEmpty(boxId)) {
            APIResult apiResult = APIService.getBoxRelatedAll(boxId);
            if (apiResult.isSuccess()) {
                // Replaces the shared box instance; a null parse result is caught later by the box
                // null check.
                ItemBox.setInstance(APIParser.parseGetBoxRelatedAll(apiResult));

                ItemAvatarDao itemAvatarDao = db.itemAvatarDao();
                /* Update avatar in every family member */
                for (ItemProfile item : db.itemProfileDao().getAll()) {
                    // Avatars are versioned by this meta value. For example, profile meta 5 with
                    // stored lastUpdate 5 is skipped, while stored lastUpdate 3 triggers a
                    // download.
                    int profileMeta = item.getAvatarMeta();
                    ItemAvatar itemAvatar = itemAvatarDao.getById(item.getId());
                    boolean isCurrent = (itemAvatar != null && itemAvatar.getLastUpdate() == profileMeta);
                    if (isCurrent) {
                        // Current avatar need not to update by server.
                        continue;
                    }

                    // Meta 0 means no avatar on the server, so a row with lastUpdate 0 is recorded
                    // and later runs treat it as current.
                    if (profileMeta == 0) {
                        // Default: Empty avatar data of profile in database.
                        List<ItemAvatar> avatarList = new ArrayList<>();
                        avatarList.add(new ItemAvatar(item.getId(), profileMeta));
                        itemAvatarDao.insert(avatarList);
                    } else {
                        // The stored version changes only after the downloaded file exists, so a
                        // failed download or parse is retried on the next run.
                        APIResult result = APIService.getAvatar(boxId, item.getId());
                        if (result.isSuccess()) {
                            File iconFile = APIParser.parseGetAvatar(result);
                            if (iconFile == null || !iconFile.exists()) {
                                Timber.e("Failed: Parse profile icon = %s", item.getId());
                            } else {
                                // An existing row is updated in place; otherwise a new row is
                                // inserted.
                                if (itemAvatar != null) {
                                    itemAvatar.setLastUpdate(profileMeta);
                                    itemAvatarDao.update(itemAvatar);
                                } else {
                                    List<ItemAvatar> avatarList = new ArrayList<>();
                                    avatarList.add(new ItemAvatar(item.getId(), profileMeta));
                                    itemAvatarDao.insert(avatarList);
                                }
                            }
                        } else {
                            Timber.e("Failed: Download profile icon = %s", item.getId());
                        }
                    }
                }

                if (isCancelled()) {
                    return null;
                }

                ItemBox box = ItemBox.getInstance();
                if (box != null) {
                    // Read before the app list is fetched, so it can later be compared with the
                    // new list to find added apps.
                    List<ItemApp> oldApps = db.itemAppDao().getAll();

                    /* Update internet database */
                    String oriVer = SharedPrefUtil.getSharedPref("PrefAvcSigVer", null);
                    APIResult result = null;
                    Timber.d("Result:oriAvcSigVer = " + oriVer + ", newAvcSigVer = " + box.getAvcSigVer());
                    // Apps are reloaded when no version is stored, when the box reports a
                    // different version, or when the app table is empty; otherwise no request is
                    // made.
                    if (TextUtils.isEmpty(oriVer) || !oriVer.equals(box.getAvcSigVer()) || oldApps.size() == 0) {
                        result = APIService.getApps(boxId);
                        if (result.isSuccess()) {
                            if (TextUtils.isEmpty(oriVer)) {
                                // The bundled icons are unpacked only on the first sync, when no
                                // version has been stored yet.
                                initAppIcon();
                            }

                            /* Set current signature version in shared preference */
                            SharedPrefUtil.putSharedPref("PrefAvcSigVer", box.getAvcSigVer());
                            APIParser.parseGetAppsResult(result);

                            // Download missing app icons.
                            final File appIconFolder = new File(LCApplication.getInstance().getContext().getFilesDir(), "app");
                            // Read again from the database after parsing, so it reflects the
                            // freshly loaded app list.
                            final List<ItemApp> newApps = db.itemAppDao().getAll();
                            for (ItemApp app : newApps) {
                                // Icon names are the aid padded to four digits, so aid 7 becomes
                                // 0007.png and aid 12345 stays 12345.png. The result of getAppIcon
                                // is not checked.
                                File appIcon = new File(appIconFolder, String.format(Locale.US,"%04d.png", app.getAid()));
                                if (!appIcon.exists()) {
                                    APIService.getAppIcon(app.getAid());
                                }
                            }

                            /* Find NEW app ! */
                            if (oldApps.size() > 0) {
                                // New apps are tracked only when an earlier list existed, so the
                                // very first load does not mark every app as new.
                                List<String> newAppList;
                                // Stored as aids joined by commas, in the format written below.
                                String str = SharedPrefUtil.getSharedPref("PrefAvcNewApp", null);
                                if (TextUtils.isEmpty(str)) {
                                    newAppList = new ArrayList<>();
                                } else {
                                    newAppList = new ArrayList<>(Arrays.asList(str.split(",")));
                                }

                                List<ItemApp> newItemAppList = new ArrayList<>(newApps);
                                // The set difference depends on ItemApp equality; what remains are
                                // the apps that were not in the old list.
                                newItemAppList.removeAll(oldApps);
                                if (newItemAppList.size() > 0) {
                                    // Any newly added apps replace the earlier NEW list
                                    // completely.
                                    newAppList.clear();
                                    for (ItemApp item : newItemAppList) {
                                        newAppList.add(String.valueOf(item.getAid()));
                                    }
                                } else {
                                    // Remove old NEW apps
                                    for (String item : new ArrayList<>(newAppList)) {
                                        // The trim is needed because the stored text uses ", "
                                        // between values, so "12, 34" splits into "12" and " 34".
                                        if (!newApps.contains(new ItemApp(Integer.parseInt(item.trim())))) {
                                            newAppList.remove(item);
                                        }
                                    }
                                }

                                // List.toString gives "[12, 34]" and the brackets are stripped to
                                // "12, 34"; an empty list is stored as an empty string.
                                SharedPrefUtil.putSharedPref("PrefAvcNewApp", newAppList.toString().replace("[", "").replace("]", ""));
                            }
                            /* Sync ItemProfile with ItemApp table */
                            for (ItemProfile item : db.itemProfileDao().getAll()) {
                                Integer[] integers;
                                List<Integer> blockedApps = item.getBlockedApps();
                                // The list is turned into an int array for getExistAids, which
                                // returns only the aids still present in the app table, so apps
                                // that were removed drop out of the profile.
                                if (blockedApps.size() > 0) {
                                    int[] appAids = new int[blockedApps.size()];
                                    integers = blockedApps.toArray(new Integer[]{});
                                    for (int i = 0; i < blockedApps.size(); i++) {
                                        appAids[i] = integers[i];
                                    }

                                    List<Integer> existAids = db.itemAppDao().getExistAids(appAids);
                                    item.setBlockedApps(existAids);
                                }

                                List<Integer> allowedApps = item.getAllowedApps();
                                // Same filtering for the allowed list; an empty list is left
                                // untouched.
                                if (allowedApps.size() > 0) {
                                    int[] appAids = new int[allowedApps.size()];
                                    integers = allowedApps.toArray(new Integer[]{});
                                    for (int i = 0; i < allowedApps.size(); i++) {
                                        appAids[i] = integers[i];
                                    }

                                    List<Integer> existAids = db.itemAppDao().getExistAids(appAids);
                                    item.setAllowedApps(existAids);
                                }

                                // Each profile is written back, even when neither list changed.
                                db.itemProfileDao().update(item);
                            }
                        }
                    } else {
                        // Nothing needed reloading, so the task reports success without making
                        // another request.
                        result = APIResult.success();
                    }

                    if (isCancelled()) {
                        return null;
                    }

                    return result;
                } else {
                    // The box request succeeded but parsing left no box instance.
                    return APIResult.errorBox(boxId);
                }
            } else {
                return apiResult;
            }
        } else {
            return APIResult.errorBox(boxId);
        }
    }

    @Override
    protected void onPostExecute(APIResult result) {
        super.onPostExecute(result);

        // A null result never reaches the callback, so callers only ever get a real APIResult.
        if (asyncTaskCallBack != null && result != null) {
            asyncTaskCallBack.callBack(result);
        }
    }

    // Unpacks the bundled app icons from assets into the "app" folder.
    private void initAppIcon() {
        // The zip is first copied out of assets into private storage because ZipFile needs a real
        // file path.
        final Context context = LCApplication.getInstance().getContext();
        final AssetManager assetManager = context.getAssets();
        InputStream in;
        OutputStream outs;
        ZipFile zipFile = null;
        ZipEntry zipEntry;
        // A 2048-byte buffer used to copy each entry in chunks.
        byte[] data = new byte[2048];
        int count;

        try {
            in = assetManager.open("avc_icon.zip");
            outs = context.openFileOutput("avc_icon.zip", Context.MODE_PRIVATE);
            CommonUtil.copyFile(in, outs);
            zipFile = new ZipFile(context.getFileStreamPath("avc_icon.zip"));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            final File appIconFolder = new File(context.getFilesDir(), "app");
            boolean dirCreated = false;
            if (!appIconFolder.exists()) {
                dirCreated = appIconFolder.mkdir();
            }
            if (!dirCreated) {
                Timber.e("Failed: Create icon directory");
            } else {
                outs = null;
                in = null;
                while (entries.hasMoreElements()) {
                    zipEntry = entries.nextElement();
                    try {
                        in = zipFile.getInputStream(zipEntry);
                        // Each entry is written as its entry name plus ".png" inside the app
                        // folder.
                        outs = new FileOutputStream(new File(appIconFolder, zipEntry.getName() + ".png"));
                        // Reads until read returns -1 and writes only the count bytes actually
                        // read, so a short final chunk is not padded.
                        while ((count = in.read(data)) != -1) {
                            outs.write(data, 0, count);
                        }
                    } finally {
                        try {
                            outs.flush();
                            outs.close();
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // The temporary zip copy is deleted only when no exception occurred first. Errors are
            // printed and swallowed, so a failure here does not fail the refresh task.
            context.deleteFile("avc_icon.zip");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The zip is closed on every path, including after an exception.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}
