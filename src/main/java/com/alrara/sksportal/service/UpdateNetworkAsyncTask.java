/*
 * Background fetch of the internet connection type. It checks the network, makes sure there is an
 * active account with a valid credential (renewing an expired one through the refresh token), then
 * requests the network data and parses it into ItemNetwork entries. onPostExecute passes both the
 * APIResult and that list to the callback.
 */
package com.alrara.sksportal.service;

import android.accounts.Account;
import android.os.AsyncTask;

import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateNetworkAsyncTask extends AsyncTask<Void, Void, APIResult> {

    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    /**
     * Filled on the worker thread in doInBackground and read in onPostExecute. An AsyncTask runs
     * only once, so it holds a single fetch's data.
     */
    private List<ItemNetwork> itemNetworkList = new ArrayList<>();

    public UpdateNetworkAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
        this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected APIResult doInBackground(Void... voids) {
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
        // A missing credential removes the account; an expired one is renewed, and a failed
        // renewal ends the task.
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

        // Returning null stops early; a cancelled task does not reach onPostExecute.
        if (isCancelled()) {
            return null;
        }

        /* Get Internet Connection Type */
        APIResult apiResult = APIService.getNetwork();
        // The list is filled only on success; after a failure the callback gets the failed result
        // and an empty list.
        if (apiResult.isSuccess()) {

            itemNetworkList.addAll(APIParser.parseGetNetwork(apiResult.getSKSResult()));
        }

        return apiResult;
    }

    @Override
    protected void onPostExecute(APIResult result) {
        super.onPostExecute(result);

        // Unlike the box task there is no null check, so the callback must handle a null result.
        if (asyncTaskCallBack != null) {
            asyncTaskCallBack.callBack(result, itemNetworkList);
        }
    }
}
