/*
 * Runs the network settings screen for the network whose id is stored under "PrefNetworkId". From
 * the locally stored network it lists up to two non-master mesh nodes, and it offers restarting
 * the network, deleting it, or removing one node. Each action asks for confirmation, shows a
 * progress dialog, and runs a SyncAsyncTask off the UI thread. That task calls APIService and, on
 * success, updates the local database and the account and preference bindings. Its onPostExecute
 * then hands the result to a callback on the UI thread. Both tasks are kept in fields so that
 * onStop can cancel them, and a cancelled AsyncTask does not reach onPostExecute, so its callback
 * does not run.
 */
package com.alrara.sksportal.view;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemNetworkDao;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for one bound network: the view fields are filled by ButterKnife.bind in onCreateView
 * and must not be used before that call.
 */
public class SettingsFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.b_restart)
    TextView bRestart;
    @BindView(R.id.b_remove)
    Button bRemove;
    @BindView(R.id.b_node1)
    Button bNode1;
    @BindView(R.id.b_node2)
    Button bNode2;
    @BindView(R.id.ll_node2)
    LinearLayout llNode2;
    @BindView(R.id.cl_mesh)
    ConstraintLayout clMesh;

    /**
     * Replaced on every updateView call, so onStop cancels only the most recent load.
     */
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Shared by all three actions: starting a new action overwrites the reference, so onStop
     * cancels only the latest task.
     */
    private SyncAsyncTask syncAsyncTask;

    /**
     * Selects which branch of SyncAsyncTask.doInBackground runs.
     */
    private enum ACTION {
        RESTART, REMOVE, REMOVE_NODE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_network_settings);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restart starts disabled and greyed out; updateView enables it only once the portal
        // reports online.
        bRestart.setEnabled(false);
        bRestart.setTextColor(ContextCompat.getColor(context, R.color.text_desc));

        srlRefresh.setEnabled(true);
        // The same colour is passed four times so the refresh spinner keeps a single colour.
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The spinner is stopped as soon as the refresh is requested, not when new data
            // arrives.
            srlRefresh.setRefreshing(false);
        });

        addOnScrollChangedListener(scrollView, () -> {
            // Pull-to-refresh is allowed only at the top of the scroll view, so dragging down
            // further down the page scrolls the content instead of refreshing.
            srlRefresh.setEnabled(scrollView.getScrollY() == 0);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the worker thread, and the task's callback is then skipped.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void updateView() {
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemAP>>() {

            @Override
            public void callBack(List<ItemAP> result, Object... objects) {
                DialogUtil.dismiss();

                // The master AP is excluded. For example, the list [master, A, B, C] gives [A, B,
                // C]; only A and B get buttons, and C is not shown.
                List<ItemAP> nodeList = new ArrayList<>();
                for (ItemAP apItem : result) {
                    if (apItem.isMaster())
                        continue;
                    nodeList.add(apItem);
                }

                // With no nodes, the whole mesh section is hidden.
                clMesh.setVisibility(nodeList.size() > 0 ? View.VISIBLE : View.GONE);
                if (nodeList.size() > 0) {
                    bNode1.setText(String.format("%s %s", getString(R.string.caption_remove_node), nodeList.get(0).getAbbr()));
                    // The tag carries the ItemAP that removeNode reads back when this button is
                    // clicked.
                    bNode1.setTag(nodeList.get(0));
                }
                llNode2.setVisibility(nodeList.size() > 1 ? View.VISIBLE : View.GONE);
                if (nodeList.size() > 1) {
                    bNode2.setText(String.format("%s %s", getString(R.string.caption_remove_node), nodeList.get(1).getAbbr()));
                    bNode2.setTag(nodeList.get(1));
                }
            }
        });
        updateAsyncTask.execute();

        ItemPortal itemPortal = ItemPortal.getInstance();
        // A missing portal instance counts as offline.
        boolean networkAvailable = itemPortal != null && itemPortal.isOnline();
        bRestart.setEnabled(networkAvailable);
        bRestart.setTextColor(ContextCompat.getColor(context, networkAvailable ? R.color.text_primary : R.color.text_desc));
    }

    @Override
    protected void updateFail() {
        bRestart.setTextColor(ContextCompat.getColor(context, R.color.text_desc));
        clMesh.setVisibility(View.GONE);
        setViewEnabled(false);
    }

    @Override
    protected void setViewEnabled(boolean isEnable) {
        // Only Restart is toggled here.
        bRestart.setEnabled(isEnable);
    }

    @OnClick(R.id.b_restart)
    void restart() {
        DialogUtil.showConfirmDialog(activity, getString(R.string.caption_restart_network), getString(R.string.dialog_confirm_restart_network),
                getString(R.string.caption_okay_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {

                    @Override
                    public void callBack(Object... objects) {
                        // The first callback argument is the pressed dialog button; any choice
                        // other than the positive one does nothing.
                        if ((Integer) objects[0] == AlertDialog.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(ACTION.RESTART, new AsyncTaskCallBack<APIResult>() {
                                @Override
                                public void callBack(APIResult result, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (result.isSuccess()) {
                                        // On success an information dialog is shown with only an
                                        // OK button and no callback.
                                        DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_information),
                                                getString(R.string.dialog_restart_network_successfully), getString(R.string.caption_okay_button), null, null, null);
                                    } else {
                                        ErrorHandleUtil.handle(activity, result);
                                    }
                                }
                            });
                            syncAsyncTask.execute();
                        }
                    }
                });
    }

    @OnClick(R.id.b_remove)
    public void remove() {
        DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_delete_network), getString(R.string.dialog_confirm_delete_network),
                getString(R.string.caption_yes_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {

                    @Override
                    public void callBack(Object... objects) {
                        if ((Integer) objects[0] == AlertDialog.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(ACTION.REMOVE, new AsyncTaskCallBack<APIResult>() {

                                @Override
                                public void callBack(APIResult result, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (result.isSuccess()) {
                                        // objects[0] is the network SyncAsyncTask picked from
                                        // those left in the database, or null when none remain. A
                                        // network with no APs is handled the same as no network.
                                        // The task has already bound it, or cleared the binding.
                                        if (objects.length == 1 && objects[0] != null && objects[0] instanceof ItemNetwork && ((ItemNetwork) objects[0]).getApList() != null && ((ItemNetwork) objects[0]).getApList().size() > 0) {
                                            activity.onBackPressed();
                                        } else {
                                            // No usable network is left, and the app restarts at
                                            // the splash screen, clearing the activities above it.
                                            Intent intent = new Intent(activity, SplashActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    } else {
                                        ErrorHandleUtil.handle(activity, result);
                                    }
                                }
                            });
                            syncAsyncTask.execute();
                        }
                    }
                });
    }

    @OnClick({R.id.b_node1, R.id.b_node2})
    void removeNode(View view) {
        ItemAP itemAP = (ItemAP) view.getTag();

        // The label is the node caption followed by the node abbreviation in parentheses, and it
        // is inserted into the dialog text.
        String nodeLabel = String.format("%s (%s)", getString(R.string.mesh_quality_node), itemAP.getAbbr());
        DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_remove_mesh_node),
                String.format(getString(R.string.dialog_content_remove_mesh_node), nodeLabel), getString(R.string.caption_yes_button), null,
                getString(R.string.caption_cancel_button), new DialogCallBack() {

                    @Override
                    public void callBack(Object... objects) {
                        if ((Integer) objects[0] == AlertDialog.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(ACTION.REMOVE_NODE, new AsyncTaskCallBack<APIResult>() {

                                @Override
                                public void callBack(APIResult result, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (result.isSuccess()) {
                                        // On success the screen reloads from the database, where
                                        // the task has already dropped the node's MAC, so the
                                        // removed node's button disappears.
                                        updateView();
                                    } else {
                                        // The returned result decides which error is shown.
                                        ErrorHandleUtil.handle(activity, result);
                                    }
                                }
                            });
                            // The node's MAC is passed as params[0] for the REMOVE_NODE branch.
                            syncAsyncTask.execute(itemAP.getMac());
                        }
                    }
                });
    }

    /**
     * Runs one ACTION against the server and mirrors a successful result locally. All work in
     * doInBackground happens off the UI thread, and the callback runs on the UI thread.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private ACTION action;
        /**
         * Set only by the REMOVE branch to the network chosen as the next binding. For the other
         * actions it stays null, but it is still passed to the callback, which therefore always
         * receives exactly one extra argument.
         */
        private ItemNetwork itemNetwork;

        SyncAsyncTask(ACTION action, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.action = action;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... params) {
            // With no connectivity, the server is not contacted and an internet error is returned.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();

            APIResult result = null;
            if (action == ACTION.RESTART) {
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                // A missing or empty network id gives a parameter error instead of an API call.
                if (!TextUtils.isEmpty(networkId))
                    result = APIService.restartNetwork(networkId);
                else
                    result = APIResult.errorParameter();
            } else if (action == ACTION.REMOVE) {
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                if (!TextUtils.isEmpty(networkId)) {
                    result = APIService.deleteNetwork(networkId);
                    // The local database and bindings change only after the server confirms the
                    // deletion.
                    if (result.isSuccess()) {
                        ItemNetworkDao itemNetworkDao = LCApplication.getInstance().getDB().itemNetworkDao();
                        itemNetworkDao.deleteById(networkId);
                        List<ItemNetwork> itemNetworkList = itemNetworkDao.getAll();
                        if (itemNetworkList.size() > 0) {
                            // The first remaining network, in the order the DAO returns them,
                            // becomes the next candidate; with none left, the field stays null.
                            itemNetwork = itemNetworkList.get(0);
                        }
                        // The binding is saved here rather than in the callback, so it holds
                        // even if onStop cancels the task and the callback is skipped. The
                        // last-update markers go so they do not carry over to the new network.
                        Account activeAccount = AccountUtil.getActiveAccount();
                        // This is the same test the remove callback applies to decide between
                        // going back and restarting the app.
                        if (itemNetwork != null && itemNetwork.getApList() != null && itemNetwork.getApList().size() > 0) {
                            AccountUtil.setBindingNetworkId(activeAccount, itemNetwork.getId());
                            SharedPrefUtil.putSharedPref("PrefNetworkId", itemNetwork.getId());
                            AccountUtil.setBindingBoxId(activeAccount, itemNetwork.getMasterAP());
                            SharedPrefUtil.putSharedPref("PrefBoxId", itemNetwork.getMasterAP());
                            SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                        } else {
                            // With no usable network left, both the account binding and the stored
                            // network and box ids are cleared.
                            AccountUtil.deleteBindingNetworkId(activeAccount);
                            SharedPrefUtil.removeSharedPref("PrefNetworkId");
                            AccountUtil.deleteBindingBoxId(activeAccount);
                            SharedPrefUtil.removeSharedPref("PrefBoxId");
                        }
                    }
                } else
                    result = APIResult.errorParameter();
            } else if (action == ACTION.REMOVE_NODE) {
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                String boxMac = params[0];
                // Both the network id and the node MAC must be non-empty; otherwise a parameter
                // error is returned.
                if (!TextUtils.isEmpty(networkId) && !TextUtils.isEmpty(boxMac)) {
                    result = APIService.deleteMeshNode(networkId, boxMac);
                    if (result.isSuccess()) {
                        // This reads the same preference key as networkId above, so it holds the
                        // network id used to look up the stored row.
                        String boxId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                        if (!TextUtils.isEmpty(boxId)) {
                            ItemNetworkDao itemNetworkDao = LCApplication.getInstance().getDB().itemNetworkDao();
                            // This is a local variable, not the field, so the REMOVE_NODE callback
                            // still receives null.
                            ItemNetwork itemNetwork = itemNetworkDao.getById(boxId);
                            if (itemNetwork != null) {
                                List<String> macList = new ArrayList<>();
                                for (String mac : itemNetwork.getApList()) {
                                    // The match is a case-sensitive substring test. With boxMac
                                    // "aa:bb:cc:dd:ee:ff", that entry and any longer entry
                                    // containing it are dropped, while "AA:BB:CC:DD:EE:FF" is
                                    // kept.
                                    if (mac.contains(boxMac))
                                        continue;
                                    macList.add(mac);
                                }
                                itemNetwork.setApList(macList);
                                // Writes the shortened AP list back to the same row.
                                itemNetworkDao.update(Collections.singletonList(itemNetwork));
                            }
                        }
                    }
                } else
                    result = APIResult.errorParameter();
            }
            return result;
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(result, itemNetwork);
        }
    }

    /**
     * Loads the current network's APs from the local database only, with no server call.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemAP>> {

        private AsyncTaskCallBack<List<ItemAP>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemAP>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemAP> doInBackground(Void... params) {
            List<ItemAP> itemAPList = new ArrayList<>();
            String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            // A missing network id or an unknown row yields an empty list, which hides the mesh
            // section.
            if (!TextUtils.isEmpty(networkId)) {
                ItemNetwork itemNetwork = LCApplication.getInstance().getDB().itemNetworkDao().getById(networkId);
                if (itemNetwork != null) {
                    itemAPList.addAll(itemNetwork.getItemAPList());
                }
            }
            return itemAPList;
        }

        @Override
        protected void onPostExecute(List<ItemAP> result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(result);
        }
    }

}
