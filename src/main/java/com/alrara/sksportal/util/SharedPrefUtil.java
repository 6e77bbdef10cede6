/*
 * Wraps one SharedPreferences file behind static put, get and remove overloads for each type. It
 * also defines the key constants that other classes share; for example, ErrorHandleUtil removes
 * PREF_NETWORK_ID_STR and PREF_BOX_ID_STR from here.
 */
package com.alrara.sksportal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrara.sksportal.LCApplication;

/**
 * Static access to one private preferences file, "ALRARA". Key suffixes give the stored type
 * (_LONG, _STR, _BOO). Reading a key with another type's getter throws ClassCastException.
 */
public class SharedPrefUtil {
    // Network [begin]
    public static final String PREF_LAST_UPDATE_NETWORK_LONG = "PrefLastUpdateNetwork";
    public static final String PREF_LAST_VERIFICATION_CODE_LONG = "PrefLastVerificationCode";
    // Network [end]

    // ID [begin]
    public static final String PREF_NETWORK_ID_STR = "PrefNetworkId";
    public static final String PREF_BOX_ID_STR = "PrefBoxId";
    // ID [end]

    // Box
    public static final String PREF_BOX_ITEM_STR = "PrefBoxItem";
    public static final String PREF_LAST_UPDATE_BOX_LONG = "PrefLastUpdateBox";

    public static final String PREF_PORTAL_ITEM_STR = "PrefPortalItem";
    public static final String PREF_TEMP_PROFILE_ITEM_STR = "PrefTempProfileItem";
    public static final String PREF_TEMP_DEVICE_ITEM_LIST_STR = "PrefTempDeviceItemList";
    public static final String PREF_AGREE_POLICY_BOO = "PrefAgreePolicy";

    // alert [begin]
    public static final String PREF_LAST_UPDATE_ALERT_LONG = "PrefLastUpdateAlert";
    // alert [end]

    // network record [begin]
    public static final String PREF_LAST_UPDATE_RECORD_LONG = "PrefLastUpdateRecord";
    // network record [end]

    // usage record [begin]
    public static final String PREF_LAST_UPDATE_USAGE_LONG = "PrefLastUpdateUsage";
    // usage record [end]


    public static final String PREF_AVC_NEW_APP_STR = "PrefAvcNewApp";
    public static final String PREF_AVC_SIG_VER_STR = "PrefAvcSigVer";

    // VPN
    public static final String PREF_LAST_UPDATE_VPN_LONG = "PrefLastUpdateVPN";

    public static final String PREF_LAST_UPDATE_PORTAL_LONG = "PrefLastUpdatePortal";
    public static final String PREF_LAST_UPDATE_CURRENT_LONG = "PrefLastUpdateCurrent";
    public static final String PREF_TEMP_RESET_PASSWORD_PHONE_STR = "PrefTempResetPasswordPhone";


    /**
     * Initialized when the class first loads, so LCApplication.getInstance() must already return
     * an instance with a context by then, or class initialization fails.
     */
    private static SharedPreferences sharedPreferences = LCApplication
            .getInstance()
            .getContext()
            .getSharedPreferences("ALRARA", Context.MODE_PRIVATE);
    /**
     * One editor is shared by all writes, and each write calls apply at once, so edits never wait
     * for a later call to be saved.
     */
    private static SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * Write to the shared preferences file.
     */
    public static void putSharedPref(String key, int value) {
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after this put already sees the value.
        editor.apply();
    }

    public static void putSharedPref(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putSharedPref(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Retrieve shared preferences file.
     */
    public static int getSharedPref(String key, int def) {
        // The default is returned only when the key is absent.
        return sharedPreferences.getInt(key, def);
    }

    public static long getSharedPref(String key, long def) {
        return sharedPreferences.getLong(key, def);
    }

    public static float getSharedPref(String key, float def) {
        return sharedPreferences.getFloat(key, def);
    }

    public static boolean getSharedPref(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public static String getSharedPref(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    /**
     * Remove value from shared preferences file.
     */
    public static void removeSharedPref(String key) {
        // Removing a key that is not stored changes nothing and throws nothing.
        editor.remove(key);
        editor.apply();
    }
}
