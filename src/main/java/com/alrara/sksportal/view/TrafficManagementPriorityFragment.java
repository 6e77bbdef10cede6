/*
 * Shows and edits traffic priority settings in one list: five category priorities, an entry to the
 * app priority page, and a priority for each online device. updateView runs UpdateAsyncTask, which
 * builds the rows off the main thread from the cached ItemBox QoS data and the local device table,
 * then refills the adapter. A row click opens a reset or choose dialog; on confirm, SyncAsyncTask
 * patches the box through APIService, mirrors the change in the box cache or device table, and the
 * shared asyncTaskCallBack writes the new priority into the clicked row and redraws. The fields
 * lastPosition and dialogAdapter are shared by the click handler, the dialog rows and the dialog
 * callbacks. onStop cancels any task still running.
 */
package com.alrara.sksportal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemQos;
import com.alrara.sksportal.item.ItemQosAppPriority;
import com.alrara.sksportal.item.ItemQosPriority;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TrafficManagementPriorityFragment extends BaseFragment {
    /**
     * These values are stored in the priority field of title rows to tell which section a title
     * heads. The click handler and onBindViewHolder switch on them; they are not list positions.
     */
    private static final int TITLE_CATEGORY = 0;
    private static final int TITLE_APPLICATION = 1;
    private static final int TITLE_DEVICE = 2;

    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.srl_refresh) SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content) RecyclerView rvContent;
    /**
     * One callback is shared by every SyncAsyncTask. The sync kind, clicked row position and
     * chosen priority come back as extra arguments, so it needs no per-click state.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    private ContentAdapter contentAdapter;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private DialogAdapter dialogAdapter;
    /**
     * Labels from the device_priority array. The priority of a category or device row is used
     * directly as an index into it, so stored priorities must lie between 0 and its length minus
     * one.
     */
    private String[] priorityArray;
    /**
     * Index of the checked row in the open choose dialog. It is set before the dialog opens, moved
     * by radio clicks in DialogAdapter, and read by the dialog callback when the user confirms.
     */
    private int lastPosition;
    /**
     * Title row plus five category rows with default priorities. The first rows of the content
     * list must have the same order, names and types, because both the reset check and the reset
     * hint compare a prefix of the same size.
     */
    private List<ItemPriority> categoryDefaultList;
    /**
     * Both tasks are kept so onStop can cancel them. A new click replaces syncAsyncTask, so only
     * the latest sync can be cancelled.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_management_priority, container, false);
        // The @BindView fields must be bound before onViewCreated uses rvContent, srlRefresh and
        // scrollView.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.network_traffic_priority_settings);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // position indexes contentAdapter.itemPriorityList. The same position is handed to
        // SyncAsyncTask and returned to asyncTaskCallBack, so the callback updates the row that
        // was clicked.
        recyclerViewItemClickListener = new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View v, final int position) {
                final ItemPriority itemPriority = contentAdapter.itemPriorityList.get(position);
                switch (itemPriority.getAdapterType()) {
                    case ContentAdapter.ITEM_VIEW_TYPE_TITLE:
                        switch (itemPriority.getPriority()) {
                            case TITLE_CATEGORY:
                                // The reset is offered only if one of the first rows differs from
                                // its default in type, name or priority, as judged by
                                // ItemPriority.equals.
                                boolean isNormal = true;
                                List<ItemPriority> subList = contentAdapter.itemPriorityList.subList(0, categoryDefaultList.size());
                                for (int i = 0; i < categoryDefaultList.size(); i++) {
                                    if (!subList.get(i).equals(categoryDefaultList.get(i))) {
                                        isNormal = false;
                                        break;
                                    }
                                }
                                if (!isNormal) {
                                    DialogUtil.showResetDialog(activity, new DialogCallBack() {
                                        @Override
                                        public void callBack(Object... objects) {
                                            DialogUtil.showProgressDialog(activity);
                                            // The defaults are sent with priority -1. For a title
                                            // row the callback ignores that value and writes the
                                            // default category priorities itself.
                                            syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_CATEGORY, asyncTaskCallBack, position, -1);
                                            syncAsyncTask.execute(categoryDefaultList.toArray(new ItemPriority[0]));
                                        }
                                    });
                                }
                                break;
                            case TITLE_APPLICATION:
                                ItemBox itemBox = ItemBox.getInstance();
                                // Reset is offered only when the cached box holds a non-empty app
                                // priority list. The sync then replaces that list with an empty
                                // one on the box.
                                if (itemBox != null && itemBox.getQos() != null) {
                                    List<ItemQosAppPriority> itemQosAppPriorityList = itemBox.getQos().getQosAppPriority();
                                    if (itemQosAppPriorityList != null && itemQosAppPriorityList.size() > 0) {
                                        DialogUtil.showResetDialog(activity, new DialogCallBack() {
                                            @Override
                                            public void callBack(Object... objects) {
                                                DialogUtil.showProgressDialog(activity);
                                                syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_APPLICATION, asyncTaskCallBack, position, -1);
                                                syncAsyncTask.execute(contentAdapter.itemPriorityList.toArray(new ItemPriority[0]));
                                            }
                                        });
                                    }
                                }
                                break;
                            case TITLE_DEVICE:
                                boolean showReset = false;
                                for (ItemPriority priority : contentAdapter.itemPriorityList) {
                                    // A device row with a nonzero priority makes a reset
                                    // available. Priority 0 is what the device reset writes, so it
                                    // counts as unset here and in the title hint.
                                    if (priority.getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_DEVICE && priority.getPriority() != 0) {
                                        showReset = true;
                                        break;
                                    }
                                }
                                if (showReset) {
                                    DialogUtil.showResetDialog(activity, new DialogCallBack() {
                                        @Override
                                        public void callBack(Object... objects) {
                                            DialogUtil.showProgressDialog(activity);
                                            syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_DEVICE, asyncTaskCallBack, position, -1);
                                            syncAsyncTask.execute(contentAdapter.itemPriorityList.toArray(new ItemPriority[0]));
                                        }
                                    });
                                }
                                break;
                        }
                        break;
                    case ContentAdapter.ITEM_VIEW_TYPE_CATEGORY:
                        // The category dialog leaves out the first priority entry, so its positions are offset by one
                        dialogAdapter = new DialogAdapter(Arrays.asList(priorityArray).subList(1, priorityArray.length));
                        // The stored priority is mapped to its label's index in the shortened
                        // list. Example: priority 3 gives label priorityArray[3], which sits at
                        // index 2. If the label is not in the sublist, indexOf returns -1 and no
                        // row starts checked.
                        lastPosition = dialogAdapter.priorityList.indexOf(priorityArray[itemPriority.getPriority()]);
                        DialogUtil.showChooseDialog(activity, itemPriority.getName(), dialogAdapter, new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                // objects[0] holds the dialog's result code. Only RESULT_OK shows
                                // progress and sends anything.
                                int resultCode = (int) objects[0];
                                if (resultCode == Activity.RESULT_OK) {
                                    DialogUtil.showProgressDialog(activity);

                                    // Builds a copy of the category rows with only the clicked
                                    // row's priority replaced; the adapter's rows stay unchanged
                                    // until the box accepts the change. Names are left null
                                    // because the sync reads only the priorities of entries 1 to
                                    // 5. Example: the checked index 2 becomes priority 3.
                                    List<ItemPriority> syncList = new ArrayList<>();
                                    for (int i = 0; i < categoryDefaultList.size(); i++) {
                                        syncList.add(new ItemPriority(contentAdapter.itemPriorityList.get(i).getAdapterType(), null,
                                                i == position ? lastPosition + 1 : contentAdapter.itemPriorityList.get(i).getPriority()));
                                    }

                                    // The chosen priority is passed on its own so the callback can
                                    // store it on the clicked row after success.
                                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_CATEGORY, asyncTaskCallBack, position, lastPosition + 1);
                                    syncAsyncTask.execute(syncList.toArray(new ItemPriority[0]));
                                }
                            }
                        });
                        break;
                    case ContentAdapter.ITEM_VIEW_TYPE_APPLICATION:
                        // The application row opens no dialog; it moves to the app priority page.
                        forwardPage(new TrafficManagementAppPriorityFragment(), true);
                        break;
                    case ContentAdapter.ITEM_VIEW_TYPE_DEVICE:
                        // Devices use the full label list, so a dialog index equals the priority
                        // value and no offset is applied.
                        dialogAdapter = new DialogAdapter(Arrays.asList(priorityArray));
                        lastPosition = dialogAdapter.priorityList.indexOf(priorityArray[itemPriority.getPriority()]);
                        DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_device_priority), dialogAdapter, new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                int resultCode = (int) objects[0];
                                if (resultCode == Activity.RESULT_OK) {
                                    DialogUtil.showProgressDialog(activity);
                                    // The whole list is sent, but the sync reads only the clicked
                                    // row, by position, to get its MAC.
                                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_DEVICE, asyncTaskCallBack, position, lastPosition);
                                    syncAsyncTask.execute(contentAdapter.itemPriorityList.toArray(new ItemPriority[0]));
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
        // Starts with an empty list. Rows appear once updateView or updateFail fills
        // itemPriorityList.
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(recyclerViewItemClickListener);

        // Runs on the main thread when a sync finishes. The casts must follow the order
        // SyncAsyncTask passes its extras: sync kind, row position, priority. The progress dialog
        // is dismissed first on both success and failure.
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                SyncConfig syncConfig = (SyncConfig) objects[0];
                int position = (int) objects[1];
                int priority = (int) objects[2];
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    ItemPriority itemPriority = contentAdapter.itemPriorityList.get(position);

                    switch (syncConfig) {
                        case SYNC_CATEGORY:
                            // A title row means a category reset. Rows 1 to 5 get the same
                            // priorities as categoryDefaultList, keeping the two lists equal so
                            // the reset hint disappears.
                            if (itemPriority.getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                contentAdapter.itemPriorityList.get(1).setPriority(1);
                                contentAdapter.itemPriorityList.get(2).setPriority(2);
                                contentAdapter.itemPriorityList.get(3).setPriority(3);
                                contentAdapter.itemPriorityList.get(4).setPriority(4);
                                contentAdapter.itemPriorityList.get(5).setPriority(4);
                            } else {
                                itemPriority.setPriority(priority);
                            }
                            break;
                        case SYNC_APPLICATION:
                            // No row holds app priorities. The redraw below re-reads the box
                            // cache, so the app title hint updates.
                            break;
                        case SYNC_DEVICE:
                            if (itemPriority.getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                // A device reset from its title sets priority 0 on every later
                                // row. This relies on device rows being the last ones in the list.
                                for (int i = position + 1; i < contentAdapter.getItemCount(); i++) {
                                    contentAdapter.itemPriorityList.get(i).setPriority(0);
                                }
                            } else {
                                itemPriority.setPriority(priority);
                            }
                            break;
                    }
                    // A full redraw, not a single-item one, so every title row re-evaluates its
                    // reset hint as well as the changed row.
                    contentAdapter.notifyDataSetChanged();
                } else {
                    // On failure the rows are left as they were, so the list keeps showing the
                    // values the box still has.
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        // The spinner is hidden at once rather than when the load finishes.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is enabled only while the scroll view is at the top, so scrolling back
        // up through the content does not start a refresh.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
        priorityArray = getResources().getStringArray(R.array.device_priority);
        categoryDefaultList = new ArrayList<>();
        // These defaults must match the values written by the category reset branch of
        // asyncTaskCallBack and the rows built in updateFail; otherwise the reset check and hint
        // would misjudge the state.
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, getString(R.string.network_traffic_priority_settings_subtitle), 0));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_game), 1));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_streaming), 2));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_normal), 3));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_file), 4));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_p2p), 4));
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the background work. A cancelled AsyncTask does not call
        // onPostExecute, so neither callback touches the views after stop.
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
        // Shows progress, builds the rows off the main thread, then replaces the list contents in
        // the callback, where progress is dismissed.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemPriority>>() {
            @Override
            public void callBack(final List<ItemPriority> list, Object... objects) {
                // Clearing and refilling keeps the same list object that the adapter, click
                // handler and callbacks all read.
                contentAdapter.itemPriorityList.clear();
                contentAdapter.itemPriorityList.addAll(list);
                contentAdapter.notifyDataSetChanged();
                // Removing before adding keeps the listener registered once. It also restores
                // clicks after updateFail removed it.
                rvContent.removeOnItemTouchListener(recyclerViewItemClickListener);
                rvContent.addOnItemTouchListener(recyclerViewItemClickListener);
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // Shows a fixed default layout: the category section with default values, the app entry,
        // and the device title with no device rows. The click listener is removed below, so none
        // of these rows can be changed until a load succeeds.
        contentAdapter.itemPriorityList.clear();
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_settings_subtitle), 0));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_game), 1));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_streaming), 2));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_normal), 3));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_file), 4));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_p2p), 4));
        // For title rows the third argument is a section marker (TITLE_APPLICATION, TITLE_DEVICE),
        // not a priority. The application row's -1 is never used as an index, because its binder
        // sets only the title.
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.title_app_priority), 1));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_APPLICATION, context.getString(R.string.network_traffic_priority_settings_app), -1));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_device), 2));
        contentAdapter.notifyDataSetChanged();
        rvContent.removeOnItemTouchListener(recyclerViewItemClickListener);
    }

    @Override
    protected void setViewEnabled(boolean isOnline) {
    }

    /**
     * Renders itemPriorityList; each row's adapterType is its view type, and each type has its own
     * holder class. Category and device rows read their label from priorityArray.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int ITEM_VIEW_TYPE_TITLE = 0;
        static final int ITEM_VIEW_TYPE_CATEGORY = 1;
        static final int ITEM_VIEW_TYPE_APPLICATION = 2;
        static final int ITEM_VIEW_TYPE_DEVICE = 3;
        private List<ItemPriority> itemPriorityList;

        ContentAdapter() {
            itemPriorityList = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            ItemPriority itemPriority = itemPriorityList.get(position);
            return itemPriority.getAdapterType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An unknown view type falls back to a title holder along with ITEM_VIEW_TYPE_TITLE.
            switch (viewType) {
                case ITEM_VIEW_TYPE_TITLE:
                default:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
                case ITEM_VIEW_TYPE_CATEGORY:
                    // Category and application rows share one layout. Only the category holder
                    // makes the value view visible.
                    return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.view_option, parent, false));
                case ITEM_VIEW_TYPE_APPLICATION:
                    return new ApplicationViewHolder(LayoutInflater.from(context).inflate(R.layout.view_option, parent, false));
                case ITEM_VIEW_TYPE_DEVICE:
                    return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemPriority itemPriority = itemPriorityList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.tvTitle.setText(itemPriority.getName());

                    // The title's priority names its section. tvDesc shows the reset hint only
                    // when that section holds something other than its defaults, matching the
                    // checks in the click handler.
                    switch (itemPriority.getPriority()) {
                        case TITLE_CATEGORY:
                            // List.equals compares element by element with ItemPriority.equals. A
                            // change in type, name or priority in any of the first six rows
                            // therefore shows the hint.
                            List<ItemPriority> subList = itemPriorityList.subList(0, categoryDefaultList.size());
                            titleViewHolder.tvDesc.setVisibility(!subList.equals(categoryDefaultList) ? View.VISIBLE : View.GONE);
                            break;
                        case TITLE_APPLICATION:
                            ItemBox itemBox = ItemBox.getInstance();
                            if (itemBox != null && itemBox.getQos() != null) {
                                List<ItemQosAppPriority> itemQosAppPriorityList = itemBox.getQos().getQosAppPriority();
                                // The hint shows when the cached box holds at least one app
                                // priority entry.
                                titleViewHolder.tvDesc.setVisibility(itemQosAppPriorityList != null && itemQosAppPriorityList.size() != 0 ? View.VISIBLE : View.GONE);
                            }
                            break;
                        case TITLE_DEVICE:
                            titleViewHolder.tvDesc.setVisibility(View.GONE);
                            for (ItemPriority priority : itemPriorityList) {
                                if (priority.getAdapterType() == ITEM_VIEW_TYPE_DEVICE && priority.getPriority() != 0) {
                                    titleViewHolder.tvDesc.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            break;
                    }
                    break;
                case ITEM_VIEW_TYPE_CATEGORY:
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                    categoryViewHolder.tvTitle.setText(itemPriority.getName());
                    // The priority is a direct index into priorityArray. A value outside 0 to
                    // length minus one would throw here.
                    categoryViewHolder.tvValue.setText(priorityArray[itemPriority.getPriority()]);
                    break;
                case ITEM_VIEW_TYPE_APPLICATION:
                    ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder) holder;
                    applicationViewHolder.tvTitle.setText(itemPriority.getName());
                    break;
                case ITEM_VIEW_TYPE_DEVICE:
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                    // The icon and type label come from the device's type, model and vendor. An
                    // empty or null name shows the unknown label instead.
                    deviceViewHolder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemPriority.getDeviceType(), itemPriority.getDeviceModel(), itemPriority.getDeviceVendor()));
                    deviceViewHolder.tvName.setText(TextUtils.isEmpty(itemPriority.getName()) ? context.getString(R.string.gen_unknown) : itemPriority.getName());
                    deviceViewHolder.tvOwner.setText(MappingUtil.getDeviceTypeName(itemPriority.getDeviceType()));
                    deviceViewHolder.tvTime.setText(priorityArray[itemPriority.getPriority()]);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return itemPriorityList.size();
        }

        /**
         * Colours and hint text are set once at creation, so binding only sets the title and
         * toggles the hint's visibility.
         */
        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title) TextView tvTitle;
            @BindView(R.id.tv_desc) TextView tvDesc;

            TitleViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                tvTitle.setTextColor(getResources().getColor(R.color.text_title));
                tvDesc.setTextColor(Color.parseColor("#FFA800"));
                tvDesc.setText(getString(R.string.network_traffic_priority_settings_reset_brief).toUpperCase());
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title) TextView tvTitle;
            @BindView(R.id.tv_value) TextView tvValue;

            CategoryViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                tvValue.setVisibility(View.VISIBLE);
                // tvValue is made visible here; application rows use the same layout but never
                // show it.
                tvValue.setTextColor(getResources().getColor(R.color.text_value_write));
            }
        }

        class ApplicationViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title) TextView tvTitle;

            ApplicationViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon) ImageView ivIcon;
            @BindView(R.id.tv_owner) TextView tvOwner;
            @BindView(R.id.tv_name) TextView tvName;
            @BindView(R.id.tv_time) TextView tvTime;

            DeviceViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                tvTime.setTextColor(getResources().getColor(R.color.text_value_write));
            }
        }
    }

    /**
     * Lists priority labels as radio rows. The checked row is the fragment's lastPosition field,
     * which the dialog callback reads when the user confirms.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
        private List<String> priorityList;

        DialogAdapter(List<String> priorityList) {
            this.priorityList = priorityList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The tag is reset on every bind, so a click reports the row's current position even
            // after the holder is recycled.
            holder.rbChoose.setChecked(position == lastPosition);
            holder.rbChoose.setTag(position);
            holder.rbChoose.setOnClickListener(view -> {
                ((RadioButton) view).setChecked(true);
                // Checks the clicked button and redraws the old and new rows, then records the new
                // position. The redraw happens in a later layout pass, after lastPosition has
                // changed. Example: row 1 checked, row 3 clicked; rows 1 and 3 rebind and only row
                // 3 matches lastPosition.
                int currentPosition = (int) view.getTag();
                dialogAdapter.notifyItemChanged(lastPosition);
                dialogAdapter.notifyItemChanged(currentPosition);
                lastPosition = currentPosition;
            });
            holder.tvName.setText(priorityList.get(position));
            holder.tvName.setTextColor(getResources().getColor(position == lastPosition ? R.color.text_title : R.color.text_primary));

            // A list as long as priorityArray is the device list, since the category list drops
            // the first label. Only the first row of the device dialog shows the description.
            if (priorityList.size() == priorityArray.length && position == 0) {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(R.string.device_priority_desc);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return priorityList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rl_icon) RelativeLayout rlIcon;
            @BindView(R.id.tv_name) TextView tvName;
            @BindView(R.id.tv_desc) TextView tvDesc;
            @BindView(R.id.rb_choose) RadioButton rbChoose;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The icon area is hidden on every choice row.
                rlIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the content rows off the main thread from the cached box and the local device table.
     * The list stays empty when the box or its QoS priority is missing, and the callback then
     * shows an empty list.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private List<ItemPriority> itemPriorityList = new ArrayList<>();
        private AsyncTaskCallBack<List<ItemPriority>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemPriority>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The task is static and holds no fragment, so strings come from the application
            // context.
            Context context = LCApplication.getInstance().getContext();
            ItemBox itemBox = ItemBox.getInstance();

            if (itemBox != null) {
                if (itemBox.getQos() != null && itemBox.getQos().getQosPriority() != null) {
                    ItemQosPriority itemQosPriority = itemBox.getQos().getQosPriority();
                    // Row order matters: indices 1 to 5 are the categories read by position in
                    // SyncAsyncTask and in the reset callback, and device rows must come last for
                    // the device reset in the callback.
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_settings_subtitle), 0));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_game), itemQosPriority.getGame()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_streaming), itemQosPriority.getStreaming()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_normal), itemQosPriority.getNormal()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_file), itemQosPriority.getFile()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_p2p), itemQosPriority.getP2p()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.title_app_priority), 1));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_APPLICATION, context.getString(R.string.network_traffic_priority_settings_app), -1));

                    ItemDeviceDao itemDeviceDao = LCApplication.getInstance().getDB().itemDeviceDao();
                    List<ItemDevice> itemDeviceList = itemDeviceDao.getAll();
                    List<ItemPriority> devicePriorityList = new ArrayList<>();
                    for (ItemDevice itemDevice : itemDeviceList) {
                        // Offline devices get no row, so their priority cannot be changed here.
                        if (!itemDevice.isOffline()) {
                            devicePriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_DEVICE, itemDevice.getShowName(), itemDevice.getCustomizedPriority(), itemDevice.getMac(),
                                    itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor(), itemDevice.getLastActive()));
                        }
                    }
                    // Devices are ordered by display name with String.compareTo, which is
                    // case-sensitive and puts uppercase before lowercase.
                    Collections.sort(devicePriorityList, (itemPriority, other) -> itemPriority.getName().compareTo(other.getName()));

                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_device), 2));
                    itemPriorityList.addAll(devicePriorityList);
                }
            } else Timber.e("Failed: ItemBox is null");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                // Runs on the main thread after doInBackground, and only if the task was not
                // cancelled.
                asyncTaskCallBack.callBack(itemPriorityList);
            }
        }
    }

    /**
     * Sends one priority change to the box and, on success, mirrors it in the cached ItemBox or
     * the device table. The result returns to the fragment with syncConfig, position and priority.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemPriority, Void, APIResult> {
        private SyncConfig syncConfig;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private int priority;
        private int position;

        SyncAsyncTask(SyncConfig syncConfig, AsyncTaskCallBack<APIResult> asyncTaskCallBack, int position, int priority) {
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.position = position;
            this.priority = priority;
        }

        @Override
        protected APIResult doInBackground(ItemPriority... itemPriorities) {
            // Without a network an internet error returns at once, and neither the box nor the
            // database is touched.
            if (!CommonUtil.isNetworkAvailable()) return APIResult.errorInternet();

            APIResult apiResult = null;
            // A missing box id and a missing cached box both return errorBox.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    ItemQos itemQos = itemBox.getQos();
                    ItemQosPriority itemQosPriority;
                    switch (syncConfig) {
                        case SYNC_CATEGORY:
                            // A new priority object is filled from entries 1 to 5 in fixed order:
                            // game, streaming, normal, file, p2p. The array must therefore have at
                            // least six entries laid out like the content list.
                            itemQosPriority = new ItemQosPriority();
                            itemQosPriority.setGame(itemPriorities[1].getPriority());
                            itemQosPriority.setStreaming(itemPriorities[2].getPriority());
                            itemQosPriority.setNormal(itemPriorities[3].getPriority());
                            itemQosPriority.setFile(itemPriorities[4].getPriority());
                            itemQosPriority.setP2p(itemPriorities[5].getPriority());
                            itemQos.setQosPriority(itemQosPriority);
                            apiResult = APIService.patchQos(boxId, itemQos);
                            if (apiResult.isSuccess()) {
                                // The cache is written back only when the box accepts the patch.
                                itemBox.setQos(itemQos);
                                ItemBox.setInstance(itemBox);
                            }
                            break;
                        case SYNC_APPLICATION:
                            // Only a reset from the title row sends anything; it replaces the app
                            // priority list on the box with an empty one.
                            if (itemPriorities[position].getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                itemQos.setQosAppPriority(new ArrayList<>());
                                apiResult = APIService.patchQos(boxId, itemQos);
                                if (apiResult.isSuccess()) {
                                    itemBox.setQos(itemQos);
                                    ItemBox.setInstance(itemBox);
                                }
                            }
                            break;
                        case SYNC_DEVICE:
                            ItemDeviceDao itemDeviceDao = LCApplication.getInstance().getDB().itemDeviceDao();
                            List<ItemDevice> syncDeviceList = new ArrayList<>();

                            // A reset from the title sets priority 0 on every device in the table,
                            // offline ones too, in one request. On success the table is re-read
                            // and saved with the same value.
                            if (itemPriorities[position].getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                List<ItemDevice> allDeviceList = itemDeviceDao.getAll();
                                for (ItemDevice itemDevice : allDeviceList) {
                                    // Patch objects carry only the MAC and the new priority.
                                    ItemDevice patchDevice = new ItemDevice(itemDevice.getMac());
                                    patchDevice.setCustomizedPriority(0);
                                    syncDeviceList.add(patchDevice);
                                }
                                apiResult = APIService.patchDevices(boxId, syncDeviceList);
                                if (apiResult.isSuccess()) {
                                    syncDeviceList.clear();
                                    allDeviceList = itemDeviceDao.getAll();
                                    for (ItemDevice itemDevice : allDeviceList) {
                                        itemDevice.setCustomizedPriority(0);
                                        syncDeviceList.add(itemDevice);
                                    }
                                    itemDeviceDao.update(syncDeviceList);
                                }
                            } else {
                                // A single device is patched by MAC. On success only that device's
                                // stored priority is updated.
                                String mac = itemPriorities[position].getDeviceMac();
                                ItemDevice patchDevice = new ItemDevice(mac);
                                patchDevice.setCustomizedPriority(priority);

                                apiResult = APIService.patchDevice(boxId, patchDevice);
                                if (apiResult.isSuccess()) {
                                    ItemDevice itemDevice = itemDeviceDao.getByMac(mac);
                                    itemDevice.setCustomizedPriority(priority);
                                    syncDeviceList.add(itemDevice);
                                    itemDeviceDao.update(syncDeviceList);
                                }
                            }
                            break;
                    }
                } else {
                    apiResult = APIResult.errorBox(boxId);
                }
            } else {
                apiResult = APIResult.errorBox(boxId);
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                // The extras must stay in the order asyncTaskCallBack casts them: sync kind,
                // position, priority.
                asyncTaskCallBack.callBack(apiResult, syncConfig, position, priority);
            }
        }
    }

    /**
     * One list row. priority is a section marker for titles, a priorityArray index for category
     * and device rows, and -1 for the application row. The device fields are set only by the long
     * constructor and are null otherwise.
     */
    static class ItemPriority {
        private int adapterType;
        private String name;
        private int priority;
        private String deviceMac;
        private String deviceType;
        private String deviceModel;
        private String deviceVendor;
        private long lastActive;

        ItemPriority(int adapterType, String name, int priority) {
            this(adapterType, name, priority, null, null, null, null, 0);
        }

        ItemPriority(int adapterType, String name, int priority, String deviceMac, String deviceType, String deviceModel, String deviceVendor, long lastActive) {
            this.adapterType = adapterType;
            this.name = name;
            this.priority = priority;
            this.deviceMac = deviceMac;
            this.deviceType = deviceType;
            this.deviceModel = deviceModel;
            this.deviceVendor = deviceVendor;
            this.lastActive = lastActive;
        }

        int getAdapterType() {
            return adapterType;
        }

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        int getPriority() {
            return priority;
        }

        void setPriority(int priority) {
            this.priority = priority;
        }

        String getDeviceMac() {
            return deviceMac;
        }

        String getDeviceType() {
            return deviceType;
        }

        String getDeviceModel() {
            return deviceModel;
        }

        String getDeviceVendor() {
            return deviceVendor;
        }

        @Override
        public boolean equals(Object obj) {
            // Rows match on type, name and priority only; device fields and lastActive are
            // ignored. This drives both the category reset check and the reset hint.
            if (obj instanceof ItemPriority) {
                ItemPriority compare = (ItemPriority) obj;
                return compare.getAdapterType() == adapterType
                        && compare.name.equals(name)
                        && compare.getPriority() == priority;
            }
            return super.equals(obj);
        }

        @NonNull
        @Override
        public String toString() {
            return "ItemPriority{" +
                    "adapterType=" + adapterType +
                    ", name='" + name + '\'' +
                    ", priority=" + priority +
                    ", deviceMac='" + deviceMac + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", deviceVendor='" + deviceVendor + '\'' +
                    ", lastActive=" + lastActive +
                    '}';
        }
    }

    /**
     * Says which part of the settings a sync changes. It selects both the request in SyncAsyncTask
     * and the row update in asyncTaskCallBack.
     */
    enum SyncConfig {
        SYNC_CATEGORY, SYNC_APPLICATION, SYNC_DEVICE
    }
}
