/*
 * Shows the portal's auto-upgrade switch and firmware version taken from the ItemPortal singleton,
 * and runs firmware upgrades. When the switch is toggled, isChanged is set and the apply view is
 * shown. Applying, or confirming the save prompt on back, posts the setting through SyncAsyncTask
 * in AUTO mode. The upgrade button first queries for a new version (QUERY) and, once the user
 * confirms, requests the upgrade (DO). For "update now" it also starts CountdownAsyncTask, which
 * ticks once a second for up to 600 seconds and polls until the active master AP reports the new
 * version, showing a percentage dialog meanwhile. All three request flows share the syncAsyncTask
 * field, which onStop cancels; the countdown survives until onDestroy.
 */
package com.alrara.sksportal.view;

import android.accounts.Account;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.List;

import timber.log.Timber;

public class FirmwareFragment extends BaseFragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and must not be touched before
     * that call.
     */
    @BindView(R.id.sc_upgrade)
    SwitchCompat scUpgrade;
    @BindView(R.id.tv_version_value)
    TextView tvVersionValue;
    @BindView(R.id.b_upgrade)
    Button bUpgrade;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    /**
     * Snapshot read by updateView. updateApply compares the switch against it to decide whether
     * anything changed.
     */
    private ItemPortal itemPortal;
    /**
     * True while the switch differs from the stored setting. It decides whether the apply view is
     * shown and whether back brings up the save prompt.
     */
    boolean isChanged = false;
    /**
     * Built in onViewCreated and passed to setApplyView only while there is a change to apply.
     */
    private View.OnClickListener applyListener;

    /**
     * Holds whichever request task was started last. Each new start overwrites it, so onStop
     * cancels only that one.
     */
    SyncAsyncTask syncAsyncTask;
    CountdownAsyncTask countdownAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        View rootView = inflater.inflate(R.layout.fragment_firmware, container, false);
        // Binding must happen before setToolBarView or updateView read any of the annotated
        // fields.
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_firmware);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return rootView;
    }

    @Override
    protected void updateView() {
        // The singleton is re-read on every call, so a setting saved by the AUTO task shows up
        // here. When it is null, the views keep whatever they showed before.
        itemPortal = ItemPortal.getInstance();

        if (itemPortal != null) {
            scUpgrade.setChecked(itemPortal.isAutoUpgradeEnable());
            tvVersionValue.setText(itemPortal.getVersion());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceStat) {
        super.onViewCreated(view, savedInstanceStat);

        // A tap on apply saves with STAY only when the switch really differs from the stored
        // value; otherwise it does nothing.
        applyListener = view1 -> {
                if (isChanged) {
                    saveChange(NEXT_ACTION.STAY);
                }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
            android.R.color.holo_blue_light,
        android.R.color.holo_blue_light,
        android.R.color.holo_blue_light);
        // The spinner is stopped as soon as refreshViewData returns.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        if (syncAsyncTask != null) {
            // cancel(true) stops onPostExecute from running, so a callback of a cancelled request
            // never touches dialogs or views after the fragment has stopped.
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The countdown is cancelled here rather than in onStop, so polling for the new version
        // goes on while the page is stopped but not destroyed.
        if (countdownAsyncTask != null) {
            countdownAsyncTask.cancel(true);
            countdownAsyncTask = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // With unsaved changes, back is consumed (true is returned) and a save prompt is shown.
        // args[0] must be an Integer. A value of -1 saves and leaves only after the save succeeds.
        // Any other value discards the change, hides the apply view and goes back at once.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... args) {
                    if ((Integer) args[0] == -1) {
                        saveChange(NEXT_ACTION.BACK);
                    } else {
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // The switch and the upgrade button are enabled and disabled together.
        scUpgrade.setEnabled(enabled);
        bUpgrade.setEnabled(enabled);
    }

    private void updateApply() {
        // With no itemPortal from updateView there is no stored value to compare, so nothing counts as changed.
        isChanged = itemPortal != null && scUpgrade.isChecked() != itemPortal.isAutoUpgradeEnable();
        setApplyView(isChanged, isChanged ? applyListener : null);
    }

    @OnCheckedChanged(R.id.sc_upgrade)
    void onCheckedChange() {
        updateApply();
    }

    @OnClick(R.id.b_upgrade)
    public void onClick() {
        DialogUtil.showProgressDialog(activity);

        AsyncTaskCallBack<APIResult> asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... args) {
                DialogUtil.dismiss();

                if (apiResult.isSuccess()) {
                    final String updateVersion = APIParser.parseGetPortalUpgrade(apiResult.getSKSResult());
                    Timber.d("Result: New firmware version = %s", updateVersion);
                    if (!TextUtils.isEmpty(updateVersion)) {

                        // Success(Check Network Upgrades) -> Confirm
                        DialogUtil.showChooseDialog(activity,
                                getString(R.string.dialog_confirm_upgrade),
                                new String[]{getString(R.string.update_now), getString(R.string.schedule_later), getString(R.string.caption_cancel_button)},
                                (dialog, which) -> {
                                    // Choices 0 (update now) and 1 (schedule later) both send a DO
                                    // request; they differ only in the flag passed to execute
                                    // below.
                                    if (which == 0 || which == 1) {
                                        DialogUtil.showProgressDialog(activity);

                                        // This overwrites the QUERY task that has just finished,
                                        // so onStop cancels the DO request instead.
                                        syncAsyncTask = new SyncAsyncTask(SYNC_UPGRADE.DO,
                                        new AsyncTaskCallBack<APIResult>() {
                                            @Override
                                            public void callBack(APIResult apiResult, Object... args) {
                                                DialogUtil.dismiss();
                                                // After a successful DO, only "update now" starts
                                                // the countdown; "schedule later" ends with the
                                                // progress dialog dismissed.
                                                if (!apiResult.isSuccess()) {
                                                    ErrorHandleUtil.handle(activity, apiResult);
                                                } else if (which == 0) {
                                                    // Upgrade now: poll until the new version is active
                                                    DialogUtil.dismiss();
                                                    countdownAsyncTask = new CountdownAsyncTask(updateVersion,
                                                            new AsyncTaskCallBack<Integer>() {
                                                                private int preProgress = -1;
                                                                @Override
                                                                public void callBack(Integer progress, Object... args) {

                                                                    // The first 360 seconds fill 0–90% and the last 240
                                                                    // seconds fill 90–100%, using integer division. For
                                                                    // example, 180 gives 45, 361 gives 90 + 1/24 = 90,
                                                                    // and 480 gives 120/24 + 90 = 95. A published 600
                                                                    // gives 100.
                                                                    int value = progress <= 360 ? progress/4 : (progress - 360)/24 + 90;
                                                                    // The dialog is redrawn only when the percentage
                                                                    // changes. Seconds 1 to 3 all give 0, so only the
                                                                    // first of them shows; preProgress starts at -1 so
                                                                    // that first value always shows.
                                                                    if (value != preProgress) {
                                                                        preProgress = value;
                                                                        String message = getString(R.string.dialog_upgrade_ongoing_desc, value);
                                                                        DialogUtil.showCountdownDialog(activity,
                                                                                getString(R.string.dialog_upgrade_ongoing),
                                                                                message);
                                                                    }
                                                                }
                                                            },
                                                            new AsyncTaskCallBack<Boolean>() {
                                                                @Override
                                                                public void callBack(Boolean result, Object... args) {
                                                                    // A true result shows the new version in place. A
                                                                    // false result, reached on timeout, leaves the page
                                                                    // once the user confirms.
                                                                    DialogUtil.showConfirmDialog(activity,
                                                                            getString(result ? R.string.dialog_upgrade_successful : R.string.dialog_upgrade_failed),
                                                                            getString(result ? R.string.dialog_upgrade_successful_desc : R.string.dialog_upgrade_failed_desc),
                                                                            getString(R.string.caption_okay_button), null, null,
                                                                            new DialogCallBack() {
                                                                                @Override
                                                                                public void callBack(Object... args) {
                                                                                    if (result) {
                                                                                        // Update view
                                                                                        tvVersionValue.setText(updateVersion);
                                                                                        DialogUtil.dismiss();
                                                                                    } else {
                                                                                        // Back to Activity
                                                                                        isChanged = false;
                                                                                        // isChanged is cleared first so the activity's back leaves
                                                                                        // without showing the save prompt; this page's own
                                                                                        // onBackPressed only answers whether it handles back.
                                                                                        activity.onBackPressed();
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                            });
                                                    // Runs on the thread pool rather than the default
                                                    // serial executor, so a ten-minute countdown does
                                                    // not hold up AsyncTasks started with execute().
                                                    countdownAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                }
                                            }
                                        });
                                        // params[0] becomes the 1 or 0 that SyncAsyncTask passes
                                        // to postNetworkUpgrade.
                                        syncAsyncTask.execute(which == 0);  // Upgrade now


                                    } else if (which == 2) {
                                        // The third choice, Cancel, only closes the dialog and
                                        // sends nothing.
                                        DialogUtil.dismiss();   // ChooseDialog: cancel
                                    }
                                });

                    } else {
                        DialogUtil.showConfirmDialog(activity, getString(R.string.caption_check_upgrades), getString(R.string.dialog_no_latest_version), getString(R.string.caption_okay_button), null, null, null);
                    }

                } else {
                    DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_error), getString(R.string.dialog_check_upgrade_failed), getString(R.string.caption_okay_button), null, null, null);
                }
            }
        };

        syncAsyncTask = new SyncAsyncTask(SYNC_UPGRADE.QUERY, asyncTaskCallBack);
        syncAsyncTask.execute();
    }

    /**
     * AUTO posts the auto-upgrade setting, QUERY asks for an available upgrade, and DO requests
     * the upgrade itself.
     */
    enum SYNC_UPGRADE { AUTO, QUERY, DO };
    /**
     * Being static, the task holds no hidden fragment reference, but the callback it is given
     * still refers to the fragment.
     */
    static class SyncAsyncTask extends AsyncTask<Boolean, Void, APIResult> {

        private SYNC_UPGRADE syncUpgrade;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(SYNC_UPGRADE syncUpgrade, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.syncUpgrade = syncUpgrade;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Boolean... params) {

            // Check Network
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            final String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (TextUtils.isEmpty(networkId)) {
                return APIResult.errorOnboard();
            }

            final String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }

            switch (syncUpgrade) {
                case AUTO:
                    // AUTO needs a non-null flag in params[0]. Without one it returns errorBox
                    // instead of posting.
                    if (params[0] != null) {
                        // A fresh ItemPortal carrying only the auto-upgrade value is posted.
                        ItemPortal itemPortal = new ItemPortal();
                        itemPortal.setAutoUpgrade(params[0] ? "enable" : "disable");

                        APIResult apiResult = APIService.postPortalSetting(boxId, itemPortal);
                        // The cached singleton is updated only after the server accepts the
                        // setting, so updateView then shows the saved value and updateApply stops
                        // reporting a change.
                        if (apiResult.isSuccess()) {
                            ItemPortal pp = ItemPortal.getInstance();
                            pp.setAutoUpgrade(params[0] ? "enable" : "disable");
                            ItemPortal.setInstance(pp);
                        }

                        return apiResult;
                    } else {
                        return APIResult.errorBox(boxId);
                    }

                case QUERY:
                    return APIService.getNetworkUpgrade(networkId);

                // Reached for DO. params[0] is unboxed here, so it must be a non-null Boolean:
                // true sends 1, false sends 0.
                default:
                    return APIService.postNetworkUpgrade(networkId, params[0] ? 1 : 0);
            }
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result);
            }
        }
    }


    private enum NEXT_ACTION {
        STAY, BACK
    }
    /**
     * Sends the current switch state. On success, isChanged is cleared first, so BACK's
     * activity.onBackPressed reaches this page's onBackPressed with no change pending and does not
     * prompt again. On failure, isChanged stays true and the apply view remains.
     */
    private void saveChange(final NEXT_ACTION nextAction) {
        DialogUtil.showProgressDialog(activity);

        AsyncTaskCallBack<APIResult> asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... args) {
                DialogUtil.dismiss();

                if (apiResult.isSuccess()) {
                    isChanged = false;
                    setApplyView(false, null);
                    if (nextAction == NEXT_ACTION.STAY) {
                        updateView();
                    } else if (nextAction == NEXT_ACTION.BACK) {
                        activity.onBackPressed();
                    }
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        };

        syncAsyncTask = new SyncAsyncTask(SYNC_UPGRADE.AUTO, asyncTaskCallBack);
        syncAsyncTask.execute(scUpgrade.isChecked());
    }

    /**
     * Ticks once a second for up to 600 ticks and publishes each tick. It returns true as soon as
     * the stored box's active master AP reports updateVersion, and false if that never happens.
     */
    static class CountdownAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private AsyncTaskCallBack<Integer> updateCallBack;
        private AsyncTaskCallBack<Boolean> resultCallBack;
        private String updateVersion;

        CountdownAsyncTask(String updateVersion, AsyncTaskCallBack<Integer> updateCallBack, AsyncTaskCallBack<Boolean> resultCallBack) {
            this.updateVersion = updateVersion;
            this.updateCallBack = updateCallBack;
            this.resultCallBack = resultCallBack;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            for (int i = 1; i <= 600; i += 1) {
                // Cancellation is checked on each tick. cancel(true) interrupts the sleep, the
                // exception is swallowed, and the next pass breaks out.
                if (!isCancelled()) {
                    publishProgress(i);
                    // An interrupted sleep skips the version check for that tick; the loop goes on
                    // to the next second.
                    try {
                        Thread.sleep(1000);

                        // No check runs for the first 360 seconds. From then on one runs every 30
                        // seconds: 360, 390, … up to 600, which makes 9 checks.
                        if (i >= 360 && (i - 360) % 30 == 0) {
                            Account account = AccountUtil.getActiveAccount();
                            ItemCredential credential = AccountUtil.getCredential(account);

                            // An expired credential is refreshed with its refresh token, and the
                            // new one is stored on the account before it is used.
                            if (credential != null && credential.isExpired()) {
                                APIResult apiResult = APIService.getToken(credential.getRefreshToken());
                                if (apiResult.isSuccess()) {
                                    ItemCredential cc = APIParser.parseGetToken(apiResult);
                                    if (cc != null) {
                                        credential = cc;
                                        AccountUtil.setCredential(account, credential);
                                    }
                                }
                            }

                            // Network data is requested only with a credential that is valid at
                            // this point. Otherwise this check is skipped until the next 30-second
                            // mark.
                            if (credential != null && !credential.isExpired()) {

                                APIResult result = APIService.getNetwork();

                                if (result.isSuccess()) {
                                    List<ItemNetwork> networkList = APIParser.parseGetNetwork(result.getSKSResult());
                                    for (ItemNetwork itemNetwork : networkList) {
                                        // Only the network whose master AP matches the stored box
                                        // id is examined.
                                        if (itemNetwork.getMasterAP().equals(SharedPrefUtil.getSharedPref("PrefBoxId", null))) {
                                            for (ItemAP itemAP : itemNetwork.getItemAPList()) {
                                                if (itemAP.isMaster() && itemAP.isActive()) {
                                                    if (itemAP.getVersion().equals(updateVersion)) {
                                                        // A published 600 drives the dialog to 100%, and the
                                                        // 2-second pause keeps it visible before the result
                                                        // dialog replaces it.
                                                        publishProgress(600);
                                                        Thread.sleep(2000);
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // Next second
                    }
                } else {
                    break;
                }
            }
            // Reached after all 600 ticks pass without a match, or when the loop breaks on
            // cancellation.
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (updateCallBack != null) {
                // Runs on the main thread with the tick number, which the fragment maps to a
                // percentage.
                updateCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (resultCallBack != null) {
                // Delivers true or false to the result callback, which shows the success or
                // failure dialog.
                resultCallBack.callBack(aBoolean);
            }
        }
    }
}
