package com.alrara.sksportal.api;

import android.accounts.Account;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrara.sksportal.BuildConfig;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemQos;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Blocking calls to the cloud server and to the router's local setup API, for background tasks
 * only. Every call returns an APIResult: in SKS format (the "success"/"data"/"error" envelope)
 * where the caller reads getSKSResult(), plain otherwise. Tokens are never refreshed here; the
 * background tasks do that before calling.
 */
public class APIService {

    private static final int TIMEOUT = 15000;

    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PUT = "PUT";
    private static final String PATCH = "PATCH";
    private static final String DELETE = "DELETE";

    /**
     * The system property wins over the build's URL, so a run or a test can point the app at a
     * server of its own. Read on each call, as a test may set it after the class is loaded.
     */
    private static String server() {
        return System.getProperty("sksportal.server", BuildConfig.SERVER_URL);
    }

    private static String router() {
        return System.getProperty("sksportal.router", BuildConfig.WANSET_URL);
    }

    /**
     * MACs hold ":" (or "-", or a space), so every path segment is encoded.
     */
    private static String box(String boxId) {
        return server() + "/boxes/" + Uri.encode(boxId);
    }

    // Account

    public static APIResult getToken(String account, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("username", account);
        body.addProperty("password", password);
        return request(POST, server() + "/oauth/token", body, null, false);
    }

    public static APIResult getToken(String refreshToken) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "refresh_token");
        body.addProperty("refresh_token", refreshToken);
        return request(POST, server() + "/oauth/token", body, null, false);
    }

    public static APIResult registerCode(String account, String phone, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("phone", phone);
        body.addProperty("password", password);
        return request(POST, server() + "/accounts/register-code", body, null, true);
    }

    public static APIResult register(String account, String phone, String password, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("phone", phone);
        body.addProperty("password", password);
        body.addProperty("code", code);
        return request(POST, server() + "/accounts", body, null, true);
    }

    public static APIResult resetPasswordCode(String account) {
        return request(POST, server() + "/accounts/" + Uri.encode(account) + "/reset-password-code", new JsonObject(), null, true);
    }

    public static APIResult resetPassword(String account, String phoneNumber, String password, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("password", password);
        body.addProperty("code", code);
        return request(POST, server() + "/accounts/" + Uri.encode(account) + "/reset-password", body, null, true);
    }

    // Network

    public static APIResult getNetwork() {
        return requestWithToken(GET, server() + "/networks", null, true);
    }

    public static APIResult postNetwork(String mac) {
        JsonObject body = new JsonObject();
        body.addProperty("mac", mac);
        return requestWithToken(POST, server() + "/networks", body, true);
    }

    public static APIResult postNetworkName(String networkId, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return requestWithToken(POST, server() + "/networks/" + Uri.encode(networkId) + "/name", body, true);
    }

    public static APIResult restartNetwork(String networkId) {
        return requestWithToken(POST, server() + "/networks/" + Uri.encode(networkId) + "/restart", new JsonObject(), true);
    }

    public static APIResult deleteNetwork(String networkId) {
        return requestWithToken(DELETE, server() + "/networks/" + Uri.encode(networkId), null, true);
    }

    public static APIResult deleteMeshNode(String networkId, String mac) {
        return requestWithToken(DELETE, server() + "/networks/" + Uri.encode(networkId) + "/nodes/" + Uri.encode(mac), null, true);
    }

    public static APIResult getNetworkUpgrade(String networkId) {
        return requestWithToken(GET, server() + "/networks/" + Uri.encode(networkId) + "/upgrade", null, true);
    }

    /**
     * now is 1 to upgrade at once, 0 to upgrade at the next restart.
     */
    public static APIResult postNetworkUpgrade(String networkId, int now) {
        JsonObject body = new JsonObject();
        body.addProperty("now", now);
        return requestWithToken(POST, server() + "/networks/" + Uri.encode(networkId) + "/upgrade", body, true);
    }

    // Portal (AP)

    public static APIResult getMeshTopology(String apMac) {
        return requestWithToken(GET, server() + "/aps/" + Uri.encode(apMac) + "/mesh-topology", null, true);
    }

    public static APIResult postPortalName(String mac, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return requestWithToken(POST, server() + "/aps/" + Uri.encode(mac) + "/name", body, true);
    }

    public static APIResult getPortalStatus(String boxId) {
        return requestWithToken(GET, box(boxId) + "/portal-status", null, true);
    }

    public static APIResult getPortalSetting(String boxId) {
        return requestWithToken(GET, box(boxId) + "/portal-setting", null, true);
    }

    /**
     * Sends only the fields set on the portal. ItemPortal's wireless list has no SerializedName,
     * so it is renamed to the "wireless" key that parseGetPortalSettings reads back.
     */
    public static APIResult postPortalSetting(String boxId, ItemPortal itemPortal) {
        JsonObject body = new Gson().toJsonTree(itemPortal).getAsJsonObject();
        JsonElement wireless = body.remove("itemWirelessList");
        if (wireless != null) {
            body.add("wireless", wireless);
        }
        return requestWithToken(POST, box(boxId) + "/portal-setting", body, true);
    }

    // Guest network

    public static APIResult getGuestNetwork(String boxId) {
        return requestWithToken(GET, box(boxId) + "/guest-networks", null, true);
    }

    /**
     * A new guest network has no id yet and is created; an existing one is replaced under its id.
     */
    public static APIResult postGuestNetwork(String boxId, ItemGuest itemGuest, boolean isNew) {
        JsonElement body = new Gson().toJsonTree(itemGuest);
        if (isNew) {
            return requestWithToken(POST, box(boxId) + "/guest-networks", body, true);
        }
        return requestWithToken(PUT, box(boxId) + "/guest-networks/" + Uri.encode(itemGuest.getId()), body, true);
    }

    public static APIResult deleteGuestNetwork(String boxId, String guestId) {
        return requestWithToken(DELETE, box(boxId) + "/guest-networks/" + Uri.encode(guestId), null, true);
    }

    // VPN, keyed by name on the box

    public static APIResult queryVPN(String boxId) {
        return requestWithToken(GET, box(boxId) + "/vpns", null, true);
    }

    public static APIResult addVPN(String boxId, ItemVPN itemVPN) {
        return requestWithToken(POST, box(boxId) + "/vpns", toVPNJson(itemVPN), true);
    }

    /**
     * The entry is found by its name before the edit, which the caller keeps as oldName.
     */
    public static APIResult updateVPN(String boxId, ItemVPN itemVPN) {
        return requestWithToken(PUT, box(boxId) + "/vpns/" + Uri.encode(itemVPN.getOldName()), toVPNJson(itemVPN), true);
    }

    public static APIResult deleteVPN(String boxId, ItemVPN itemVPN) {
        return requestWithToken(DELETE, box(boxId) + "/vpns/" + Uri.encode(itemVPN.getName()), null, true);
    }

    // Speed test

    public static APIResult getIPerf(String ip) {
        return requestWithToken(GET, server() + "/iperf?ip=" + Uri.encode(ip), null, true);
    }

    // Box

    public static APIResult getBoxRelatedAll(String boxId) {
        return requestWithToken(GET, box(boxId) + "/related-all", null, false);
    }

    public static APIResult getAvatar(String boxId, String profileId) {
        return requestWithToken(GET, box(boxId) + "/profiles/" + Uri.encode(profileId) + "/avatar", null, false);
    }

    public static APIResult putAvatar(String boxId, String profileId, String base64) {
        JsonObject body = new JsonObject();
        body.addProperty("image", base64);
        return requestWithToken(PUT, box(boxId) + "/profiles/" + Uri.encode(profileId) + "/avatar", body, false);
    }

    public static APIResult getApps(String boxId) {
        return requestWithToken(GET, box(boxId) + "/apps", null, false);
    }

    /**
     * Saves the icon as files/app/<aid as 4 digits>.png, where ItemApp looks for it. A body
     * without a readable image gives errorParsing.
     */
    public static APIResult getAppIcon(int aid) {
        APIResult result = requestWithToken(GET, server() + "/apps/" + aid + "/icon", null, false);
        if (!result.isSuccess()) {
            return result;
        }

        File folder = new File(LCApplication.getInstance().getContext().getFilesDir(), "app");
        File icon = new File(folder, String.format(Locale.US, "%04d.png", aid));
        try {
            String image = new JSONObject(result.getResString()).getJSONObject("data").getString("image");
            folder.mkdirs();
            CommonUtil.getFileFromBase64(icon.getPath(), image);
        } catch (Exception e) {
            Timber.e("Error: App icon %d = %s", aid, e.toString());
            return APIResult.errorParsing(result.getResString());
        }
        return result;
    }

    public static APIResult getDevices(String boxId) {
        return requestWithToken(GET, box(boxId) + "/devices", null, false);
    }

    /**
     * The device carries its mac and the changed fields only; unset fields are not sent.
     */
    public static APIResult patchDevice(String boxId, ItemDevice itemDevice) {
        return requestWithToken(PATCH, box(boxId) + "/devices/" + Uri.encode(itemDevice.getMac()), new Gson().toJsonTree(itemDevice), false);
    }

    public static APIResult patchDevices(String boxId, List<ItemDevice> itemDevices) {
        return requestWithToken(PATCH, box(boxId) + "/devices", new Gson().toJsonTree(itemDevices), false);
    }

    public static APIResult postProfile(String boxId, ItemProfile itemProfile, List<ItemBedtime> itemBedtimes) {
        JsonObject body = new Gson().toJsonTree(itemProfile).getAsJsonObject();
        body.add("bed_time", toBedtimeJson(itemBedtimes));
        return requestWithToken(POST, box(boxId) + "/profiles", body, false);
    }

    /**
     * The profile holds its id and the changed fields. A null bedtime list leaves the bedtimes as
     * they are; an empty one clears them.
     */
    public static APIResult patchProfile(String boxId, ItemProfile itemProfile, List<ItemBedtime> itemBedtimes) {
        JsonObject body = new Gson().toJsonTree(itemProfile).getAsJsonObject();
        if (itemBedtimes != null) {
            body.add("bed_time", toBedtimeJson(itemBedtimes));
        }
        return requestWithToken(PATCH, box(boxId) + "/profiles/" + Uri.encode(itemProfile.getId()), body, false);
    }

    public static APIResult deleteProfile(String boxId, String profileId) {
        return requestWithToken(DELETE, box(boxId) + "/profiles/" + Uri.encode(profileId), null, false);
    }

    public static APIResult patchQos(String boxId, ItemQos itemQos) {
        return requestWithToken(PATCH, box(boxId) + "/qos", new Gson().toJsonTree(itemQos), false);
    }

    /**
     * mac is "ALL" for the whole box, or one device's mac.
     */
    public static APIResult getTraffics(String boxId, String mac) {
        return requestWithToken(GET, box(boxId) + "/traffics?mac=" + Uri.encode(mac), null, false);
    }

    // Usage records and alerts, newest first, a page at a time

    public static APIResult getRecords(String boxId, long since, String cursor) {
        return requestWithToken(GET, box(boxId) + "/records?since=" + since + cursorQuery(cursor), null, false);
    }

    public static APIResult getAlerts(String boxId, long since, String cursor) {
        return requestWithToken(GET, box(boxId) + "/alerts?since=" + since + cursorQuery(cursor), null, false);
    }

    public static APIResult getRecordsCurrent(String boxId) {
        return requestWithToken(GET, box(boxId) + "/records/current", null, false);
    }

    // Router setup API, reached on the router's own network without an account

    public static APIResult getWanSettings() {
        return request(GET, router() + "/wan-settings", null, null, false);
    }

    public static APIResult postWanSettings(Map<String, String> params) {
        return request(POST, router() + "/wan-settings", new Gson().toJsonTree(params), null, false);
    }

    // Feedback

    /**
     * feedback is already URL-encoded by the caller. The log file, if any, goes along as base64;
     * one that cannot be read is left out rather than losing the feedback. Signing in is not
     * needed, but a signed-in user's token is sent.
     */
    public static APIResult postFeedback(int type, String feedback, int frequency, String contact, File log) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("feedback", feedback);
        body.addProperty("frequency", frequency);
        body.addProperty("contact", contact);
        String base64 = log != null ? CommonUtil.getBase64FromFile(log) : null;
        if (base64 != null) {
            body.addProperty("log", base64);
            body.addProperty("log_name", log.getName());
        }

        ItemCredential credential = AccountUtil.getCredential(AccountUtil.getActiveAccount());
        return request(POST, server() + "/feedbacks", body, credential != null ? credential.getAccessToken() : null, false);
    }

    private static String cursorQuery(String cursor) {
        return TextUtils.isEmpty(cursor) ? "" : "&cursor=" + Uri.encode(cursor);
    }

    /**
     * The id is the local table's row key, not part of the box's VPN entry.
     */
    private static JsonObject toVPNJson(ItemVPN itemVPN) {
        JsonObject json = new Gson().toJsonTree(itemVPN).getAsJsonObject();
        json.remove("id");
        return json;
    }

    /**
     * Only the days and the times are the server's; the local id and profile id stay out.
     */
    private static JsonArray toBedtimeJson(List<ItemBedtime> itemBedtimes) {
        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (itemBedtimes != null) {
            for (ItemBedtime itemBedtime : itemBedtimes) {
                JsonObject item = new JsonObject();
                item.add("days", gson.toJsonTree(itemBedtime.getDays()));
                item.addProperty("from", itemBedtime.getFrom());
                item.addProperty("to", itemBedtime.getTo());
                array.add(item);
            }
        }
        return array;
    }

    /**
     * Signs the request with the active account's access token. Nothing is sent without an
     * account or a credential.
     */
    private static APIResult requestWithToken(String method, String url, JsonElement body, boolean sksFormat) {
        Account account = AccountUtil.getActiveAccount();
        if (account == null) {
            return APIResult.errorAccount();
        }
        ItemCredential credential = AccountUtil.getCredential(account);
        if (credential == null) {
            return APIResult.errorCredential();
        }
        return request(method, url, body, credential.getAccessToken(), sksFormat);
    }

    /**
     * Only HTTP 200 succeeds. Any other answer keeps its body as both the result and the error
     * text, since ErrorHandleUtil looks for codes such as 10004 in the error text. The exception's
     * own text is kept too, as callers look for its class name.
     */
    private static APIResult request(String method, String url, JsonElement body, String token, boolean sksFormat) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // HttpURLConnection has no PATCH, so it goes as a POST that names the method.
            if (PATCH.equals(method)) {
                connection.setRequestMethod(POST);
                connection.setRequestProperty("X-HTTP-Method-Override", PATCH);
            } else {
                connection.setRequestMethod(method);
            }
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }

            int code = connection.getResponseCode();
            Timber.d("Status: %s %s = %d", method, url, code);
            if (code == HttpURLConnection.HTTP_OK) {
                return new APIResult(code, readText(connection.getInputStream()), null, sksFormat);
            }

            String error = readText(connection.getErrorStream());
            if (TextUtils.isEmpty(error)) {
                error = "HTTP " + code + " " + connection.getResponseMessage();
            }
            return new APIResult(code, error, error, sksFormat);
        } catch (UnknownHostException e) {
            Timber.e("Error: %s %s = %s", method, url, e.toString());
            return new APIResult(APIResult.ERROR_UNKNOWN_HOST, null, e.toString());
        } catch (IOException e) {
            Timber.e("Error: %s %s = %s", method, url, e.toString());
            return new APIResult(APIResult.ERROR_INTERNET, null, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
