/*
 * Lets the user choose which locally stored devices belong to one profile, either while a new
 * profile is being created or while an existing one is edited. UpdateAsyncTask reads the profile,
 * all devices and all profile names from the Room database off the main thread, groups the devices
 * by profile id, and returns them to build a list of titled sections. Tapping a device row toggles
 * it in checkedDeviceList. In create mode the next button saves the selection as JSON in shared
 * preferences and opens the next page. In edit mode any change enables the apply action, and
 * saveChange runs SyncAsyncTask, which sends only the differences to the server and writes them to
 * the database if the request succeeds.
 */
package com.alrara.sksportal.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemDeviceDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ProfileDeviceEditFragment extends BaseFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.cl_action)
    ConstraintLayout clAction;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.tv_post)
    TextView tvPost;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_profile)
    RoundedImageView ivProfile;
    @BindView(R.id.rl_has_device)
    RelativeLayout rlHasDevice;
    @BindView(R.id.ll_profile)
    LinearLayout llProfile;
    @BindView(R.id.tv_no_device)
    TextView tvNoDevice;

    /**
     * Sentinel mac value that marks a header row in the adapter list; rows carrying it are drawn
     * as titles and ignored by clicks.
     */
    private static final String MAC_TITLE = "TITLE";

    private ContentAdapter contentAdapter;
    /**
     * True when no profile id was passed. It shows the previous/next action bar and makes back
     * presses skip the save dialog.
     */
    private boolean isForCreate;
    /**
     * Used only in edit mode: true while the checked set differs from originalDeviceList. It
     * drives the apply action and the save dialog on back.
     */
    private boolean isChanged;
    private String itemProfileId;
    /**
     * checkedDeviceList is the current selection, ownedDeviceList holds the devices assigned to
     * this profile at load time, and originalDeviceList is the baseline for change detection. All
     * three stay null until the load callback runs.
     */
    private List<ItemDevice> checkedDeviceList;
    private List<ItemDevice> ownedDeviceList;
    private List<ItemDevice> originalDeviceList;
    /**
     * Profile picture shown in ivProfile; onStop recycles it.
     */
    private Bitmap bitmap;

    private View.OnClickListener applyListener;
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    /**
     * A null or empty id puts the new fragment in create mode (see onCreate).
     */
    static ProfileDeviceEditFragment newInstance(String itemProfileId) {
        ProfileDeviceEditFragment fragment = new ProfileDeviceEditFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            itemProfileId = bundle.getString("ItemProfileId");
        }
        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_device_edit, container, false);
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK, isForCreate ? R.string.title_profile_create_device : R.string.title_device_manage);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The previous/next buttons appear only in the creation flow; editing uses the toolbar
        // apply action instead.
        clAction.setVisibility(isForCreate ? View.VISIBLE : View.GONE);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Click positions index contentAdapter.itemDeviceList directly, so header rows have to be
        // filtered out before anything is toggled.
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String mac = contentAdapter.itemDeviceList.get(position).getMac();
                // Header rows carry MAC_TITLE. A device with an empty mac is skipped too, so it
                // can never be chosen.
                if (TextUtils.isEmpty(mac) || mac.equals(MAC_TITLE))
                    return;

                ItemDevice item = contentAdapter.itemDeviceList.get(position);
                // contains and remove rely on ItemDevice equality. The objects stored here come
                // from the adapter list, so tapping a row twice restores the previous selection.
                if (checkedDeviceList.contains(item))
                    checkedDeviceList.remove(item);
                else
                    checkedDeviceList.add(item);
                contentAdapter.notifyItemChanged(position);

                if (!isForCreate) {
                    // The size check plus containsAll compares the two lists as sets. With
                    // original {A,B}: checked {B,A} gives false; checked {A} differs in size,
                    // giving true; checked {A,C} lacks B, giving true.
                    isChanged = checkedDeviceList.size() != originalDeviceList.size() || !checkedDeviceList.containsAll(originalDeviceList);
                    // Reverting to the original selection turns the apply action off again.
                    if (isChanged)
                        setApplyView(true, applyListener);
                    else
                        setApplyView(false, null);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Does nothing in create mode or when there is no pending change.
        applyListener = v -> {
            if (!isForCreate && isChanged) {
                saveChange();
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The spinner is stopped right after the reload is started, not when the reload
            // finishes.
            srlRefresh.setRefreshing(false);
        });

        // Pull-to-refresh is allowed only when the scroll view is at the top, so a downward swipe
        // in mid-page scrolls instead of refreshing.
        addOnScrollChangedListener(scrollView, () -> {
            srlRefresh.setEnabled(scrollView.getScrollY() == 0);
        });
    }

    @Override
    protected void updateView() {
        // The dialog is dismissed only at the end of the callback. If onStop cancels the task,
        // AsyncTask skips onPostExecute and the callback never runs.
        DialogUtil.showProgressDialog(activity);

        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new UpdateCallBack() {
            @Override
            void callBack(ItemProfile itemProfile, Map<String, List<ItemDevice>> profileDeviceMap, Map<String, String> profileNameMap, List<ItemDevice> ownedDeviceList, List<ItemDevice> checkedDeviceList, int totalSize) {
                // Copies are taken so that later toggles do not change the task's own lists.
                ProfileDeviceEditFragment.this.ownedDeviceList = new ArrayList<>(ownedDeviceList);
                ProfileDeviceEditFragment.this.checkedDeviceList = new ArrayList<>(checkedDeviceList);
                // A clone of each checked device forms the change baseline. A device whose clone
                // throws is left out of the baseline.
                originalDeviceList = new ArrayList<>();
                for (ItemDevice itemDevice : checkedDeviceList) {
                    try {
                        originalDeviceList.add((ItemDevice) itemDevice.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

                // Sections are built in this order: this profile's devices, then devices with no
                // profile, then each other profile's group in HashMap key order, which is
                // unspecified. Each section starts with a MAC_TITLE row whose display name is the
                // heading text.
                contentAdapter.itemDeviceList.clear();
                // In create mode itemProfileId is null, which is never a map key, so no "own"
                // section is added.
                if (profileDeviceMap.containsKey(itemProfileId)) {
                    contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owen), itemProfile.getName())));
                    contentAdapter.itemDeviceList.addAll(Objects.requireNonNull(profileDeviceMap.get(itemProfileId)));
                }
                if (profileDeviceMap.containsKey("MAIN_PROFILE_ID")) {
                    contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, getString(R.string.profile_devices_edit_unmanaged)));
                    contentAdapter.itemDeviceList.addAll(Objects.requireNonNull(profileDeviceMap.get("MAIN_PROFILE_ID")));
                }
                // Covers every key except the two handled above. A profile id missing from
                // profileNameMap puts a null name into its heading.
                for (String key : profileDeviceMap.keySet()) {
                    if (!key.equals(itemProfileId) && !key.equals("MAIN_PROFILE_ID")) {
                        contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owen), profileNameMap.get(key))));
                        contentAdapter.itemDeviceList.addAll(Objects.requireNonNull(profileDeviceMap.get(key)));
                    }
                }
                contentAdapter.notifyDataSetChanged();

                try {
                    // Create mode shows the photo saved in the temp file by the previous step. A
                    // missing file falls through the catch to the default image.
                    if (isForCreate) {
                        File file = CommonUtil.getPhotoTempFile();
                        if (!file.exists())
                            throw new FileNotFoundException();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 1 decodes the image at full resolution.
                        options.inSampleSize = 1;
                        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    } else {
                        bitmap = ItemAvatar.getBitmap(itemProfile.getId());
                    }
                    ivProfile.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ivProfile.setImageResource(R.mipmap.ic_profile_default);
                }

                tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owner), itemProfile.getName()));

                // totalSize counts every device in the database, not only this profile's. When it
                // is zero the list and the profile header are hidden and the empty message is
                // shown.
                tvNoDevice.setVisibility(totalSize > 0 ? View.GONE : View.VISIBLE);
                llProfile.setVisibility(totalSize > 0 ? View.VISIBLE : View.GONE);
                rlHasDevice.setVisibility(totalSize > 0 ? View.VISIBLE : View.GONE);

                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();

        ivProfile.setImageResource(R.mipmap.ic_profile_default);
        // On a load failure the owner name in the description is shown as "?".
        tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owner), "?"));

        tvNoDevice.setVisibility(View.VISIBLE);
        llProfile.setVisibility(View.GONE);
        rlHasDevice.setVisibility(View.GONE);
    }

    @Override
    protected void setViewEnabled(boolean enable) {

    }

    @Override
    public void onStop() {
        super.onStop();

        // The image view is switched to a resource before the bitmap is recycled, so it never
        // draws a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivProfile.setImageResource(R.mipmap.ic_profile_default);
            bitmap.recycle();
            bitmap = null;
        }

        // Cancelled tasks do not reach onPostExecute, so no callback touches the views after stop.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnClick({R.id.tv_pre, R.id.tv_post})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pre: {
                // Back to the photo step; its toolbar title is restored first.
                setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_photo);
                activity.onBackPressed();
            }
            break;
            case R.id.tv_post: {
                // The selection is stored as JSON under PrefTempDeviceItemList for the next step
                // to read. It is null if loading has not finished.
                String itemDeviceListJson = new Gson().toJson(checkedDeviceList);
                SharedPrefUtil.putSharedPref("PrefTempDeviceItemList", itemDeviceListJson);

                forwardPage(ContentFilterFragment.newInstance(null), false);
            }
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Unsaved edits open the save dialog and consume the back press. The dialog result then
        // chooses between saving, which goes back on success, and discarding.
        if (!isForCreate && isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... result) {
                    if ((int) result[0] == DialogInterface.BUTTON_POSITIVE) {
                        saveChange();
                    } else {
                        // isChanged is cleared before back is issued again, so if the back press
                        // reaches this method a second time it passes through rather than
                        // reopening the dialog.
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
            return true;
        } else {
            // Going back in create mode restores the previous step's toolbar title.
            if (isForCreate)
                setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_photo);
            return super.onBackPressed();
        }
    }

    /**
     * The pending-change flag and the apply action are cleared before the request starts, and a
     * failed result does not set them again.
     */
    private void saveChange() {
        isChanged = false;
        setApplyView(false, null);

        DialogUtil.showProgressDialog(activity);
        // The task copies both lists, so which devices are sent is fixed at the moment of saving;
        // the device objects themselves are still shared.
        syncAsyncTask = new SyncAsyncTask(itemProfileId, ownedDeviceList, checkedDeviceList, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... other) {
                DialogUtil.dismiss();
                // On success the page closes; on failure the error is reported and the user stays
                // on the page.
                if (result.isSuccess()) {
                    activity.onBackPressed();
                } else {
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        });
        syncAsyncTask.execute();
    }

    /**
     * Loads all page data on a worker thread and passes it to the callback on the main thread.
     * Because the class is static, the callback is its only link back to the fragment.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private String itemProfileId;
        private UpdateCallBack updateCallBack;

        private ItemProfile itemProfile;
        private Map<String, List<ItemDevice>> profileDeviceMap;
        private Map<String, String> profileNameMap;
        private List<ItemDevice> ownedDeviceList;
        private List<ItemDevice> checkedDeviceList;
        private int totalSize;

        UpdateAsyncTask(String itemProfileId, UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.updateCallBack = updateCallBack;


            profileDeviceMap = new HashMap<>();
            profileNameMap = new HashMap<>();
            ownedDeviceList = new ArrayList<>();
            checkedDeviceList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();

            // Create mode has no stored profile yet, so the draft saved by the earlier step is
            // read from PrefTempProfileItem.
            if (TextUtils.isEmpty(itemProfileId)) {
                String itemProfileJson = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                itemProfile = new Gson().fromJson(itemProfileJson, ItemProfile.class);
            } else {
                itemProfile = db.itemProfileDao().getById(itemProfileId);
            }

            List<ItemDevice> deviceList = db.itemDeviceDao().getAll();
            // Most recently active devices come first, and ties fall back to ItemDevice's natural
            // order; for example, lastActive 30, 10, 30 sorts to both 30s (ordered by compareTo)
            // and then 10. Using < and > instead of subtraction avoids overflow.
            Collections.sort(deviceList, (lhs, rhs) -> lhs.getLastActive() > rhs.getLastActive() ? -1 : (lhs.getLastActive() < rhs.getLastActive()) ? 1 : lhs.compareTo(rhs));
            for (ItemDevice itemDevice : deviceList) {
                // Devices with no pid are grouped under MAIN_PROFILE_ID, the unassigned section.
                // Each group keeps the sorted order.
                String key = TextUtils.isEmpty(itemDevice.getPid()) ? "MAIN_PROFILE_ID" : itemDevice.getPid();
                List<ItemDevice> tempList = profileDeviceMap.get(key);
                if (tempList == null)
                    tempList = new ArrayList<>();
                tempList.add(itemDevice);
                profileDeviceMap.put(key, tempList);
            }
            // Counts every device, whichever profile it belongs to.
            totalSize = deviceList.size();

            List<ItemProfile> profileList = db.itemProfileDao().getAll();
            for (ItemProfile itemProfile : profileList)
                profileNameMap.put(itemProfile.getId(), itemProfile.getName());

            // Owned and checked start out as the same devices. Both stay empty in create mode.
            if (profileDeviceMap.containsKey(itemProfileId)) {
                ownedDeviceList.addAll(Objects.requireNonNull(profileDeviceMap.get(itemProfileId)));
                checkedDeviceList.addAll(Objects.requireNonNull(profileDeviceMap.get(itemProfileId)));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (updateCallBack != null)
                updateCallBack.callBack(itemProfile, profileDeviceMap, profileNameMap, ownedDeviceList, checkedDeviceList, totalSize);
        }
    }

    private static abstract class UpdateCallBack {
        abstract void callBack(ItemProfile itemProfile, Map<String, List<ItemDevice>> profileDeviceMap, Map<String, String> profileNameMap, List<ItemDevice> ownedDeviceList, List<ItemDevice> checkedDeviceList, int totalSize);
    }

    /**
     * Sends only the changes in device assignment to the server. If the server accepts them, the
     * same changes are written to the database.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private String itemProfileId;
        private List<ItemDevice> ownedDeviceList;
        private List<ItemDevice> checkedDeviceList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, List<ItemDevice> ownedDeviceList, List<ItemDevice> checkedDeviceList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.ownedDeviceList = new ArrayList<>(ownedDeviceList);
            this.checkedDeviceList = new ArrayList<>(checkedDeviceList);
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // With no network, nothing is sent or saved.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();

            List<ItemDevice> resultDeviceList = new ArrayList<>();

            // Newly checked devices get this profile's id, and previously owned devices that were
            // unchecked get an empty pid, which moves them to the unassigned group. For example,
            // owned {A,B} and checked {B,C} sends C→profile and A→""; B is unchanged and is not
            // sent.
            for (ItemDevice itemDevice : checkedDeviceList) {
                if (!ownedDeviceList.contains(itemDevice)) {
                    // The request carries fresh objects holding only the mac and the pid.
                    ItemDevice tempDevice = new ItemDevice(itemDevice.getMac());
                    tempDevice.setPid(itemProfileId);
                    resultDeviceList.add(tempDevice);
                }
            }
            for (ItemDevice itemDevice : ownedDeviceList) {
                if (!checkedDeviceList.contains(itemDevice)) {
                    ItemDevice tempDevice = new ItemDevice(itemDevice.getMac());
                    tempDevice.setPid("");
                    resultDeviceList.add(tempDevice);
                }
            }

            // Without a stored box id no request is made and an error result is returned.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                APIResult apiResult = APIService.patchDevices(boxId, resultDeviceList);
                if (apiResult.isSuccess()) {
                    ItemDeviceDao dao = LCApplication.getInstance().getDB().itemDeviceDao();

                    // The same diff is applied to the full device objects before they are saved.
                    // These objects are shared with the fragment, so its in-memory devices change
                    // as well.
                    for (ItemDevice itemDevice : checkedDeviceList) {
                        if (!ownedDeviceList.contains(itemDevice)) {
                            itemDevice.setPid(itemProfileId);
                        }
                    }
                    // Every checked device is written, including those that did not change.
                    dao.update(checkedDeviceList);

                    for (ItemDevice itemDevice : ownedDeviceList) {
                        if (!checkedDeviceList.contains(itemDevice)) {
                            itemDevice.setPid("");
                        }
                    }
                    dao.update(ownedDeviceList);
                }
                return apiResult;
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(apiResult);
        }
    }


    /**
     * Renders itemDeviceList as a mix of header and device rows; the row type depends only on the
     * mac.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_VIEW_TYPE_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_DEVICE = 1;

        private List<ItemDevice> itemDeviceList;

        ContentAdapter() {
            itemDeviceList = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            String mac = itemDeviceList.get(position).getMac();

            return mac.equals(MAC_TITLE) ? ITEM_VIEW_TYPE_TITLE : ITEM_VIEW_TYPE_DEVICE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_VIEW_TYPE_TITLE) {
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
            } else {
                return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device_edit, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);

            switch (viewHolder.getItemViewType()) {
                case ITEM_VIEW_TYPE_TITLE: {
                    TitleViewHolder holder = (TitleViewHolder) viewHolder;

                    holder.tvTitle.setText(itemDevice.getShowName());
                }
                break;
                case ITEM_VIEW_TYPE_DEVICE: {
                    DeviceViewHolder holder = (DeviceViewHolder) viewHolder;

                    // The icon is chosen from the device's type, model and vendor.
                    holder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));

                    // A device with no display name is shown as the generic "unknown" string.
                    holder.tvName.setText(TextUtils.isEmpty(itemDevice.getShowName()) ? context.getString(R.string.gen_unknown) : itemDevice.getShowName());

                    holder.tvStatus.setText(itemDevice.isOffline() ? R.string.device_offline : R.string.device_online);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(context, itemDevice.isOffline() ? R.color.text_unavailable : R.color.text_available));

                    // The checkbox mirrors membership in checkedDeviceList. Taps go through the
                    // fragment's touch listener, which calls notifyItemChanged to rebind this row.
                    holder.cbChoose.setChecked(checkedDeviceList.contains(itemDevice));
                }
                break;
            }
        }

        @Override
        public int getItemCount() {
            return itemDeviceList.size();
        }


        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.cl_title)
            View clTitle;

            TitleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Every header row gets the block background color in code.
                clTitle.setBackgroundColor(getResources().getColor(R.color.background_block));
            }
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_status)
            TextView tvStatus;
            @BindView(R.id.cb_choose)
            CheckBox cbChoose;

            DeviceViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
