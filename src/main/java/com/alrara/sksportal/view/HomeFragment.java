/*
 * Drives a home screen that shows the state of the selected network: the internet link, the main
 * portal, up to two extra mesh nodes, a guest count and an online-device count. It also routes
 * taps to detail screens. A sync runs as a chain of three steps: network, then portal, then box. A
 * step starts its update task only when its last-success timestamp in shared preferences is at
 * least Constants.THRESHOLD_LAST_UPDATE_MS old; otherwise it renders from stored rows at once and
 * moves on. The flags set by updatePortalView decide whether the box step runs, how the badges and
 * tiles look, and which taps go through. onStop cancels the tasks and sets isStopped so background
 * threads stop posting to the UI.
 */
package com.alrara.sksportal.view;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.service.UpdateBoxAsyncTask;
import com.alrara.sksportal.service.UpdateNetworkAsyncTask;
import com.alrara.sksportal.service.UpdatePortalAsyncTask;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.util.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.iv_internet)
    ImageView ivInternet;

    @BindView(R.id.iv_portal)
    ImageView ivPortal;

    @BindView(R.id.iv_portal2)
    ImageView ivPortal2;

    @BindView(R.id.iv_portal3)
    ImageView ivPortal3;

    @BindView(R.id.iv_portal_add)
    ImageView ivPortalAdd;

    @BindView(R.id.iv_guest)
    ImageView ivGuest;

    @BindView(R.id.iv_device)
    ImageView ivDevice;

    @BindView(R.id.tv_badge_guest)
    TextView tvBadgeGuest;

    @BindView(R.id.tv_badge_device)
    TextView tvBadgeDevice;

    @BindView(R.id.v_connect_internet)
    View vConnectInternet;

    @BindView(R.id.v_connect_both)
    View vConnectBoth;

    @BindView(R.id.v_connect_guest)
    View vConnectGuest;

    @BindView(R.id.v_connect_device)
    View vConnectDevice;

    @BindView(R.id.b_qos)
    Button bQos;

    @BindView(R.id.b_parental)
    Button bParental;

    @BindView(R.id.tv_internet)
    TextView tvInternet;

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Network shown in the toolbar. It is decoded from the arguments in onCreate, replaced on a
     * drawer tap, and reassigned from a background thread in updateNetworkView when a stored row
     * matches PrefNetworkId. It may stay null, and then the toolbar shows the app name.
     */
    private ItemNetwork itemNetwork;

    /**
     * Mirrors the drawer rows. Drawer click positions index straight into this list, so it has to
     * hold the same list, in the same order, that was last passed to updateDrawerView.
     */
    private List<ItemNetwork> itemNetworkList = new ArrayList<>();

    /**
     * Filled in onViewCreated as {ivPortal2, ivPortal3}. updatePortalView assigns non-master
     * access points to these slots in that order.
     */
    private ImageView[] portals;
    /**
     * Each field keeps the task that its sync step started most recently, so onStop, updateFail
     * and waitBeforeForward can cancel it or wait on it. A new task replaces the field each time
     * its step fetches.
     */
    private UpdateNetworkAsyncTask updateNetworkAsyncTask;
    private UpdatePortalAsyncTask updatePortalAsyncTask;
    private UpdateBoxAsyncTask updateBoxAsyncTask;
    private WaitingAsyncTask waitingAsyncTask;

    /**
     * Written by updatePortalView, and isPortalOnline is also cleared by updateFail. Both start
     * false, so before the first portal update the box step does not fetch and checkBeforeForward
     * ignores taps.
     */
    private boolean isPortalOnline;
    private boolean isPortalBridge;
    /**
     * Reset to true in updatePortalView, then ANDed with each shown non-master node's active flag
     * on the UI thread; the result picks the status text.
     */
    private boolean isMeshOnline;

    /**
     * Set false in onResume and true in onStop. Plain background threads read it just before
     * posting their results.
     */
    private boolean isStopped;

    /**
     * Stores the JSON under the "Network" key, which onCreate reads back with Gson.
     */
    static HomeFragment newInstance(String itemNetworkJson) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Network", itemNetworkJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; itemNetwork then
        // stays null until updateNetworkView finds a match.
        Bundle arguments = getArguments();
        if (arguments != null) {
            itemNetwork = new Gson().fromJson(arguments.getString("Network"), ItemNetwork.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Has to run before any bound field is used; it also connects the @OnClick annotation on
        // onClick.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.MENU, itemNetwork != null ? itemNetwork.getName() : getString(R.string.app_name));
        setDrawerViewListener(new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View v, int position) {
                SnackbarUtil.dismiss();
                closeDrawerView();
                // The position indexes itemNetworkList, which updateNetworkView filled in the same
                // order as the drawer rows.
                ItemNetwork itemNetwork = itemNetworkList.get(position);
                String networkId = itemNetwork.getId();
                String masterAPId = itemNetwork.getMasterAP();
                Timber.d("Status: onClick = %s, %s", networkId, masterAPId);
                // A tap on the network whose master AP is already PrefBoxId only closes the
                // drawer. Any other network switches both the account binding and the preferences,
                // then refreshViewData clears every timestamp so all three steps fetch again.
                if (!masterAPId.equals(SharedPrefUtil.getSharedPref("PrefBoxId", null))) {
                    HomeFragment.this.itemNetwork = itemNetwork;
                    Account account = AccountUtil.getActiveAccount();
                    AccountUtil.setBindingNetworkId(account, networkId);
                    SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);
                    AccountUtil.setBindingBoxId(account, masterAPId);
                    SharedPrefUtil.putSharedPref("PrefBoxId", masterAPId);
                    refreshViewData();
                }
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        }, (view1) -> {
            closeDrawerView();
            switch (view1.getId()) {
                case R.id.tv_add:
                    setToolBarView(false, ToolBarView.TYPE.MENU, itemNetwork != null ? itemNetwork.getName() : getString(R.string.app_name));
                    forwardPage(new IndicatorSetupFragment(), true);
                    break;
                case R.id.tv_faq:
                    forwardPage(new FaqFragment(), true);
                    break;
                case R.id.tv_about:
                    forwardPage(new AboutFragment(), true);
                    break;
                case R.id.tv_feedback:
                    forwardPage(new FeedbackFragment(), true);
                    break;
                case R.id.b_sign_out:
                    // Removes the account and both selection preferences, then restarts at
                    // SplashActivity with CLEAR_TOP and finishes this activity, so Back does not
                    // return to this screen.
                    AccountUtil.removeAccount(AccountUtil.getActiveAccount());
                    SharedPrefUtil.removeSharedPref("PrefNetworkId");
                    SharedPrefUtil.removeSharedPref("PrefBoxId");
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The slot order matters: the first non-master access point always goes to ivPortal2.
        portals = new ImageView[]{ivPortal2, ivPortal3};
        // The badges stay hidden until a sync step fills them in.
        tvBadgeGuest.setVisibility(View.INVISIBLE);
        tvBadgeDevice.setVisibility(View.INVISIBLE);
        setSettingListener(this);
        setHelpListener(this);

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // refreshViewData only starts the asynchronous chain, so the spinner is stopped at once;
        // the progress dialog that refreshViewData opens shows the wait instead.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is enabled only at the top of the scroll view, so pulling down in
        // scrolled content scrolls it instead of refreshing.
        addOnScrollChangedListener(scrollView, () ->
                srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    public void onResume() {
        // Lets background threads started from this point on post to the UI again.
        isStopped = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        // Cancels each of the four tasks and nulls its field, so waitBeforeForward cannot wait on
        // a stale task. Plain threads are not stopped: they finish their database reads and then
        // drop the result because isStopped is true.
        super.onStop();
        isStopped = true;

        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }

        if (updatePortalAsyncTask != null) {
            updatePortalAsyncTask.cancel(true);
            updatePortalAsyncTask = null;
        }
        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }

        if (waitingAsyncTask != null) {
            waitingAsyncTask.cancel(true);
            waitingAsyncTask = null;
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // do nothing
    }

    @Override
    protected void updateView() {
        // do nothing
    }

    /**
     * Reads all stored networks on a new thread and picks the one whose id equals PrefNetworkId;
     * if none matches, itemNetwork is left as it was. It then refreshes the toolbar title and the
     * drawer on the UI thread. The network step calls it whether its task succeeded or not.
     */
    private void updateNetworkView() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<ItemNetwork> networkList = LCApplication.getInstance().getDB().itemNetworkDao().getAll();
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                for (ItemNetwork itemNetwork : networkList) {
                    if (itemNetwork.getId().equals(networkId)) {
                        HomeFragment.this.itemNetwork = itemNetwork;
                        break;
                    }
                }
                // isStopped goes true in onStop, and background threads check it here so nothing
                // is posted to the UI after the fragment has stopped.
                if (!isStopped) {
                    activity.runOnUiThread(() -> {
                        setToolBarView(true, ToolBarView.TYPE.MENU, itemNetwork != null ? itemNetwork.getName() : getString(R.string.app_name));
                        // The list is refilled on the UI thread, the same thread that handles
                        // drawer clicks, so a click never sees a half-filled list.
                        itemNetworkList.clear();
                        itemNetworkList.addAll(networkList);
                        updateDrawerView(networkList);
                    });
                }
            }
        }.start();
    }

    /**
     * Does anything only when the portal singleton exists with both "2.4G" and "5G" wireless
     * entries; otherwise views and flags keep their previous state. The flags are set
     * synchronously, before any thread starts, so the box step that follows sees them.
     */
    private void updatePortalView() {
        ItemPortal itemPortal = ItemPortal.getInstance();
        if (itemPortal != null && itemPortal.getItemWireless("2.4G") != null
                && itemPortal.getItemWireless("5G") != null) {
            isPortalOnline = itemPortal.isOnline();
            isPortalBridge = itemPortal.isBridgeMode();
            isMeshOnline = true;
            if (isPortalOnline) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The guest badge value is the number of rows in the guest table, as text.
                        String guest = String.valueOf(LCApplication.getInstance().getDB().itemGuestDao().getAll().size());
                        // Looks up the stored network for PrefNetworkId itself and falls back to
                        // itemNetwork, so it does not depend on updateNetworkView having finished.
                        ItemNetwork network = LCApplication.getInstance().getDB().itemNetworkDao()
                                .getById(SharedPrefUtil.getSharedPref("PrefNetworkId", null));
                        if (network == null) {
                            network = itemNetwork;
                        }
                        if (network == null) {
                            // With no network from either source, the node icons and status text
                            // keep their previous state.
                            return;
                        }
                        List<ItemAP> itemAPList = network.getItemAPList();
                        if (!isStopped) {
                            activity.runOnUiThread(() -> {
                                tvBadgeGuest.setText(guest);
                                // The add button shows only when the network has exactly one
                                // access point.
                                ivPortalAdd.setVisibility(itemAPList.size() == 1 ? View.VISIBLE : View.GONE);
                                ivPortalAdd.setEnabled(true);
                                for (int i = 0; i < portals.length; i++) {
                                    // One slot of the count is taken by the master, so icon i
                                    // shows when i < min(size, THRESHOLD_MESH_COUNT) - 1. For
                                    // example, with a threshold of at least 3: three APs show both
                                    // icons, two APs show only portals[0], and one AP shows none.
                                    portals[i].setVisibility(i < Math.min(itemAPList.size(), Constants.THRESHOLD_MESH_COUNT) - 1 ? View.VISIBLE : View.GONE);
                                }
                                int index = 0;
                                // Walks the same capped range, skips the master, and gives the
                                // next free slot to each other node; the index guard stops at
                                // portals.length. For example, [master, active, inactive] enables
                                // portals[0], disables portals[1], and makes the status read
                                // mesh-router-offline.
                                for (int i = 0; i < Math.min(itemAPList.size(), Constants.THRESHOLD_MESH_COUNT); i++) {
                                    ItemAP itemAP = itemAPList.get(i);
                                    if (!itemAP.isMaster() && index < portals.length) {
                                        portals[index].setEnabled(itemAP.isActive());
                                        isMeshOnline &= itemAP.isActive();
                                        index++;
                                    }
                                }
                                tvInternet.setText(isMeshOnline ? R.string.text_portal_status_online_zero_guest : R.string.text_portal_status_mesh_router_offline);
                                // Removes the tap handler that the offline branch installs.
                                tvInternet.setOnClickListener(null);
                            });
                        }
                    }
                }.start();
            } else {
                // Offline: the status text is rendered from HTML and opens the failure screen when
                // tapped, and the extra node icons and the add button are hidden.
                tvInternet.setText(HtmlCompat.fromHtml(getString(R.string.text_portal_status_offline), HtmlCompat.FROM_HTML_MODE_LEGACY));
                tvInternet.setOnClickListener((view) -> {
                    forwardPage(IndicatorSetupFailFragment.newInstance("Internet", true), true);
                });
                for (ImageView portal : portals) {
                    portal.setVisibility(View.GONE);
                    portal.setEnabled(false);
                }
                ivPortalAdd.setVisibility(View.GONE);
            }
            // Runs for both branches. Internet and portal need only isPortalOnline, while guest,
            // device, QoS and parental also need non-bridge mode. For example, an online portal in
            // bridge mode enables the internet and portal icons but shows all the others as
            // disabled.
            tvBadgeGuest.setVisibility(!isPortalOnline || isPortalBridge ? View.INVISIBLE : View.VISIBLE);
            ivInternet.setEnabled(isPortalOnline);
            ivPortal.setEnabled(isPortalOnline);
            ivGuest.setBackgroundResource(isPortalOnline && !isPortalBridge ? R.drawable.ic_home_item_enable : R.drawable.ic_home_item_disable);
            ivDevice.setBackgroundResource(!isPortalOnline || isPortalBridge ? R.drawable.ic_home_item_disable : R.drawable.ic_home_item_enable);
            vConnectInternet.setBackgroundColor(getResources().getColor(isPortalOnline ? R.color.background_connect : R.color.background_disable));
            vConnectBoth.setBackgroundColor(getResources().getColor(isPortalOnline && !isPortalBridge ? R.color.background_connect : R.color.background_disable));
            vConnectGuest.setBackgroundColor(getResources().getColor(isPortalOnline && !isPortalBridge ? R.color.background_connect : R.color.background_disable));
            vConnectDevice.setBackgroundColor(getResources().getColor(!isPortalOnline || isPortalBridge ? R.color.background_disable : R.color.background_connect));
            bQos.setBackgroundResource(isPortalOnline && !isPortalBridge ? R.drawable.shape_button_home : R.drawable.shape_button_disable);
            bParental.setBackgroundResource(!isPortalOnline || isPortalBridge ? R.drawable.shape_button_disable : R.drawable.shape_button_home);
        }
    }

    private void updateBoxView() {
        // Every path through the box step ends here, so this closes the progress dialog that
        // refreshViewData opened.
        DialogUtil.dismiss();
        if (isPortalOnline && !isPortalBridge) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    List<ItemDevice> deviceList = LCApplication.getInstance().getDB().itemDeviceDao().getAll();
                    // Counts only devices not marked offline; for example, five stored devices
                    // with two offline give a badge of "3".
                    int counter = 0;
                    for (ItemDevice itemDevice : deviceList) {
                        if (!itemDevice.isOffline()) {
                            counter++;
                        }
                    }
                    String device = String.valueOf(counter);
                    if (!isStopped) {
                        activity.runOnUiThread(() -> {
                            tvBadgeDevice.setVisibility(View.VISIBLE);
                            tvBadgeDevice.setText(device);
                        });
                    }
                }
            }.start();
        } else {
            // In bridge mode or offline there is no device count, so the badge is hidden.
            tvBadgeDevice.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateFail() {
        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }

        if (updatePortalAsyncTask != null) {
            updatePortalAsyncTask.cancel(true);
            updatePortalAsyncTask = null;
        }

        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }
        isPortalOnline = false;

        tvBadgeDevice.setVisibility(View.INVISIBLE);
        tvBadgeGuest.setVisibility(View.INVISIBLE);
        ivInternet.setEnabled(false);
        ivPortal.setEnabled(false);
        for (ImageView portal : portals) {
            portal.setVisibility(View.GONE);
            portal.setEnabled(false);
        }
        ivPortalAdd.setVisibility(View.GONE);
        ivPortalAdd.setEnabled(false);
        ivGuest.setBackgroundResource(R.drawable.ic_home_item_disable);
        ivDevice.setBackgroundResource(R.drawable.ic_home_item_disable);
        vConnectInternet.setBackgroundColor(getResources().getColor(R.color.background_disable));
        vConnectBoth.setBackgroundColor(getResources().getColor(R.color.background_disable));
        vConnectGuest.setBackgroundColor(getResources().getColor(R.color.background_disable));
        vConnectDevice.setBackgroundColor(getResources().getColor(R.color.background_disable));
        bQos.setBackgroundResource(R.drawable.shape_button_disable);
        bParental.setBackgroundResource(R.drawable.shape_button_disable);
    }

    /**
     * A sync with no argument always starts the chain at the network step.
     */
    @Override
    protected void syncViewData() {
        syncViewData(SYNC_TYPE.SYNC_NETWORK);
    }

    /**
     * A missing timestamp defaults to 0, so now minus 0 is at least the threshold and the step
     * fetches. On success a step records the time and calls the next step; network or portal
     * failures reset the tiles and hand a retry for the same step to ErrorHandleUtil.
     */
    private void syncViewData(SYNC_TYPE syncType) {
        switch (syncType) {
            case SYNC_NETWORK:
                if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    updateNetworkAsyncTask = new UpdateNetworkAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult apiResult, Object... params) {
                            // The view is rendered before success is checked, so stored data still
                            // shows when the update fails.
                            updateNetworkView();
                            if (apiResult.isSuccess()) {
                                // The timestamp is written only on success, so a failed step
                                // fetches again on the next sync.
                                SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());
                                syncViewData(SYNC_TYPE.SYNC_PORTAL);
                            } else {
                                updateFail();
                                DialogUtil.dismiss();
                                ErrorHandleUtil.handle(activity, apiResult, (view) -> syncViewData(SYNC_TYPE.SYNC_NETWORK));
                            }
                        }
                    });
                    // Each task gets its own new cached pool rather than AsyncTask's default
                    // serial executor, so it does not queue behind other AsyncTasks.
                    updateNetworkAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    updateNetworkView();
                    syncViewData(SYNC_TYPE.SYNC_PORTAL);
                }
                break;

            case SYNC_PORTAL:
                if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    updatePortalAsyncTask = new UpdatePortalAsyncTask(false, new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult apiResult, Object... params) {
                            updatePortalView();
                            if (apiResult.isSuccess()) {
                                SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", System.currentTimeMillis());
                                syncViewData(SYNC_TYPE.SYNC_BOX);
                            } else {
                                updateFail();
                                DialogUtil.dismiss();
                                ErrorHandleUtil.handle(activity, apiResult, (view) -> syncViewData(SYNC_TYPE.SYNC_PORTAL));
                            }
                        }

                    });
                    updatePortalAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    updatePortalView();
                    syncViewData(SYNC_TYPE.SYNC_BOX);
                }
                break;

            case SYNC_BOX:
                if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    // Offline or in bridge mode, the box step never fetches and writes no
                    // timestamp, so the next sync checks again.
                    if (isPortalOnline && !isPortalBridge) {
                        updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                            @Override
                            public void callBack(APIResult apiResult, Object... params) {
                                updateBoxView();
                                if (apiResult.isSuccess()) {
                                    SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                                } else {
                                    // Unlike the other steps, a box failure keeps the portal tiles
                                    // as they are; updateBoxView has already closed the dialog.
                                    ErrorHandleUtil.handle(activity, apiResult, (view) -> syncViewData(SYNC_TYPE.SYNC_BOX));
                                }
                            }
                        });
                        updateBoxAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
                    } else {
                        updateBoxView();
                    }
                } else {
                    updateBoxView();
                }
                break;
        }
    }

    @Override
    protected void refreshViewData() {
        if (CommonUtil.isNetworkAvailable()) {
            SnackbarUtil.dismiss();
            DialogUtil.showProgressDialog(activity);
            SharedPrefUtil.removeSharedPref("PrefLastUpdateNetwork");
            SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
            tvBadgeGuest.setVisibility(View.INVISIBLE);
            tvBadgeDevice.setVisibility(View.INVISIBLE);
            syncViewData(SYNC_TYPE.SYNC_NETWORK);
        } else {
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), (view) -> refreshViewData());
        }
    }

    @Override
    @OnClick({R.id.iv_portal_add, R.id.iv_internet, R.id.iv_portal, R.id.iv_portal2, R.id.iv_portal3,
            R.id.iv_guest, R.id.iv_device, R.id.b_qos, R.id.b_parental})
    public void onClick(View v) {
        // The annotation does not list iv_settings or iv_help; this fragment is also passed to
        // setSettingListener and setHelpListener in onViewCreated. Internet, portal and settings
        // wait only on the portal task. Guest, device, QoS and parental first go through
        // checkBeforeForward's online and bridge rules.
        switch (v.getId()) {
            case R.id.iv_portal_add:
                forwardPage(new MeshGuideFragment(), true);
                break;

            case R.id.iv_internet:
                waitBeforeForward(SYNC_TYPE.SYNC_PORTAL, new InternetFragment());
                break;

            case R.id.iv_portal:
            case R.id.iv_portal2:
            case R.id.iv_portal3:
                waitBeforeForward(SYNC_TYPE.SYNC_PORTAL, new PortalSettingFragment());
                break;

            case R.id.iv_guest:
                checkBeforeForward(SYNC_TYPE.SYNC_PORTAL, new GuestNetworkFragment());
                break;

            case R.id.iv_device:
                checkBeforeForward(SYNC_TYPE.SYNC_BOX, new DeviceFragment());
                break;

            case R.id.b_qos:
                checkBeforeForward(SYNC_TYPE.SYNC_BOX, new TrafficManagementFragment());
                break;

            case R.id.b_parental:
                checkBeforeForward(SYNC_TYPE.SYNC_BOX, new ProfileFragment());
                break;

            case R.id.iv_settings:
                waitBeforeForward(SYNC_TYPE.SYNC_PORTAL, new SettingsFragment());
                break;

            case R.id.iv_help:
                forwardPage(new HelpFragment(), true);
                break;
        }
    }

    /**
     * Offline, the tap is ignored; in bridge mode, an information dialog explains why; otherwise
     * it waits for the step's task and then forwards.
     */
    private void checkBeforeForward(SYNC_TYPE syncType, BaseFragment baseFragment) {
        if (isPortalOnline) {
            if (isPortalBridge) {
                DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_information),
                        getString(R.string.bridge_mode_home_click), getString(R.string.caption_okay_button), null, null, null);
            } else {
                waitBeforeForward(syncType, baseFragment);
            }
        }
    }

    private void waitBeforeForward(SYNC_TYPE syncType, BaseFragment baseFragment) {
        // Network, portal or box task, chosen by the step. A null, pending or finished task opens
        // the page at once; only one still RUNNING makes the tap wait.
        AsyncTask asyncTask = syncType == SYNC_TYPE.SYNC_NETWORK ? updateNetworkAsyncTask :
                (syncType == SYNC_TYPE.SYNC_PORTAL ? updatePortalAsyncTask : updateBoxAsyncTask);
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            DialogUtil.showProgressDialog(activity);
            // Stored so onStop can cancel it; a cancelled AsyncTask does not run onPostExecute, so
            // the page is not opened after the fragment stops.
            waitingAsyncTask = new WaitingAsyncTask(asyncTask, new AsyncTaskCallBack<Void>() {
                @Override
                public void callBack(Void unused, Object... params) {
                    DialogUtil.dismiss();
                    forwardPage(baseFragment, true);
                }
            });
            waitingAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            forwardPage(baseFragment, true);
        }
    }

    /**
     * Polls another task's status on a background thread. Once that task is no longer RUNNING, or
     * this one is cancelled, it runs the callback with null on the main thread.
     */
    private static class WaitingAsyncTask extends AsyncTask<Void, Void, Void> {
        private AsyncTask asyncTask;
        private AsyncTaskCallBack<Void> asyncTaskCallBack;

        WaitingAsyncTask(AsyncTask asyncTask, AsyncTaskCallBack<Void> asyncTaskCallBack) {
            this.asyncTask = asyncTask;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The status is checked once per second, so forwarding can lag up to about a second
            // behind the watched task. cancel(true) interrupts the sleep, the exception is
            // swallowed, and the isCancelled test then ends the loop.
            while (!isCancelled() && asyncTask != null && asyncTask.getStatus() == Status.RUNNING) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the main thread and only when this task was not cancelled, so the callback
            // can safely touch views.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(null);
            }
        }
    }
}
