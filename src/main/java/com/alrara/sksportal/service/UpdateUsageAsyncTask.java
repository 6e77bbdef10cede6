package com.alrara.sksportal.service;

import android.accounts.Account;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

/**
 * Pulls the alerts newer than the last sync, the current batch of records and the records newer
 * than the last sync in the background, then reports the APIResult.
 */
public class UpdateUsageAsyncTask extends AsyncTask<Void, Void, APIResult> {

    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    public UpdateUsageAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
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

        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        if (TextUtils.isEmpty(boxId)) {
            return APIResult.errorBox(boxId);
        }

        APIResult apiResult;
        /* Update Alerts */
        // The parser moves the stamp on with the first (newest) page, so "since" is read once and
        // kept for the following pages.
        long since = SharedPrefUtil.getSharedPref("PrefLastUpdateAlert", 0L);
        String cursor = "";
        do {
            apiResult = APIService.getAlerts(boxId, since, cursor);
            if (!apiResult.isSuccess()) {
                return apiResult;
            }
            cursor = APIParser.parseGetAlertsResult(apiResult);
            if (cursor == null) {
                return APIResult.errorParsing(apiResult.getResString());
            }
            if (isCancelled()) {
                return null;
            }
        } while (!cursor.isEmpty());

        /* Update Current Records */
        // The current batch goes first: it deletes the rows of the previous batch by their ts, and
        // those rows come back from the records fetch below once their period has closed.
        apiResult = APIService.getRecordsCurrent(boxId);
        if (!apiResult.isSuccess()) {
            return apiResult;
        }
        APIParser.parseGetRecordsCurrentResult(apiResult);

        if (isCancelled()) {
            return null;
        }

        /* Update Records */
        since = SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L);
        cursor = "";
        do {
            apiResult = APIService.getRecords(boxId, since, cursor);
            if (!apiResult.isSuccess()) {
                return apiResult;
            }
            cursor = APIParser.parseGetRecordsResult(apiResult);
            if (cursor == null) {
                return APIResult.errorParsing(apiResult.getResString());
            }
            if (isCancelled()) {
                return null;
            }
        } while (!cursor.isEmpty());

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
