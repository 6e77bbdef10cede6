/*
 * Shows and edits a child profile's bedtime schedules, either for an existing profile or for one
 * still being created. In edit mode each change to the enable switch or to the list starts a
 * SyncAsyncTask that patches the server through APIService and then rewrites the local Room
 * tables; on success updateView reloads the list through UpdateAsyncTask. In create mode, chosen
 * by an empty profile id, changes stay in the adapter's list and the isEnable flag until the post
 * button runs SYNC_CREATE. That step posts the profile held as JSON in the "PrefTempProfileItem"
 * preference, then saves it locally and uploads its avatar and device links. The adapter's list is
 * the one list every path reads and changes.
 */
package com.alrara.sksportal.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemBedtimeDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class BedtimeFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_no_bedtime)
    TextView tvNoBedtime;
    @BindView(R.id.fab_add)
    FloatingActionButton fabAdd;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.cl_action)
    ConstraintLayout clAction;
    private ContentAdapter contentAdapter;
    private String itemProfileId;
    /**
     * isEnable only matters in create mode, where it holds the switch state until the post button
     * sends it.
     */
    private boolean isForCreate, isEnable;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    /**
     * Only the latest sync task is kept, so onStop can cancel just that one.
     */
    private SyncAsyncTask syncAsyncTask;
    private UpdateAsyncTask updateAsyncTask;
    private DialogCallBack dialogCallBack;

    public BedtimeFragment() {
    }

    /**
     * A null or empty id makes onCreate switch the fragment into create mode.
     */
    static BedtimeFragment newInstance(String itemProfileId) {
        BedtimeFragment fragment = new BedtimeFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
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
        // Both a missing argument bundle and an empty string count as create mode.
        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bed_time, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, isForCreate ? R.string.title_profile_create_bed_time : R.string.title_bedtime);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvDesc.setText(R.string.bed_time_desc_enable);
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Callback of bedtime enable switch
        View.OnClickListener onClickListener = v -> {
            boolean isChecked = ((SwitchCompat) v).isChecked();
            if (isChecked) {
                tvDesc.setText(R.string.bed_time_desc_enable);
                rvContent.setAlpha(1.0F);
                fabAdd.setEnabled(true);
                fabAdd.setAlpha(1.0F);
            } else {
                tvDesc.setText(R.string.bed_time_desc_disable);
                rvContent.setAlpha(0.5F);
                fabAdd.setEnabled(false);
                fabAdd.setAlpha(0.5F);
            }
            // Temp saving for create profile
            if (isForCreate) {
                isEnable = isChecked;
            } else {
                // The new switch state is passed as the single Boolean that SYNC_ENABLE requires.
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_ENABLE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        };
        // Set callback of bedtime enable switch
        if (isForCreate) {
            // A new profile starts with bedtime enabled and the switch shown on.
            isEnable = true;
            setSwitchView(true, onClickListener);
        }
        // Callback of bedtime sync result
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(@Nullable APIResult apiResult, Object... args) {
                // Every sync result ends the progress dialog that was opened before the task
                // started.
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    // args[0] is the SyncConfig that SyncAsyncTask.onPostExecute passes back, so a
                    // successful create leaves the screen and the other kinds reload the list.
                    if ((SyncConfig) args[0] == SyncConfig.SYNC_CREATE) {
                        setSwitchView(false, null);
                        popBackStack(ProfileUserInfoFragment.class.getName(), true);
                    } else {
                        updateView();
                    }
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        };
        // Callback of bedtime update dialog
        dialogCallBack = new DialogCallBack() {
            @Override
            public void callBack(Object... params) {
                // The dialog sends three values in order: a result code, the edited ItemBedtime,
                // and the row index, which is -1 for a new entry.
                int resultCode = (int) params[0];
                ItemBedtime itemBedtime = (ItemBedtime) params[1];
                int itemId = (int) params[2];

                if (resultCode == Activity.RESULT_OK) {
                    // Add / Update
                    itemBedtime.setPid(itemProfileId);
                    Timber.d("Result: Set time = %s", itemBedtime.toString());
                    // Index -1 appends the entry; any other index replaces that row, e.g. 1
                    // overwrites the second schedule.
                    if (itemId == -1) {
                        contentAdapter.itemBedtimeList.add(itemBedtime);
                    } else {
                        contentAdapter.itemBedtimeList.set(itemId, itemBedtime);
                    }
                    StringBuilder t = new StringBuilder("Status: Bedtime is =\n");
                    for (int i = 0; i < contentAdapter.getItemCount(); i++) {
                        t.append(contentAdapter.itemBedtimeList.get(i)).append("\n");
                    }
                    Timber.d(t.toString());
                    // Temp saving for create profile
                    if (isForCreate) {
                        // Create mode stays offline: it only redraws, and reads the temporary
                        // profile JSON to put the profile name in bold in the empty-list text.
                        contentAdapter.notifyDataSetChanged();
                        String itemProfileJson = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                        ItemProfile itemProfile = new Gson().fromJson(itemProfileJson, ItemProfile.class);
                        scrollView.setVisibility(contentAdapter.itemBedtimeList.size() > 0 ? View.VISIBLE : View.GONE);
                        tvNoBedtime.setVisibility(contentAdapter.itemBedtimeList.size() > 0 ? View.GONE : View.VISIBLE);
                        tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, itemProfile.getName()), itemProfile.getName()));
                    } else {
                        DialogUtil.showProgressDialog(activity);
                        // The whole list is sent, not just the changed entry, because a successful
                        // update replaces every stored bedtime of the profile.
                        syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_UPDATE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                        syncAsyncTask.execute();
                    }
                } else if (resultCode == -3) {
                    // Delete
                    if (itemId != -1) {
                        contentAdapter.itemBedtimeList.remove(itemId);
                        StringBuilder t = new StringBuilder("Status: Bedtime is =\n");
                        for (int i = 0; i < contentAdapter.getItemCount(); i++) {
                            t.append(contentAdapter.itemBedtimeList.get(i)).append("\n");
                        }
                        Timber.d(t.toString());
                        // Temp saving for create profile
                        if (isForCreate) {
                            contentAdapter.notifyDataSetChanged();
                        } else {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_REMOVE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                            syncAsyncTask.execute();
                        }
                    }
                }
            }
        };
        // The previous and post buttons only appear while a profile is being created.
        clAction.setVisibility(isForCreate ? View.VISIBLE : View.GONE);
        // Refresh
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner is turned off at once instead of when loading ends.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only while the scroll view sits at its top, so pulling down
        // mid-list scrolls instead of refreshing.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    /**
     * Cancelling keeps a finished task from calling back into a stopped fragment; a cancelled
     * AsyncTask skips onPostExecute.
     */
    @Override
    public void onStop() {
        super.onStop();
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
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(@Nullable ItemProfile itemProfile, Object... params) {
                List<ItemBedtime> itemBedtimeList = new ArrayList<>();
                // The list comes as an untyped vararg, so only ItemBedtime elements are kept;
                // anything else gives an empty list and the empty-list message.
                if (params[0] instanceof List) {
                    for (Object itemBedtime : (List<?>) params[0]) {
                        if (itemBedtime instanceof ItemBedtime) {
                            itemBedtimeList.add((ItemBedtime) itemBedtime);
                        }
                    }
                }
                // The adapter gets a new list object, so sync tasks started after this point send
                // the reloaded entries.
                contentAdapter.itemBedtimeList = itemBedtimeList;
                contentAdapter.notifyDataSetChanged();
                scrollView.setVisibility(itemBedtimeList.size() > 0 ? View.VISIBLE : View.GONE);
                tvNoBedtime.setVisibility(itemBedtimeList.size() > 0 ? View.GONE : View.VISIBLE);
                tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, itemProfile.getName()), itemProfile.getName()));
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        scrollView.setVisibility(View.GONE);
        tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, "?"), "?"));
        tvNoBedtime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        fabAdd.setEnabled(enabled);
    }

    /**
     * The post and previous buttons belong to create mode; the add button works in both modes.
     */
    @OnClick({R.id.fab_add, R.id.tv_post, R.id.tv_pre})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_post:
                DialogUtil.showProgressDialog(activity);
                // Create sends isEnable as the single Boolean that SYNC_CREATE checks for.
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_CREATE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                syncAsyncTask.execute(isEnable);
                break;
            case R.id.tv_pre:
                // The title is reset to the previous creation step's title before the step is
                // left.
                setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_content_filter);
                activity.onBackPressed();
                break;
            case R.id.fab_add:
                // Index -1 and no entry open the dialog for a new bedtime, which dialogCallBack
                // then appends.
                DialogUtil.showBedtimeDialog(activity, -1, null, dialogCallBack);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isForCreate) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_content_filter);
        }
        setSwitchView(false, null);
        return super.onBackPressed();
    }

    /**
     * Reads a profile and its bedtimes in the background and returns both to one callback on the
     * main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private String itemProfileId;
        private ItemProfile itemProfile;
        private List<ItemBedtime> itemBedtimeList;
        private AsyncTaskCallBack<ItemProfile> arrayAsyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> arrayAsyncTaskCallBack) {
            this.itemBedtimeList = new ArrayList<>();
            this.itemProfileId = itemProfileId;
            this.arrayAsyncTaskCallBack = arrayAsyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            if (TextUtils.isEmpty(itemProfileId)) {
                String itemProfileJson = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                itemProfile = new Gson().fromJson(itemProfileJson, ItemProfile.class);
                // Create
                // Mon. ~ Fri. start at 21:00 end at 07:00
                itemBedtimeList.add(new ItemBedtime(Arrays.asList(1, 2, 3, 4, 5), 1260, 420, null));
                // Sat. ~ Sun. start at 22:00 end at 08:00
                itemBedtimeList.add(new ItemBedtime(Arrays.asList(0, 6), 1320, 480, null));
            } else {
                itemProfile = LCApplication.getInstance().getDB().itemProfileDao().getById(itemProfileId);
                itemBedtimeList = db.itemBedtimeDao().getByPid(itemProfileId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (arrayAsyncTaskCallBack != null) {
                // The list is passed as the first vararg, which updateView's callback reads as
                // params[0].
                arrayAsyncTaskCallBack.callBack(itemProfile, itemBedtimeList);
            }
        }
    }

    /**
     * Runs one server change, chosen by SyncConfig, and writes the local database only after the
     * server reports success.
     */
    private static class SyncAsyncTask extends AsyncTask<Boolean, Void, APIResult> {

        private String itemProfileId;
        private SyncConfig syncConfig;
        private List<ItemBedtime> itemBedtimeList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, SyncConfig syncConfig, List<ItemBedtime> itemBedtimeList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.syncConfig = syncConfig;
            this.itemBedtimeList = itemBedtimeList;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Boolean... isEnables) {
            // Without a network the request fails at once, before any preference or database read.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            APIResult apiResult = null;
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            // Every sync needs a stored box id; without one the result is a box error.
            if (!TextUtils.isEmpty(boxId)) {
                LCRoomDatabase db = LCApplication.getInstance().getDB();
                ItemProfile itemProfile;
                if (TextUtils.isEmpty(itemProfileId)) {
                    String itemProfileJson = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                    itemProfile = new Gson().fromJson(itemProfileJson, ItemProfile.class);
                } else {
                    itemProfile = db.itemProfileDao().getById(itemProfileId);
                }
                // The patch object starts from just the profile id, so only the fields set below
                // are sent.
                ItemProfile patchProfile = new ItemProfile(itemProfileId);
                if (syncConfig == SyncConfig.SYNC_ENABLE) {
                    // Patch bedtime enable
                    if (isEnables == null || isEnables.length != 1) {
                        return APIResult.errorParameter();
                    }
                    patchProfile.setBedtimeEnable(isEnables[0]);
                    apiResult = APIService.patchProfile(boxId, patchProfile, null);
                    if (apiResult.isSuccess()) {
                        // The local profile keeps the enable flag the server accepted, so a failed
                        // patch leaves the stored value as it was.
                        itemProfile.setBedtimeEnable(isEnables[0]);
                        db.itemProfileDao().update(itemProfile);
                    }
                } else if (syncConfig == SyncConfig.SYNC_UPDATE || syncConfig == SyncConfig.SYNC_REMOVE) {
                    // Patch bedtime
                    apiResult = APIService.patchProfile(boxId, patchProfile, itemBedtimeList);
                    if (apiResult.isSuccess()) {
                        ItemBedtimeDao itemBedtimeDao = db.itemBedtimeDao();
                        itemBedtimeDao.deleteByPid(itemProfileId);
                        itemBedtimeDao.insert(itemBedtimeList);
                    }
                } else if (syncConfig == SyncConfig.SYNC_CREATE) {
                    // SYNC_CREATE needs the single Boolean from the post button.
                    if (isEnables == null || isEnables.length != 1) {
                        return APIResult.errorParameter();
                    }
                    itemProfile.setBedtimeEnable(isEnables[0]);
                    // Post profile
                    apiResult = APIService.postProfile(boxId, itemProfile, itemBedtimeList);
                    if (apiResult.isSuccess()) {
                        // An empty parsed id turns a successful post into a parsing error, and
                        // nothing is saved locally.
                        String profileId = APIParser.parsePostProfile(apiResult);
                        if (TextUtils.isEmpty(profileId)) {
                            return APIResult.errorParsing(apiResult.getResString());
                        }
                        // Save new profile to local
                        itemProfile.setId(profileId);
                        List<ItemProfile> itemProfileList_1 = new ArrayList<>();
                        itemProfileList_1.add(itemProfile);
                        db.itemProfileDao().insert(itemProfileList_1);
                        // Assign new profile id to bedtime list
                        List<ItemBedtime> itemBedtimeList_1 = new ArrayList<>();
                        // New ItemBedtime copies carry the returned id; the adapter's entries keep
                        // their old empty pid.
                        for (ItemBedtime itemBedtime : this.itemBedtimeList) {
                            itemBedtimeList_1.add(new ItemBedtime(itemBedtime.getDays(), itemBedtime.getFrom(), itemBedtime.getTo(), profileId));
                        }
                        // Save new bedtime list to local
                        ItemBedtimeDao itemBedtimeDao = db.itemBedtimeDao();
                        itemBedtimeDao.insert(itemBedtimeList_1);
                        // Put avatar of new profile
                        File file = CommonUtil.getPhotoTempFile();
                        String avatarBase64 = CommonUtil.getBase64FromFile(file);
                        if (!TextUtils.isEmpty(avatarBase64)) {
                            apiResult = APIService.putAvatar(boxId, profileId, avatarBase64);
                            if (apiResult.isSuccess()) {
                                int index = APIParser.parsePutAvatar(apiResult);
                                // Only a positive index from the avatar response is stored as an
                                // ItemAvatar and copied to local files.
                                if (index > 0) {
                                    ItemAvatar itemAvatar = new ItemAvatar(profileId, index);
                                    List<ItemAvatar> itemAvatarList = new ArrayList<>();
                                    itemAvatarList.add(itemAvatar);
                                    db.itemAvatarDao().insert(itemAvatarList);
                                    // Save new avatar to local
                                    File profileDir = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                                    if (!profileDir.exists()) {
                                        boolean isMake = profileDir.mkdir();
                                        Timber.d("Result: Create profile directory = %b", isMake);
                                    }
                                    // The file name embeds the id, e.g. profile id "12" gives
                                    // "p12_avatar.jpg" in the profile folder.
                                    File avatarFile = new File(profileDir, String.format(Locale.getDefault(), "p%s_avatar.jpg", profileId));
                                    try {
                                        CommonUtil.copyFile(new FileInputStream(file), new FileOutputStream(avatarFile));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Patch devices
                        String itemDeviceListJson = SharedPrefUtil.getSharedPref("PrefTempDeviceItemList", null);
                        Type type = new TypeToken<ArrayList<ItemDevice>>() {
                        }.getType();
                        List<ItemDevice> itemDeviceList = new Gson().fromJson(itemDeviceListJson, type);
                        // Add device to new profile
                        for (ItemDevice itemDevice : itemDeviceList) {
                            itemDevice.setPid(profileId);
                        }
                        // With no devices no patch is sent, so the check below sees the result of
                        // the latest step run before it, the avatar upload or the post.
                        if (itemDeviceList.size() > 0) {
                            apiResult = APIService.patchDevices(boxId, itemDeviceList);
                        }
                        // The result returned to the fragment comes from the last request made, so
                        // a failed device patch reports failure after the profile has already been
                        // saved.
                        if (apiResult.isSuccess()) {
                            //Save new devices to local
                            db.itemDeviceDao().update(itemDeviceList);
                        }
                    }
                }
            } else {
                return APIResult.errorBox(boxId);
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // syncConfig is passed back so the fragment's callback can tell a finished create from
            // the other kinds.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult, syncConfig);
            }
        }
    }

    /**
     * Chooses the request SyncAsyncTask sends: SYNC_UPDATE and SYNC_REMOVE run the same branch.
     */
    private enum SyncConfig {
        SYNC_ENABLE, SYNC_UPDATE, SYNC_REMOVE, SYNC_CREATE
    }

    /**
     * An inner class, so the row listeners can reach the fragment's views, flags and tasks.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * The same list object is handed to SyncAsyncTask, so a task sends whatever the list holds
         * when it runs.
         */
        private List<ItemBedtime> itemBedtimeList;

        ContentAdapter() {
            this.itemBedtimeList = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_bedtime, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return itemBedtimeList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemBedtime itemBedtime = itemBedtimeList.get(position);
            // The start and end times go through the same time format string and are then joined
            // by the display string.
            String from = String.format(Locale.getDefault(), getString(R.string.bed_time_time), itemBedtime.getFromHour(), itemBedtime.getFromMinute());
            String end = String.format(Locale.getDefault(), getString(R.string.bed_time_time), itemBedtime.getToHour(), itemBedtime.getToMinute());
            holder.tvTime.setText(String.format(Locale.getDefault(), getString(R.string.bed_time_display), from, end));
            holder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            // Day labels are matched by index, so the abbreviation array and holder.weeks both
            // start at Sunday.
            String[] weeks = context.getResources().getStringArray(R.array.weeks_abbr);
            for (int i = 0; i < holder.weeks.length; i++) {
                TextView tvWeek = holder.weeks[i];
                tvWeek.setText(weeks[i]);
                // A day is highlighted when its index 0–6 is in the entry's day list, e.g. days
                // [0, 6] mark only Sunday and Saturday.
                if (itemBedtime.getDays().contains(i)) {
                    tvWeek.setTextColor(Color.WHITE);
                    tvWeek.setBackgroundResource(R.drawable.ic_circle_select);
                } else {
                    tvWeek.setTextColor(getResources().getColor(R.color.text_value_write));
                    tvWeek.setBackgroundResource(R.drawable.ic_circle_unselect);
                }
            }
            // Taps are ignored while the list is dimmed to 0.5 by the switch; otherwise the dialog
            // opens with this row's index for editing.
            holder.clContent.setOnClickListener(v -> {
                if (rvContent.getAlpha() == 0.5F) {
                    return;
                }
                DialogUtil.showBedtimeDialog(activity, position, itemBedtimeList.get(position), dialogCallBack);
            });
            // Removing works like the dialog's delete branch: create mode just redraws, edit mode
            // sends the shortened list to the server.
            holder.ivRemove.setOnClickListener(v -> {
                if (rvContent.getAlpha() == 0.5F) {
                    return;
                }
                itemBedtimeList.remove(position);
                StringBuilder t = new StringBuilder("Status: Bedtime is =\n");
                for (int i = 0; i < getItemCount(); i++) {
                    t.append(itemBedtimeList.get(i)).append("\n");
                }
                Timber.d(t.toString());
                // Temp saving for create profile
                if (isForCreate) {
                    contentAdapter.notifyDataSetChanged();
                    String itemProfileJson = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                    ItemProfile itemProfile = new Gson().fromJson(itemProfileJson, ItemProfile.class);
                    scrollView.setVisibility(itemBedtimeList.size() > 0 ? View.VISIBLE : View.GONE);
                    tvNoBedtime.setVisibility(itemBedtimeList.size() > 0 ? View.GONE : View.VISIBLE);
                    tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, itemProfile.getName()), itemProfile.getName()));
                } else {
                    DialogUtil.showProgressDialog(activity);
                    syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_REMOVE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                    syncAsyncTask.execute();
                }
            });
        }

        /**
         * Holds one row's views; weeks lists the day labels in the index order used by the
         * entries' day lists.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.cl_content)
            View clContent;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_sunday)
            TextView tvSunday;
            @BindView(R.id.tv_monday)
            TextView tvMonday;
            @BindView(R.id.tv_tuesday)
            TextView tvTuesday;
            @BindView(R.id.tv_wednesday)
            TextView tvWednesday;
            @BindView(R.id.tv_thursday)
            TextView tvThursday;
            @BindView(R.id.tv_friday)
            TextView tvFriday;
            @BindView(R.id.tv_saturday)
            TextView tvSaturday;
            @BindView(R.id.iv_remove)
            ImageView ivRemove;
            TextView[] weeks;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Sunday first, so weeks[i] lines up with day index i in onBindViewHolder.
                weeks = new TextView[]{tvSunday, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday};
            }
        }
    }
}
