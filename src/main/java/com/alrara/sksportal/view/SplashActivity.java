/*
 * Runs the launch flow. onCreate dims Start and registers a self-update listener, and onResume
 * asks for an update check. The listener either offers an update dialog or moves on to the policy
 * gate, and the agreement is stored under PrefAgreePolicy. Once agreed, start() checks the
 * network, prunes expired accounts, then shows InitialFragment when there is no active account, or
 * runs UpdateNetworkAsyncTask. That task's result picks the bound network and box, writes them to
 * the account and shared preferences, and opens MainActivity, or shows SetupFragment when no
 * network comes back. Whenever a fragment is put into fl_content, clLoading and flContent swap
 * visibility.
 */
package com.alrara.sksportal.view;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.service.UpdateNetworkAsyncTask;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The activity used to set up connection between app and portal. And choose a connection to portal.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Taken when the instance is built. Every fragment transaction here and the back-stack lookup
     * in onBackPressed share this one manager.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * At most one network refresh is referenced at a time. start() cancels an earlier one before
     * replacing it, and onStop cancels it and clears the field.
     */
    private UpdateNetworkAsyncTask updateNetworkAsyncTask;

    /**
     * These fields are filled by SplashActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate. They are null before that call and after unbind.
     */
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.cl_loading)
    ConstraintLayout clLoading;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.b_start)
    Button bStart;
    @BindView(R.id.cl_policy)
    ConstraintLayout clPolicy;
    @BindView(R.id.tv_policy)
    TextView tvPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Binding its click made Start clickable; like the dimmed layout, it waits for cb_agree.
        onChecked(false);
        // The policy string is parsed as HTML so its markup renders; tapping this text opens
        // PolicyFragment through onClick.
        tvPolicy.setText(HtmlCompat.fromHtml(getString(R.string.account_policy), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Registration must come before checkSelfUpdate in onResume, and the lifecycle order of
        // onCreate before onResume guarantees that.
        TMSelfUpdateManager.getInstance().init(context, "YOUR_TMSELFUPDATE_APP_ID", new ITMSelfUpdateListener() {
            @Override
            public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo responseInfo) {
                // A null response is mapped to -1, so it takes the same path as any status other
                // than 0: no dialog, straight to the policy gate below.
                int status = (responseInfo == null ? -1 : responseInfo.getStatus());
                Timber.d("Status: onUpdateInfoReceived with status = %d", status);
                if (status == 0) {
                    int updateMethod = responseInfo.getUpdateMethod();
                    Timber.d("Status: onUpdateInfoReceived with method = %s", updateMethod);
                    // The dialog is offered only when status is 0 and the update method is 1;
                    // every other combination falls through to the runOnUiThread block.
                    if (updateMethod == 1) {
                        Timber.d("Status: onUpdateInfoReceived with version name = %s", responseInfo.versionname);
                        Timber.d("Status: onUpdateInfoReceived with version code = %s", responseInfo.versioncode);

                        DialogUtil.showConfirmDialog(
                            activity,
                            getString(R.string.app_new_version),
                            getString(R.string.app_new_version_desc),
                            getString(R.string.gen_update),
                            null,
                            getString(R.string.gen_not_now),
                            new DialogCallBack() {
                                @Override
                                public void callBack(Object... bundle) {
                                    // The first bundle element is the click type. -1 goes to the
                                    // store, -2 carries on as if no update were offered, and any
                                    // other value does nothing.
                                    int clickType = (int) bundle[0];
                                    if (clickType == -1) {
                                        int state = TMSelfUpdateManager.getInstance().checkYYBInstallState();
                                        Timber.d("Status: onUpdateInfoReceived with state = %d", state);
                                        // State 0 or 2 opens the market details page and restricts
                                        // the intent to the store package named below. State 1
                                        // opens the web page for this package in whatever app
                                        // handles it. Any other state starts nothing, and the
                                        // splash stays where it is.
                                        if (state == 0 || state == 2) {
                                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                                            it.setPackage("com.tencent.android.qqdownloader");
                                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(it);
                                        } else if (state == 1) {
                                            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName());
                                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                                            startActivity(it);
                                        }
                                    } else if (clickType == -2) {
                                        // Declining takes the same route as the no-update path: an
                                        // agreement already stored skips the policy panel and goes
                                        // straight to start().
                                        if (SharedPrefUtil.getSharedPref("PrefAgreePolicy", false)) {
                                            start();
                                        } else {
                                            clPolicy.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        );
                        // Returning here keeps the fallback below from also calling start() or
                        // showing the panel while the dialog is open.
                        return;
                    }
                }

                // The views are changed and fragment transactions may begin, so this work is
                // posted to the UI thread.
                runOnUiThread(() -> {
                    if (SharedPrefUtil.getSharedPref("PrefAgreePolicy", false)) {
                        start();
                    } else {
                        clPolicy.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen) {
            }
            @Override
            public void onDownloadAppStateChanged(int stateCode, int errorCode, String message) {
            }
        }, null, new Bundle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first. The listener path above can therefore run
        // again after the user comes back to the activity.
        TMSelfUpdateManager.getInstance().checkSelfUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The task is cancelled with interruption and the reference dropped; start() builds a
        // fresh task if the flow runs again.
        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager that was set up by init in onCreate.
        TMSelfUpdateManager.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // With nothing on the back stack, the default behaviour finishes the activity.
        if (backStackEntryCount == 0) {
            super.onBackPressed();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("Status: current back stack =\n");
            FragmentManager.BackStackEntry entry = null;
            // Logs the stack from top to bottom; with two entries, index 1 prints first and then
            // index 0.
            for (int i = backStackEntryCount - 1; i >= 0; i--) {
                entry = fragmentManager.getBackStackEntryAt(i);
                builder.append(i).append(", ").append(entry.getName()).append("\n");
            }
            // get the top fragment in the stack and notify whether it consumes the onBackPressed event
            entry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            Timber.d(builder.append("Status: onBackPressed with ").append(entry.getName()).toString());
            // The fragment is found by the entry's name. The only addToBackStack here, in
            // forwardToPolicy, uses the class name as both the stack name and the tag. A fragment
            // that returns true keeps the stack as it is; if no fragment is found, nothing is
            // popped.
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
            if (baseFragment != null) {
                if (!baseFragment.onBackPressed()) {
                    // popBackStack is queued rather than run at once, so the check below still
                    // uses the count and entry read before the pop.
                    fragmentManager.popBackStack();
                }
            }
            // go back to beginning of the flow
            if (backStackEntryCount == 1 && PolicyFragment.class.getName().equals(entry.getName())) {
                // The policy fragment pushed from the panel's policy text is the only entry;
                // leaving it brings back the loading panel.
                clLoading.setVisibility(View.VISIBLE);
                flContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getViewRoot() {
        return clMain;
    }

    @OnCheckedChanged(R.id.cb_agree)
    public void onChecked(boolean checked) {
        // While unchecked, Start sits at 30% opacity and takes no clicks; checking cb_agree
        // restores full opacity and clicks.
        bStart.setAlpha(checked ? 1 : 0.3F);
        bStart.setClickable(checked);
    }

    @OnClick({R.id.b_start, R.id.tv_policy})
    public void onClick(View view) {
        if (view.getId() == R.id.b_start) {
            // The agreement is saved before start(), so later launches and both update-dialog
            // paths skip the panel.
            SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
            clPolicy.setVisibility(View.GONE);
            start();
        } else {
            // The only other view bound to this handler is tv_policy, which opens the policy text.
            forwardToPolicy();
        }
    }

    /**
     * Check remote control account, get the credential info of the account
     * and decide forward the next page.
     */
    private void start() {
        // With no network, the error handler gets an internet error and a retry action that reruns
        // the whole start().
        if (CommonUtil.isNetworkAvailable()) {
            // clean up the expired token account by user
            AccountUtil.removeExpiryAccount();
            // get current active account
            Account account = AccountUtil.getActiveAccount();
            // forward to the first page to set up the account and connection
            if (account == null) {
                // With no active account, the account setup fragment is shown without a back stack
                // entry, so back finishes the activity.
                clLoading.setVisibility(View.GONE);
                flContent.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_content, new InitialFragment(), InitialFragment.class.getName());
                transaction.commit();
            } else {
                // log the credential info of the account
                ItemCredential credential = AccountUtil.getCredential(account);
                Timber.d(credential == null ? "ItemCredential is null" : credential.toString());

                // get the network and box info from the server under the account
                if (updateNetworkAsyncTask != null) {
                    // This covers reentry, such as a retry from the error handler, so an older
                    // refresh can no longer deliver its result.
                    updateNetworkAsyncTask.cancel(true);
                }
                updateNetworkAsyncTask = new UpdateNetworkAsyncTask(new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult result, Object... bundle) {
                        if (result.isSuccess()) {
                            SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());
                            // get the latest network list under the account
                            List<ItemNetwork> networks = new ArrayList<>();
                            // Only ItemNetwork elements of a List in the first bundle slot are
                            // kept. Anything else leaves the list empty, which leads to the setup
                            // page.
                            if (bundle[0] instanceof List) {
                                List list = ((List) bundle[0]);
                                for (Object obj : list) {
                                    if (obj instanceof ItemNetwork) {
                                        networks.add((ItemNetwork) obj);
                                    }
                                }
                            }
                            boolean found = false;
                            if (networks.size() > 0) {
                                // query account's current binding to the network and box
                                String networkId = AccountUtil.getBindingNetworkId(account);
                                String boxId = AccountUtil.getBindingBoxId(account);
                                // The first network is the default. It is replaced only when both
                                // stored ids are non-empty and some item matches both its id and
                                // its master AP.
                                ItemNetwork network = networks.get(0);
                                if (!TextUtils.isEmpty(networkId) && !TextUtils.isEmpty(boxId)) {
                                    // find the the network and box according the info user last selected
                                    for (ItemNetwork item : networks) {
                                        if (item.getId().equals(networkId) && item.getMasterAP().equals(boxId)) {
                                            found = true;
                                            network =item;
                                            break;
                                        }
                                    }
                                }
                                // update the binding info with the network and box found
                                networkId = network.getId();
                                // The chosen network is always written back, so a first-network
                                // default becomes the new binding in the account and in
                                // preferences.
                                AccountUtil.setBindingNetworkId(account, networkId);
                                SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);

                                boxId = network.getMasterAP();
                                AccountUtil.setBindingBoxId(account, boxId);
                                SharedPrefUtil.putSharedPref("PrefBoxId", boxId);

                                // clean the last update time of portal and box when the binding changes
                                if (!found) {
                                    // "Not found" also covers the case where no ids were stored,
                                    // and the case where only one of the two ids matched.
                                    SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                                    SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                                }

                                forwardToMain(network);
                            } else {
                                forwardToSetUp();
                            }
                        } else {
                            // A failed refresh goes to the shared error handler, with a retry that
                            // reruns start() from the network check.
                            ErrorHandleUtil.handle((BaseActivity) SplashActivity.this.activity, result, view -> start());
                        }
                    }
                });
                updateNetworkAsyncTask.execute();
            }
        } else {
            ErrorHandleUtil.handle(SplashActivity.this, APIResult.errorInternet(), view -> start());
        }
    }

    private void forwardToPolicy() {
        clLoading.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first pair animates the push and the second pair the pop, so back slides the policy
        // out to the right.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right);
        transaction.replace(R.id.fl_content, new PolicyFragment(), PolicyFragment.class.getName());
        // The back stack name is the same as the tag, and onBackPressed depends on that to find
        // this fragment.
        transaction.addToBackStack(PolicyFragment.class.getName());
        transaction.commit();
    }

    private void forwardToMain(ItemNetwork network) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The network goes to MainActivity as JSON in the Network extra. The splash then finishes,
        // so back from MainActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Network", new Gson().toJson(network));
        startActivity(intent);
        activity.finish();
    }

    private void forwardToSetUp() {
        clLoading.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This replaces the content without a back stack entry, the same way InitialFragment does,
        // so back finishes the activity.
        transaction.replace(R.id.fl_content, new SetupFragment(), SetupFragment.class.getName());
        transaction.commit();
    }
}
