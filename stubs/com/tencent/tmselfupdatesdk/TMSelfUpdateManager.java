package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

/**
 * Stand-in for the app-store self-update SDK's manager: only the members this app calls. There is
 * no store service here, so every check answers that there is no update (status 1; SplashActivity
 * reads only status 0 as an update on offer) and that the store app is not installed (state 1,
 * for which SplashActivity opens the store's web page instead). The answer comes on the main
 * looper, as the SDK's callback would, to the listener given to init, until destroy.
 */
public class TMSelfUpdateManager {

    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATE_STORE_NOT_INSTALLED = 1;

    private static TMSelfUpdateManager instance;

    private ITMSelfUpdateListener listener;
    private Handler handler;

    private TMSelfUpdateManager() {
    }

    public static synchronized TMSelfUpdateManager getInstance() {
        if (instance == null) {
            instance = new TMSelfUpdateManager();
        }
        return instance;
    }

    /**
     * Only the listener is kept: the app id, the extra argument (null from the app) and the bundle
     * would identify the app to the store service, which is absent.
     */
    public void init(Context context, String appId, ITMSelfUpdateListener listener, Object extra, Bundle bundle) {
        this.listener = listener;
    }

    public void checkSelfUpdate() {
        // The manager outlives activities; a new main looper (a new run in the same process)
        // gets a new handler.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(() -> {
            // destroy() may have come first
            if (listener != null) {
                listener.onUpdateInfoReceived(new TMSelfUpdateUpdateInfo(STATUS_NO_UPDATE, 0));
            }
        });
    }

    public int checkYYBInstallState() {
        return STATE_STORE_NOT_INSTALLED;
    }

    public void destroy() {
        listener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
