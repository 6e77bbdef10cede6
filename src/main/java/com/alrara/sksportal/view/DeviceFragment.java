/*
 * Shows the devices stored in the local Room database as a list split into an online and an
 * offline section, each headed by a title row, with each device's owner name taken from the stored
 * profiles. updateView starts UpdateAsyncTask, which reads devices and profiles off the main
 * thread and hands both to a callback that fills ownerMap and ContentAdapter.itemDeviceList before
 * notifying the adapter. For an unassigned device whose name matches an assigned one, the row
 * offers that owner; confirming runs SyncAsyncTask, which patches the device through APIService
 * and saves the new pid locally. onStop cancels both tasks.
 */
package com.alrara.sksportal.view;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemDeviceDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceFragment extends BaseFragment {

    /**
     * Mac value that marks a section-title entry; getItemViewType compares each entry's mac with
     * it, so any entry carrying this mac is drawn as a title.
     */
    private static final String MAC_TITLE = "TITLE";

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    ContentAdapter contentAdapter;
    @BindView(R.id.rl_has_device)
    RelativeLayout rlHasDevice;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_no_device)
    TextView tvNoDevice;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        // Binding must run before onViewCreated, which uses rvContent, srlRefresh and scrollView;
        // they stay null until bound.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_devices);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner is cleared right after refreshViewData is called, not when loading ends.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is only enabled while scrollView sits at the top (scrollY 0), so a
        // downward swipe further down scrolls instead of refreshing.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling means AsyncTask skips onPostExecute, so the callbacks never touch this
        // fragment's views after it stops; nulling the field stops a later onStop from cancelling
        // the same task again.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * Holds the running load so onStop can cancel it.
     */
    private UpdateAsyncTask updateAsyncTask;

    @Override
    protected void updateView() {
        // The dialog is dismissed at the end of the callback below.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<Map<String, String>>() {
            @Override
            public void callBack(Map<String, String> result, Object... listener) {
                // Copies the task's map so the adapter reads a map owned by the fragment.
                ownerMap = new HashMap<>(result);
                List<ItemDevice> onlineList = new ArrayList<>();
                List<ItemDevice> offlineList = new ArrayList<>();
                // listener[0] is the device list passed by UpdateAsyncTask.onPostExecute; the
                // instanceof checks skip anything else, so a non-list leaves both sections empty.
                if (listener[0] instanceof List) {
                    for (Object item : (List) listener[0]) {
                        if (item instanceof ItemDevice) {
                            ItemDevice itemDevice = (ItemDevice) item;
                            if (itemDevice.isOffline()) {
                                offlineList.add(itemDevice);
                            } else {
                                onlineList.add(itemDevice);
                            }
                        }
                    }
                }
                // Example: 3 online and 2 offline devices give 7 entries: title, 3 devices, title,
                // 2 devices. A section with no devices gets no title.
                contentAdapter.itemDeviceList.clear();
                if (onlineList.size() > 0) {
                    contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, getString(R.string.device_online)));
                    contentAdapter.itemDeviceList.addAll(onlineList);
                }
                if (offlineList.size() > 0) {
                    contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, getString(R.string.device_offline)));
                    contentAdapter.itemDeviceList.addAll(offlineList);
                }
                contentAdapter.notifyDataSetChanged();
                // With zero devices the no-device text replaces the list container.
                tvNoDevice.setVisibility((onlineList.size() + offlineList.size()) > 0 ? View.GONE : View.VISIBLE);
                rlHasDevice.setVisibility((onlineList.size() + offlineList.size()) > 0 ? View.VISIBLE : View.GONE);
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    /**
     * Besides the base handling, a failed update shows the empty-state text instead of the list.
     */
    @Override
    protected void updateFail() {
        super.updateFail();
        tvNoDevice.setVisibility(View.VISIBLE);
        rlHasDevice.setVisibility(View.GONE);
    }

    /**
     * Left empty: nothing in this screen is enabled or disabled.
     */
    @Override
    protected void setViewEnabled(boolean enable) {
    }

    /**
     * Renders itemDeviceList, where title rows and device rows share the ItemDevice type and are
     * told apart only by mac.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        static final int ITEM_VIEW_TYPE_TITLE = 0;
        static final int ITEM_VIEW_TYPE_DEVICE = 1;
        /**
         * Filled only by updateView's callback; the order of entries is the order of rows.
         */
        private List<ItemDevice> itemDeviceList = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // Every entry needs a non-null mac, since equals is called on it.
            if (itemDeviceList.get(position).getMac().equals(MAC_TITLE))
                return ITEM_VIEW_TYPE_TITLE;
            else
                return ITEM_VIEW_TYPE_DEVICE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than title falls through to a device row.
            switch (viewType) {
                case ITEM_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
                case ITEM_VIEW_TYPE_DEVICE:
                default:
                    return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);
            // Title rows use only showName; all other rows are device rows.
            if (viewHolder.getItemViewType() != ITEM_VIEW_TYPE_TITLE) {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
                // The listener is set again on every bind, so a recycled holder opens the device
                // now bound to it, not an earlier one.
                deviceViewHolder.llInfo.setOnClickListener(v -> {
                    forwardPage(DeviceInformationFragment.newInstance(itemDevice.getMac()), true);
                });
                deviceViewHolder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
                // A null or empty show name shows the generic unknown text.
                deviceViewHolder.tvName.setText(TextUtils.isEmpty(itemDevice.getShowName()) ? context.getString(R.string.gen_unknown) : itemDevice.getShowName());
                // No pid means no owner; otherwise the owner name is looked up in ownerMap, which
                // returns null when no stored profile has this pid.
                if (TextUtils.isEmpty(itemDevice.getPid())) {
                    deviceViewHolder.tvOwner.setText(R.string.gen_unassigned);
                } else {
                    deviceViewHolder.tvOwner.setText(ownerMap.get(itemDevice.getPid()));
                }
                if (itemDevice.isOffline()) {
                    deviceViewHolder.tvTime.setVisibility(View.VISIBLE);
                    // lastActive is compared with seconds since the epoch. Example: a difference
                    // of 90000 s gives day 1 and the singular day text with "1"; 7200 s gives 0
                    // days, 2 hours and the plural hours text; under 60 s gives an empty string.
                    // hours and minute are totals, but each is only used when the larger unit is
                    // 0.
                    long timeDiff = System.currentTimeMillis() / 1000 - itemDevice.getLastActive();
                    long day = TimeUnit.SECONDS.toDays(timeDiff);
                    long hours = TimeUnit.SECONDS.toHours(timeDiff);
                    long minute = TimeUnit.SECONDS.toMinutes(timeDiff);
                    String timeText = day > 0 ? context.getString(day > 1 ? R.string.time_desc_days : R.string.time_desc_day, String.valueOf(day))
                            : hours > 0 ? context.getString(hours > 1 ? R.string.time_desc_hours : R.string.time_desc_hour, String.valueOf(hours))
                            : minute > 0 ? context.getString(minute > 1 ? R.string.time_desc_mins : R.string.time_desc_min, String.valueOf(minute))
                            : "";
                    deviceViewHolder.tvTime.setText(timeText);
                } else {
                    deviceViewHolder.tvTime.setVisibility(View.GONE);
                }
                // Only unassigned devices get a suggestion: the first other entry with an equal
                // parsName and a non-empty pid wins. The bound device's parsName must be non-null,
                // since equals is called on it.
                if (TextUtils.isEmpty(itemDevice.getPid())) {
                    // Suggest the owner of another device with the same name
                    String suggestionOwner = null;
                    String suggestionPID = null;
                    for (int i = 0; i < itemDeviceList.size(); i++) {
                        if (i != position) {
                            ItemDevice temp = itemDeviceList.get(i);
                            if (itemDevice.getParsName().equals(temp.getParsName())) {
                                if (!TextUtils.isEmpty(temp.getPid())) {
                                    suggestionPID = temp.getPid();
                                    suggestionOwner = ownerMap.get(temp.getPid());
                                    break;
                                }
                            }
                        }
                    }
                    // Both the pid and the owner's name must be non-empty, so a pid with no stored
                    // profile gives no alert.
                    if (!TextUtils.isEmpty(suggestionPID) && !TextUtils.isEmpty(suggestionOwner)) {
                        deviceViewHolder.ivAlert.setVisibility(View.VISIBLE);
                        // Effectively final copies that the click lambda can capture.
                        String finalSuggestionOwner = suggestionOwner;
                        String finalSuggestionPID = suggestionPID;
                        deviceViewHolder.ivAlert.setOnClickListener(v -> DialogUtil.showConfirmDialog(activity,
                                getString(R.string.device_suggestion_title),
                                getString(R.string.device_suggestion_desc, finalSuggestionOwner),
                                getString(R.string.caption_okay_button), null, getString(R.string.caption_cancel_button),
                                new DialogCallBack() {
                                    @Override
                                    public void callBack(Object... listener) {
                                        // Only the positive button acts; listener[0] carries the
                                        // pressed button id.
                                        if ((int) listener[0] == DialogInterface.BUTTON_POSITIVE) {
                                            // The patch is built from just the mac and the
                                            // suggested pid.
                                            ItemDevice patchDevice = new ItemDevice(itemDevice.getMac());
                                            patchDevice.setPid(finalSuggestionPID);
                                            DialogUtil.showProgressDialog(activity);
                                            // Kept in the fragment's field so onStop can cancel
                                            // it.
                                            syncAsyncTask = new SyncAsyncTask(itemDevice.getMac(), new AsyncTaskCallBack<APIResult>() {
                                                @Override
                                                public void callBack(APIResult apiResult, Object... listener) {
                                                    DialogUtil.dismiss();
                                                    // On success the in-memory item takes the new pid
                                                    // and only that row is rebound, which hides the
                                                    // alert since the device now has a pid.
                                                    if (apiResult.isSuccess()) {
                                                        itemDevice.setPid(finalSuggestionPID);
                                                        contentAdapter.notifyItemChanged(position);
                                                    } else {
                                                        // Failures are passed whole to ErrorHandleUtil with
                                                        // the activity.
                                                        ErrorHandleUtil.handle(activity, apiResult);
                                                    }
                                                }
                                            });
                                            syncAsyncTask.execute(patchDevice);
                                        }
                                    }
                                }));
                    } else {
                        deviceViewHolder.ivAlert.setVisibility(View.GONE);
                    }

                } else {
                    deviceViewHolder.ivAlert.setVisibility(View.GONE);
                }
            } else {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                titleViewHolder.tvTitle.setText(itemDevice.getShowName());
            }
        }

        @Override
        public int getItemCount() {
            return itemDeviceList.size();
        }

        /**
         * Fields are filled by DeviceFragment$ContentAdapter$TitleViewHolder_ViewBinding when
         * bound in the constructor.
         */
        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;

            TitleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Fields are filled by DeviceFragment$ContentAdapter$DeviceViewHolder_ViewBinding when
         * bound in the constructor.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ll_info)
            View llInfo;
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.iv_alert)
            ImageView ivAlert;
            @BindView(R.id.tv_owner)
            TextView tvOwner;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_time)
            TextView tvTime;

            DeviceViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * The most recent assignment task, cancelled in onStop.
     */
    SyncAsyncTask syncAsyncTask;

    /**
     * Static, so it keeps no reference to the fragment; the result goes back only through the
     * callback on the main thread.
     */
    static class SyncAsyncTask extends AsyncTask<ItemDevice, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private String deviceMac;

        SyncAsyncTask(String deviceMac, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.deviceMac = deviceMac;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemDevice... usages) {
            // Checks run in order: network first, then exactly one non-null patch device; either
            // failure returns an error result without calling the API.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            if (usages == null || usages.length != 1 || usages[0] == null)
                return APIResult.errorParameter();
            ItemDeviceDao itemDeviceDao = LCApplication.getInstance().getDB().itemDeviceDao();
            ItemDevice dbItemDevice = itemDeviceDao.getByMac(deviceMac);
            ItemDevice patchDevice = usages[0];
            // The box id comes from shared preferences under "PrefBoxId"; when it is absent or
            // empty, errorBox is returned and no request is made.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                APIResult result = APIService.patchDevice(boxId, patchDevice);
                // The stored row is changed only when the server accepts the patch, so the local
                // pid follows the server.
                if (result.isSuccess()) {
                    dbItemDevice.setPid(patchDevice.getPid());
                    itemDeviceDao.update(Collections.singletonList(dbItemDevice));
                }
                return result;
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // The callback is optional; without one the result is dropped.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Maps profile id to profile name; replaced wholesale by each update and read by
     * onBindViewHolder.
     */
    private Map<String, String> ownerMap = new HashMap<>();

    /**
     * Static, so it holds no fragment reference. Its fields are filled in doInBackground and read
     * in onPostExecute on the main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private Map<String, String> ownerMap = new HashMap<>();
        private List<ItemDevice> itemDeviceList = new ArrayList<>();
        private AsyncTaskCallBack<Map<String, String>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<Map<String, String>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase database = LCApplication.getInstance().getDB();
            itemDeviceList = database.itemDeviceDao().getAll();
            List<ItemProfile> profileList = database.itemProfileDao().getAll();
            // If two profiles share an id, the later one in the list wins.
            for (ItemProfile profile : profileList)
                ownerMap.put(profile.getId(), profile.getName());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                // The map goes out as the result and the device list as listener[0], which is
                // where updateView's callback reads them.
                asyncTaskCallBack.callBack(ownerMap, itemDeviceList);
            }
        }
    }

}
