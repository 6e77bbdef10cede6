package com.alrara.sksportal.service;

import android.accounts.Account;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.List;

/**
 * Refreshes the cloud side of the bound portal in the background: the networks when asked, the
 * portal status and settings, and while the portal is online its guest networks and VPNs. Then
 * reports the APIResult.
 */
public class UpdatePortalAsyncTask extends AsyncTask<Void, Void, APIResult> {

    private boolean updateNetwork;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    public UpdatePortalAsyncTask(boolean updateNetwork, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.updateNetwork = updateNetwork;
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
        // The same account and credential steps as the box update.
        if (!CommonUtil.isNetworkAvailable()) {
            return APIResult.errorInternet();
        }

        /* Get valid account */
        AccountUtil.removeExpiryAccount();
        Account account = AccountUtil.getActiveAccount();
        if (account == null) {
            return APIResult.errorAccount();
        }

        /* Get credential */
        ItemCredential itemCredential = AccountUtil.getCredential(account);
        if (itemCredential == null) {
            AccountUtil.removeAccount(account);
            return APIResult.errorCredential();
        } else if (itemCredential.isExpired()) {
            APIResult apiResult = APIService.getToken(itemCredential.getRefreshToken());
            if (!apiResult.isSuccess()) {
                return APIResult.errorCredential();
            }

            itemCredential = APIParser.parseGetToken(apiResult);
            if (null == itemCredential) {
                return APIResult.errorParsing(apiResult.getResString());
            }

            AccountUtil.setCredential(account, itemCredential);
        }

        // A null result makes onPostExecute skip the callback.
        if (isCancelled()) {
            return null;
        }

        APIResult apiResult;
        /* Update Network */
        if (updateNetwork) {
            apiResult = APIService.getNetwork();
            if (!apiResult.isSuccess()) {
                return apiResult;
            }
            APIParser.parseGetNetwork(apiResult.getSKSResult());

            if (isCancelled()) {
                return null;
            }
        }

        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        if (TextUtils.isEmpty(boxId)) {
            return APIResult.errorBox(boxId);
        }

        /* Update Portal */
        apiResult = APIService.getPortalStatus(boxId);
        if (!apiResult.isSuccess()) {
            return apiResult;
        }
        ItemPortal itemPortal = APIParser.parseGetPortalStatus(apiResult.getSKSResult());
        if (itemPortal == null) {
            return APIResult.errorParsing(apiResult.getResString());
        }

        apiResult = APIService.getPortalSetting(boxId);
        if (!apiResult.isSuccess()) {
            return apiResult;
        }
        // The status and the settings are stored together, since the home screen draws the
        // portal only when both wireless bands are there.
        if (APIParser.parseGetPortalSettings(apiResult.getSKSResult(), itemPortal) == null) {
            return APIResult.errorIllegalResult(APIResult.ILLEGAL_TYPE.WIRELESS);
        }
        ItemPortal.setInstance(itemPortal);

        // An offline portal answers nothing about its guests or VPNs; the stored status is enough
        // for the screens to show it offline.
        if (!itemPortal.isOnline()) {
            return apiResult;
        }

        if (isCancelled()) {
            return null;
        }

        /* Update Guest Network */
        apiResult = APIService.getGuestNetwork(boxId);
        if (!apiResult.isSuccess()) {
            return apiResult;
        }
        APIParser.parseGetGuestNetwork(apiResult.getSKSResult());

        if (isCancelled()) {
            return null;
        }

        /* Update VPN */
        // VPNSettingsFragment removes the stamp when the server no longer knows an entry, so the
        // list is fetched again on the next run.
        long diff = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateVPN", 0L);
        if (diff >= DateUtils.MINUTE_IN_MILLIS * 5) {
            apiResult = APIService.queryVPN(boxId);
            if (!apiResult.isSuccess()) {
                return apiResult;
            }
            List<ItemVPN> itemVPNList = APIParser.parseQueryVPN(apiResult.getSKSResult());
            if (itemVPNList == null) {
                return APIResult.errorParsing(apiResult.getResString());
            }
            SharedPrefUtil.putSharedPref("PrefLastUpdateVPN", System.currentTimeMillis());
        }

        if (isCancelled()) {
            return null;
        }

        return apiResult;
    }

    @Override
    protected void onPostExecute(APIResult result) {
        super.onPostExecute(result);

        // A null result comes only from the cancellation returns, and the callback is skipped for
        // it.
        if (asyncTaskCallBack != null && result != null) {
            asyncTaskCallBack.callBack(result);
        }
    }
}
