package com.tencent.tmselfupdatesdk;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

/**
 * Stand-in for the app-store self-update SDK's listener: the answer to checkSelfUpdate, and the
 * download reports (never sent here: this stand-in offers no update to download).
 */
public interface ITMSelfUpdateListener {

    void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo);

    void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void onDownloadAppStateChanged(int stateCode, int errorCode, String message);
}
