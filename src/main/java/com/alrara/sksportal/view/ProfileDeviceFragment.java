/*
 * Shows one profile's devices. The profile id arrives through the fragment arguments, and
 * updateView loads the profile and its devices from the Room database in a background task. The
 * task's callback splits the devices into online and offline groups, which ContentAdapter shows
 * under header rows, and it also fills in the avatar and description or shows a no-device message.
 * Header rows are ItemDevice objects whose mac equals MAC_TITLE, which is how the adapter tells
 * them apart from devices. onStop recycles the avatar bitmap and cancels any pending load.
 */
package com.alrara.sksportal.view;

import android.graphics.Bitmap;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.MappingUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ProfileDeviceFragment extends BaseFragment {
    /**
     * Marker mac value for header rows; getItemViewType compares each row's mac with it to choose
     * the title layout.
     */
    private static final String MAC_TITLE = "TITLE";

    @BindView(R.id.iv_profile)
    RoundedImageView ivProfile;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.rl_has_device)
    RelativeLayout rlHasDevice;
    @BindView(R.id.tv_no_device)
    TextView tvNoDevice;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.fab_edit)
    FloatingActionButton fabEdit;

    /**
     * Profile whose devices are shown; it stays null when the fragment was created without
     * arguments.
     */
    private String itemProfileId;
    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Avatar decoded by the last load, kept so that onStop can recycle it.
     */
    private Bitmap bitmap;

    /**
     * The id is stored under the key ItemProfileId, which onCreate reads back, so the two keys
     * must match.
     */
    public static ProfileDeviceFragment newInstance(String id) {
        ProfileDeviceFragment fragment = new ProfileDeviceFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            itemProfileId = args.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_device, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_devices);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The edit page opens for the same profile id that this fragment shows.
        fabEdit.setOnClickListener(v -> forwardPage(ProfileDeviceEditFragment.newInstance(itemProfileId), true));

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off so the list sits inside the outer ScrollView and scrolls with it
        // rather than on its own.
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        // The spinner is stopped right after refreshViewData returns, so it does not stay up while
        // any work started by that call is still running.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });

        // Pull-to-refresh is allowed only while the scroll view is at the very top; otherwise a
        // downward drag scrolls the content instead of refreshing.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    protected void updateView() {
        // The progress dialog stays up until the callback dismisses it at the end of the load.
        DialogUtil.showProgressDialog(activity);

        // The task hands back the profile and, as the first extra argument, the device list it
        // read.
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile itemProfile, Object... objectList) {
                List<ItemDevice> itemDeviceList = new ArrayList<>();
                List<ItemDevice> offlineList = new ArrayList<>();

                // The slot is checked to be a list and each element is checked to be an
                // ItemDevice, so anything else in that slot yields no rows.
                if (objectList[0] instanceof List) {
                    for (Object object : ((List) objectList[0])) {
                        if (object instanceof ItemDevice) {
                            ItemDevice tmp = (ItemDevice) object;

                            // Offline devices go to their own list; all other devices are treated
                            // as online.
                            if (tmp.isOffline()) {
                                offlineList.add(tmp);
                                continue;
                            }

                            itemDeviceList.add(tmp);
                        }
                    }
                }

                // The list is rebuilt from scratch, and a group gets a header row only when it is
                // non-empty, online first. For example, 2 online and 1 offline device give five
                // rows: online header, 2 devices, offline header, 1 device.
                contentAdapter.clear();
                if (itemDeviceList.size() > 0) {
                    contentAdapter.addItem(new ItemDevice(MAC_TITLE, getString(R.string.device_online)));
                    contentAdapter.addItems(itemDeviceList);
                }

                if (offlineList.size() > 0) {
                    contentAdapter.addItem(new ItemDevice(MAC_TITLE, getString(R.string.device_offline)));
                    contentAdapter.addItems(offlineList);
                }

                contentAdapter.notifyDataSetChanged();

                // Header rows are left out of the count, so in that example totalCount is 3; a
                // count of zero hides the list and shows the no-device text with the profile name.
                int totalCount = itemDeviceList.size() + offlineList.size();

                if (totalCount > 0) {
                    tvNoDevice.setVisibility(View.GONE);
                    rlHasDevice.setVisibility(View.VISIBLE);
                } else {
                    tvNoDevice.setVisibility(View.VISIBLE);
                    tvNoDevice.setText(String.format(Locale.getDefault(), getString(R.string.no_device_owned), itemProfile.getName()));
                    rlHasDevice.setVisibility(View.GONE);
                }

                // A missing avatar file falls back to the default image; the decoded bitmap is
                // kept in the field so onStop can recycle it.
                try {
                    bitmap = ItemAvatar.getBitmap(itemProfileId);
                    ivProfile.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ivProfile.setImageResource(R.mipmap.ic_profile_default);
                }

                tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_devices_owner), itemProfile.getName()));

                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();

        ivProfile.setImageResource(R.mipmap.ic_profile_default);
        tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_devices_owner), "?"));
        tvNoDevice.setVisibility(View.VISIBLE);
        tvNoDevice.setText(String.format(Locale.getDefault(), getString(R.string.no_device_owned), "?"));
        rlHasDevice.setVisibility(View.GONE);
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        // Only the edit button is toggled; the list and the refresh gesture stay active.
        fabEdit.setEnabled(enable);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The default image is set before recycling so the ImageView no longer draws the recycled
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivProfile.setImageResource(R.mipmap.ic_profile_default);
            bitmap.recycle();
            bitmap = null;
        }

        if (updateAsyncTask != null) {
            // Cancelling a task that has not finished makes AsyncTask run onCancelled instead of
            // onPostExecute, so the callback does not update the views of a stopped fragment.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * Reads the profile and its devices off the main thread and passes them to the callback on the
     * main thread. Because the class is static, it reaches the fragment only through the callback
     * it is given.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;
        private String itemProfileId;

        private ItemProfile itemProfile;
        private List<ItemDevice> itemDeviceList = new ArrayList<>();

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            itemProfile = db.itemProfileDao().getById(itemProfileId);
            itemDeviceList = db.itemDeviceDao().getByPid(itemProfileId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (asyncTaskCallBack != null) {
                // The device list is passed as the first extra argument, which is where the
                // fragment's callback looks for it.
                asyncTaskCallBack.callBack(itemProfile, itemDeviceList);
            }
        }
    }

    /**
     * Holds a flat list that mixes header rows and device rows, all stored as ItemDevice. The
     * fragment clears and refills it, then calls notifyDataSetChanged itself, because the add
     * methods do not notify.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_VIEW_TYPE_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_DEVICE = 1;

        private List<ItemDevice> itemDeviceList = new ArrayList<>();

        void addItem(ItemDevice itemDevice) {
            itemDeviceList.add(itemDevice);
        }

        void addItems(List<ItemDevice> deviceList) {
            itemDeviceList.addAll(deviceList);
        }

        void clear() {
            itemDeviceList.clear();
        }

        @Override
        public int getItemViewType(int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);

            // Any entry whose mac equals MAC_TITLE is a header row; every other entry is a device.
            if (itemDevice.getMac().equals(MAC_TITLE)) {
                return ITEM_VIEW_TYPE_TITLE;
            } else {
                return ITEM_VIEW_TYPE_DEVICE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            switch (viewType) {
                case ITEM_VIEW_TYPE_TITLE:
                    viewHolder = new ContentAdapter.TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
                    break;
                case ITEM_VIEW_TYPE_DEVICE:
                // Any unexpected view type falls through to the device layout.
                default:
                    viewHolder = new ContentAdapter.DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device, parent, false));
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);

            if (holder.getItemViewType() == ITEM_VIEW_TYPE_TITLE) {
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.tvTitle.setText(itemDevice.getShowName());
            } else {
                DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
                viewHolder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));

                // An empty or null name shows the generic unknown label instead.
                String showName = TextUtils.isEmpty(itemDevice.getShowName()) ? context.getString(R.string.gen_unknown) : itemDevice.getShowName();
                viewHolder.tvName.setText(showName);
                // The owner line is hidden here as well as in the holder's constructor, since
                // every device in this list belongs to the one profile.
                viewHolder.tvOwner.setVisibility(View.GONE);

                if (itemDevice.isOffline()) {
                    // lastActive is compared with the current time in seconds, so it is taken as
                    // seconds since the epoch; the delta is then split into whole days, hours and
                    // minutes, each rounded down.
                    long lastTime = itemDevice.getLastActive();
                    long now = System.currentTimeMillis() / 1000;
                    long delta = now - lastTime;

                    long days = TimeUnit.SECONDS.toDays(delta);
                    long hours = TimeUnit.SECONDS.toHours(delta);
                    long mins = TimeUnit.SECONDS.toMinutes(delta);

                    String description;
                    // The largest non-zero unit is shown, singular for 1 and plural above 1. For
                    // example, a delta of 90000 gives 1 day, 7200 gives 2 hours and 150 gives 2
                    // minutes; under 60 seconds, or a lastActive in the future, gives empty text.
                    if (days > 0) {
                        description = context.getString(days > 1 ? R.string.time_desc_days : R.string.time_desc_day, String.valueOf(days));
                    } else if (hours > 0) {
                        description = context.getString(hours > 1 ? R.string.time_desc_hours : R.string.time_desc_hour, String.valueOf(hours));
                    } else if (mins > 0) {
                        description = context.getString(mins > 1 ? R.string.time_desc_mins : R.string.time_desc_min, String.valueOf(mins));
                    } else {
                        description = "";
                    }

                    viewHolder.tvTime.setText(description);
                    viewHolder.tvTime.setVisibility(View.VISIBLE);
                } else {
                    // Online rows hide the time line, which a recycled offline row may have left
                    // visible.
                    viewHolder.tvTime.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemDeviceList.size();
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;

            TitleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The title colour is set once per holder from the fragment's resources.
                tvTitle.setTextColor(getResources().getColor(R.color.text_title));
            }
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_owner)
            TextView tvOwner;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_time)
            TextView tvTime;

            DeviceViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The owner line starts hidden, and onBindViewHolder hides it again on each bind.
                tvOwner.setVisibility(View.GONE);
            }
        }
    }
}
