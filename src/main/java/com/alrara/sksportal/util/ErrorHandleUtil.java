/*
 * Turns a failed APIResult into a reaction inside a BaseActivity. Most codes produce a snackbar
 * through SnackbarUtil. Session and binding failures first clear state through AccountUtil and
 * SharedPrefUtil, then restart at SplashActivity. The two shorter handle overloads both feed the
 * four-argument one, which logs the result and switches on its result code. Codes 10001–10010 and
 * 21022–21052 use the named constants, while 400, 401 and 701–709 are matched as literals.
 */
package com.alrara.sksportal.util;

import android.accounts.Account;
import android.content.Intent;
import android.view.View;

import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.view.BaseActivity;
import com.alrara.sksportal.view.SplashActivity;

import timber.log.Timber;

public class ErrorHandleUtil {
    /**
     * Public, unlike the other codes, so code outside this class can compare a result code against
     * it.
     */
    public static final int ERROR_VPN_NOT_EXIST = 21052;
    private static final int ERROR_AP_ALREADY_BOUND = 10001;
    private static final int ERROR_ACCOUNT_USER_INVALID = 10002;
    private static final int ERROR_ACCOUNT_USER_EXISTED = 10003;
    private static final int ERROR_ACCOUNT_VERIFY = 10004;
    private static final int ERROR_ACCOUNT_PHONE_INVALID = 10005;
    private static final int ERROR_ACCOUNT_CODE_EXPIRED = 10006;
    private static final int ERROR_ACCOUNT_CODE_INVALID = 10007;
    private static final int ERROR_ACCOUNT_USER_NOT_EXIST = 10008;
    private static final int ERROR_ACCOUNT_PHONE_NOT_EXIST = 10009;
    private static final int ERROR_ACCOUNT_PHONE_ALREADY_BOUND = 10010;
    private static final int ERROR_AP_PORTAL_OFFLINE = 21022;
    private static final int ERROR_GUEST_NOT_EXIST = 21031;
    private static final int ERROR_VPN_NAME_EXISTED = 21051;

    /**
     * Passes a null listener, so the snackbar appears for Snackbar.LENGTH_LONG with no button in
     * every branch that forwards the caller's action.
     */
    public static void handle(BaseActivity activity, APIResult apiResult) {
        handle(activity, apiResult, null, null);
    }

    /**
     * Labels the button with gen_retry; because the action is non-null, SnackbarUtil keeps the
     * snackbar up until it is dismissed.
     */
    public static void handle(BaseActivity activity, APIResult apiResult, View.OnClickListener action) {
        handle(activity, apiResult, activity.getString(R.string.gen_retry), action);
    }

    public static void handle(BaseActivity activity, APIResult apiResult, String actionText, View.OnClickListener action) {
        Timber.e(apiResult.toString());
        switch (apiResult.getResCode()) {
            case 400:
            case 701:
            case 702:
                // Searches the server's error text for the digits of ERROR_ACCOUNT_VERIFY: an
                // error string containing "10004" only shows the verify message and keeps the
                // account, while any other text removes the account and restarts.
                if (apiResult.getResError().contains(String.valueOf(ERROR_ACCOUNT_VERIFY))) {
                    SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_verify), null, null);
                } else {
                    // clear current account and restart from the splash screen
                    Account acct = AccountUtil.getActiveAccount();
                    // With no active account there is nothing to remove, but the restart below
                    // still happens.
                    if (acct != null) {
                        AccountUtil.removeAccount(acct);
                    }

                    Intent intent = new Intent(activity, SplashActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing
                    // SplashActivity in the task, and finish() then ends this activity too, so the
                    // splash screen is not left underneath it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 703:
                // drop the bound network and box, then restart from the splash screen
                Account boundAccount = AccountUtil.getActiveAccount();
                // For both the network and the box, the account's binding and the SharedPrefUtil
                // copy are removed together, so the two stores stay in step.
                if (boundAccount != null) {
                    AccountUtil.deleteBindingNetworkId(boundAccount);
                    SharedPrefUtil.removeSharedPref(SharedPrefUtil.PREF_NETWORK_ID_STR);
                    AccountUtil.deleteBindingBoxId(boundAccount);
                    SharedPrefUtil.removeSharedPref(SharedPrefUtil.PREF_BOX_ID_STR);
                }

                Intent splash = new Intent(activity, SplashActivity.class);
                splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(splash);
                activity.finish();
                break;
            case 704:
            case 705:
            case 706:
            case 707:
                // Codes 704–707 share one message and keep the caller's button, so the user can
                // retry.
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_internet), actionText, action);
                break;
            case 708:
                // Code 708 has no retry button, whatever action the caller passed.
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_unknown_host), null, null);
                break;
            case 709:
                // Code 709 shows the server's own error text instead of a string resource.
                SnackbarUtil.showSnackbar(activity, apiResult.getResError(), actionText, action);
                break;
            // Each server code from here to ERROR_VPN_NOT_EXIST maps to one fixed message with no
            // button.
            case ERROR_AP_ALREADY_BOUND:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_ap_already_bound), null, null);
                break;
            case ERROR_ACCOUNT_USER_INVALID:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_user_invalid), null, null);
                break;
            case ERROR_ACCOUNT_USER_EXISTED:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_user_existed), null, null);
                break;
            // Reached when the code itself is 10004; it gives the same message as the verify check
            // in the 400/701/702 branch.
            case ERROR_ACCOUNT_VERIFY:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_verify), null, null);
                break;
            case ERROR_ACCOUNT_PHONE_INVALID:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_phone_invalid), null, null);
                break;
            case ERROR_ACCOUNT_CODE_EXPIRED:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_code_expired), null, null);
                break;
            case ERROR_ACCOUNT_CODE_INVALID:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_code_invalid), null, null);
                break;
            case ERROR_ACCOUNT_USER_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_user_not_exist), null, null);
                break;
            case ERROR_ACCOUNT_PHONE_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_phone_not_exist), null, null);
                break;
            case ERROR_ACCOUNT_PHONE_ALREADY_BOUND:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.account_error_phone_already_bound), null, null);
                break;
            case ERROR_AP_PORTAL_OFFLINE:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.text_portal_status_offline_brief), null, null);
                break;
            case ERROR_GUEST_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.guest_network_not_exist), null, null);
                break;
            case ERROR_VPN_NAME_EXISTED:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.vpn_error_name_existed), null, null);
                break;
            case ERROR_VPN_NOT_EXIST:
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.vpn_error_not_exist), null, null);
                break;
            case 401:
                // mark the stored credential as expired
                Account currAccount = AccountUtil.getActiveAccount();
                // With no active account, the method handles the result built by
                // APIResult.errorAccount() and returns, so the credential update and snackbar
                // below are skipped.
                if (currAccount == null) {
                    handle(activity, APIResult.errorAccount());
                    return;
                }

                ItemCredential credential = AccountUtil.getCredential(currAccount);
                // If no credential is stored, nothing is expired, but the snackbar below still
                // shows.
                if (credential != null) {
                    credential.setExpiry(0L);
                    AccountUtil.setCredential(currAccount, credential);
                }

                // Uses the resource-ID overload, so the label is always gen_retry and the
                // actionText argument is ignored here.
                SnackbarUtil.showSnackbar(activity, R.string.err_internet, R.string.gen_retry, action);
                break;
            default:
                // Any code not listed above, for example 500, falls back to the internet message
                // with the caller's button.
                SnackbarUtil.showSnackbar(activity, activity.getString(R.string.err_internet), actionText, action);
                break;
        }
    }
}
