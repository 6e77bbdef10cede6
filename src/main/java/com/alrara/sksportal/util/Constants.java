package com.alrara.sksportal.util;

/**
 * The type Constants.
 */
@SuppressWarnings("WeakerAccess")
public class Constants {

    // Analytics helper constant
    /**
     * The constant QOS_ONLINE_GAME.
     */
    public static final int QOS_ONLINE_GAME = 0;
    /**
     * The constant QOS_LIVE_STREAMING.
     */
    public static final int QOS_LIVE_STREAMING = 1;
    /**
     * The constant QOS_VIDEO_MUSIC_STREAMING.
     */
    public static final int QOS_VIDEO_MUSIC_STREAMING = 2;
    /**
     * The constant QOS_NORMAL.
     */
    public static final int QOS_NORMAL = 3;
    /**
     * The constant QOS_FILE_TRANSFER.
     */
    public static final int QOS_FILE_TRANSFER = 4;
    /**
     * The constant QOS_P2P_FILE_SHARING.
     */
    public static final int QOS_P2P_FILE_SHARING = 5;
    /**
     * The constant ANALYTICS_TIME_USAGE.
     */
    public static final int ANALYTICS_TIME_USAGE = 0;
    /**
     * The constant ANALYTICS_BANDWIDTH.
     */
    public static final int ANALYTICS_BANDWIDTH = 1;
    /**
     * The constant ANALYTICS_ALERT.
     */
    public static final int ANALYTICS_ALERT = 2;
    /**
     * The constant PERIOD_TODAY.
     */
    public static final int PERIOD_TODAY = 0;
    /**
     * The constant PERIOD_YESTERDAY.
     */
    public static final int PERIOD_YESTERDAY = 1;
    /**
     * The constant PERIOD_LAST_WEEK.
     */
    public static final int PERIOD_LAST_WEEK = 2;
    /**
     * The constant PERIOD_LAST_MONTH.
     */
    public static final int PERIOD_LAST_MONTH = 3;
    /**
     * The constant MAIN_PROFILE_ID.
     */
    public static final String MAIN_PROFILE_ID = "MAIN_PROFILE_ID";
    /**
     * The constant TYPE_RECORD_WEB.
     */
    public static final String TYPE_RECORD_WEB = "WEB";
    /**
     * The constant TYPE_RECORD_APP.
     */
    public static final String TYPE_RECORD_APP = "APP";
    /**
     * The constant TYPE_RECORD_NET.
     */
    public static final String TYPE_RECORD_NET = "NET";
    /**
     * The constant TYPE_ALERT_AVC.
     */
    public static final String TYPE_ALERT_AVC = "AVC";
    /**
     * The constant TYPE_ALERT_WCF.
     */
    public static final String TYPE_ALERT_WCF = "WCF";
    /**
     * The constant TYPE_ALERT_KF.
     */
    public static final String TYPE_ALERT_KF = "KF";
    /**
     * The constant CATEGORY_P2P.
     */
    public static final int CATEGORY_P2P = 153;
    /**
     * The constant CATEGORY_GAME.
     */
    public static final int CATEGORY_GAME = 200;
    /**
     * The constant CATEGORY_SOCIAL.
     */
    public static final int CATEGORY_SOCIAL = 240;
    /**
     * The constant CATEGORY_SHOPPING.
     */
    public static final int CATEGORY_SHOPPING = 260;
    /**
     * The constant CATEGORY_VIDEO.
     */
    public static final int CATEGORY_VIDEO = 280;
    /**
     * The constant CATEGORY_COMICS.
     */
    public static final int CATEGORY_COMICS = 281;
    /**
     * The constant CATEGORY_OTHERS.
     */
    public static final int CATEGORY_OTHERS = 0;
    /**
     * The constant THRESHOLD_DEVICE_ACTIVE_MS.
     */
    public static final long THRESHOLD_DEVICE_ACTIVE_MS = 5 * 60 * 1000;
    /**
     * The constant THRESHOLD_DEVICE_FILTER_MS.
     */
    public static final long THRESHOLD_DEVICE_FILTER_MS = 10 * 24 * 60 * 60 * 1000;
    /**
     * The constant THRESHOLD_LAST_UPDATE_MS.
     */
    public static final long THRESHOLD_LAST_UPDATE_MS = 5 * 60 * 1000;

    /**
     * The constant THRESHOLD_GUEST_COUNT.
     */
    public static final int THRESHOLD_GUEST_COUNT = 2;
    /**
     * The constant THRESHOLD_MESH_COUNT.
     */
    public static final int THRESHOLD_MESH_COUNT = 3;
    /**
     * The constant THRESHOLD_VPN_COUNT.
     */
    public static final int THRESHOLD_VPN_COUNT = 16;
    /**
     * The constant THRESHOLD_SHOW_COUNT.
     */
    public static final int THRESHOLD_SHOW_COUNT = 4;
    /**
     * The constant FILE_LOG_OLD_STR.
     */
    public static final String FILE_LOG_OLD_STR = "alrara-xportal.1.txt";
    /**
     * The constant FILE_LOG_NEW_STR.
     */
    public static final String FILE_LOG_NEW_STR = "alrara-xportal.txt";
    /**
     * The constant FILE_LOG_MG_STR.
     */
    public static final String FILE_LOG_MG_STR = "alrara-xportal.m.txt";
    /**
     * The constant FILE_DIR_LOG_STR.
     */
    public static final String FILE_DIR_LOG_STR = "log";
    /**
     * The constant FILE_DIR_PRO_ICON_STR.
     */
    public static final String FILE_DIR_PRO_ICON_STR = "profile";
    /**
     * The constant FILE_DIR_AVC_ICON_STR.
     */
    public static final String FILE_DIR_AVC_ICON_STR = "app";
    /**
     * The constant FILE_IPERF3_STR.
     */
    public static final String FILE_IPERF3_STR = "iperf3";
    /**
     * The constant FILE_FMT_PRO_ICON_STR.
     */
    public static final String FILE_FMT_PRO_ICON_STR = "p%s_avatar";
    /**
     * The constant FILE_EXT_PRO_ICON_STR.
     */
    public static final String FILE_EXT_PRO_ICON_STR = ".jpg";
    /**
     * The constant FILE_FMT_AVC_ICON_STR.
     */
    public static final String FILE_FMT_AVC_ICON_STR = "%04d";
    /**
     * The constant FILE_EXT_AVC_ICON_STR.
     */
    public static final String FILE_EXT_AVC_ICON_STR = ".png";
    /**
     * The constant FILE_DEFAULT_AVC_ICON_STR.
     */
    public static final String FILE_DEFAULT_AVC_ICON_STR = "avc_icon.zip";
    /**
     * The constant CATEGORY_FILTER.
     */
    public static final int[] CATEGORY_FILTER = {37000, 38000, 40000};
    /**
     * The constant SECURITY_DISABLE.
     */
    public static final String SECURITY_DISABLE = "OPEN";
    /**
     * The constant SECURITY_ENABLE.
     */
    public static final String SECURITY_ENABLE = "WPA-PSK";
}
