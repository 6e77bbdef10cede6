/*
 * Shows the cached portal's online state, WAN address and bridge or router mode, and lists the VPN
 * entries stored in the local database. onCreateView binds the views and onViewCreated attaches
 * the single adapter to the list. updateView fills the WAN rows from the cached ItemPortal, then
 * starts a background read of the VPN table whose result replaces the adapter's contents on the
 * main thread. onStop cancels a read still pending. A row opens that entry's settings page, and
 * the add row opens an empty one.
 */
package com.alrara.sksportal.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Internet page of the home screen: the portal's WAN state and the box's VPN entries. A row
 * opens the entry in VPNSettingsFragment; add opens it empty.
 */
public class InternetFragment extends BaseFragment {

    @BindView(R.id.tv_status_value)
    TextView tvStatusValue;
    @BindView(R.id.tv_wan_ip_value)
    TextView tvWanIpValue;
    @BindView(R.id.tv_mode_value)
    TextView tvModeValue;
    @BindView(R.id.rv_vpn)
    RecyclerView rvVpn;
    @BindView(R.id.tv_no_vpn)
    TextView tvNoVpn;
    @BindView(R.id.tv_add_vpn)
    TextView tvAddVpn;

    /**
     * One adapter per fragment; its list starts empty, and each updateView clears and refills it
     * in place.
     */
    private ContentAdapter contentAdapter = new ContentAdapter();
    /**
     * Kept only so onStop can cancel the latest read; every updateView overwrites it with a new
     * task.
     */
    private UpdateAsyncTask updateAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internet, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.internet_title);
        // The portal sync also refreshes the stored VPN entries.
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvVpn.setAdapter(contentAdapter);
        rvVpn.setLayoutManager(new LinearLayoutManager(context));
        rvVpn.setNestedScrollingEnabled(false);
        rvVpn.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling with true interrupts a running read, and a cancelled AsyncTask skips
        // onPostExecute, so the callback cannot touch the views after the page stops.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @Override
    protected void updateView() {
        ItemPortal itemPortal = ItemPortal.getInstance();
        // With no cached portal the three WAN rows keep whatever text they already had, and the
        // VPN read below still runs.
        if (itemPortal != null) {
            tvStatusValue.setText(itemPortal.isOnline() ? R.string.device_online : R.string.device_offline);
            tvWanIpValue.setText(itemPortal.getWanip());
            tvModeValue.setText(itemPortal.isBridgeMode() ? R.string.internet_mode_bridge : R.string.internet_mode_router);
        }

        // The VPN entries are read from the local database off the main thread.
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemVPN>>() {
            @Override
            public void callBack(List<ItemVPN> itemVPNList, Object... objects) {
                // The list is refilled rather than replaced because the adapter reads this same
                // list object.
                contentAdapter.itemVPNList.clear();
                contentAdapter.itemVPNList.addAll(itemVPNList);
                contentAdapter.notifyDataSetChanged();
                // An empty table shows the no-VPN text, and a single entry is enough to hide it.
                tvNoVpn.setVisibility(itemVPNList.size() == 0 ? View.VISIBLE : View.GONE);
                // The box holds at most THRESHOLD_VPN_COUNT entries.
                tvAddVpn.setVisibility(itemVPNList.size() < Constants.THRESHOLD_VPN_COUNT ? View.VISIBLE : View.GONE);
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {
        // Only the add row follows the enabled state; the list rows stay clickable.
        tvAddVpn.setEnabled(isEnabled);
    }

    @OnClick(R.id.tv_add_vpn)
    public void onClick() {
        // null opens the settings page in add mode.
        forwardPage(VPNSettingsFragment.newInstance(null), true);
    }

    /**
     * An inner class, so its rows can use the fragment's context and forwardPage.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        List<ItemVPN> itemVPNList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_internet_vpn, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            ItemVPN itemVPN = itemVPNList.get(position);
            viewHolder.tvName.setText(itemVPN.getName());
            viewHolder.tvServer.setText(itemVPN.getServer());
            viewHolder.tvEnable.setVisibility(itemVPN.isEnable() ? View.VISIBLE : View.INVISIBLE);
            // The listener is set again on every bind, so a recycled holder opens the entry now at
            // its position, not the one it showed before.
            viewHolder.itemView.setOnClickListener(view -> forwardPage(VPNSettingsFragment.newInstance(itemVPN), true));
        }

        @Override
        public int getItemCount() {
            return itemVPNList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_server)
            TextView tvServer;
            @BindView(R.id.tv_enable)
            TextView tvEnable;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Goes through the generated holder binding, which throws if the row layout lacks
                // one of the three ids.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Static, so the task keeps no implicit reference to the fragment; it reaches the fragment
     * only through the callback it is given.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemVPN>> {
        private AsyncTaskCallBack<List<ItemVPN>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemVPN>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemVPN> doInBackground(Void... voids) {
            // Runs on the background thread, and the DAO's list is passed to onPostExecute
            // unchanged.
            return LCApplication.getInstance().getDB().itemVPNDao().getAll();
        }

        @Override
        protected void onPostExecute(List<ItemVPN> itemVPNList) {
            super.onPostExecute(itemVPNList);
            // onPostExecute runs on the main thread, so the callback can update views directly.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemVPNList);
            }
        }
    }
}
