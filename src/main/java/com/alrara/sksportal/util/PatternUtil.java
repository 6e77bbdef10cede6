/*
 * Regular expressions that check user input for accounts, VPN settings, wireless settings, MAC
 * addresses and IPv4 addresses. Callers apply them through isValueValid.
 */
package com.alrara.sksportal.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PatternUtil {
    public static final Pattern PATTERN_ACCOUNT_NAME = Pattern.compile("^[0-9a-zA-Z]{1,32}$");
    /**
     * The range \x00-\x7f accepts any ASCII character, including control characters, with a length
     * of 8 to 32.
     */
    public static final Pattern PATTERN_ACCOUNT_PASSWORD = Pattern.compile("^[\\x00-\\x7f]{8,32}$");
    public static final Pattern PATTERN_VPN_NAME = Pattern.compile("^[0-9a-zA-Z_]+$");
    public static final Pattern PATTERN_VPN_USER = Pattern.compile("^.{1,32}$");
    public static final Pattern PATTERN_VPN_PASSWORD = Pattern.compile("^[\\x00-\\x7f]{1,32}$");
    public static final Pattern PATTERN_WIRELESS_SSID = Pattern.compile("^.{2,32}$");
    public static final Pattern PATTERN_WIRELESS_PASSWORD = Pattern.compile("^[\\x00-\\x7f]{8,63}$");
    /**
     * Separators may be mixed, so "aa:bb-cc dd:ee:ff" matches.
     */
    public static final Pattern PATTERN_MAC = Pattern.compile("^[0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F][ :-][0-9a-fA-F][0-9a-fA-F]$");
    public static final Pattern PATTERN_IP = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    public static boolean isValueValid(String value, Pattern pattern) {
        // A null or empty value returns false before the pattern is consulted.
        return !TextUtils.isEmpty(value) && pattern.matcher(value).matches();
    }
}
