/*
 * Shows one profile's settings page: a header with avatar and name, navigation rows for devices,
 * content filter, websites, app management and bedtime, and switches for management rules,
 * internet access and bedtime. updateView runs UpdateAsyncTask to read the profile, its bedtimes
 * and its device count from the local database, then fills every row and switch from that data. A
 * user toggle dims or enables rows at once and starts a SyncAsyncTask that patches the remote box
 * and, on success, the stored profile. The shared asyncTaskCallBack then either keeps the change
 * or flips the switch back and restores the dimming. itemProfile and itemBedtimeList are shared
 * between the load callback, the switch listeners and internetStatusCheck, so the listeners rely
 * on a completed load.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemProfileDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ProfileSettingsFragment extends BaseFragment {
    /**
     * Reads the profile, its bedtimes and its device count off the main thread and hands all three
     * to the callback as (profile, [bedtimeList, devicesCount]).
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private String itemProfileId;
        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        private ItemProfile itemProfile;
        private List<ItemBedtime> itemBedtimeList;
        private int devicesCount;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase database = LCApplication.getInstance().getDB();
            itemProfile = database.itemProfileDao().getById(itemProfileId);
            itemBedtimeList = database.itemBedtimeDao().getByPid(itemProfileId);
            devicesCount = database.itemDeviceDao().getByPid(itemProfileId).size();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemProfile, itemBedtimeList, devicesCount);
            }
        }
    }

    /**
     * Sends one changed setting, chosen by syncConfig, to the box and mirrors it into the local
     * profile row only if the remote call succeeds.
     */
    private static class SyncAsyncTask extends AsyncTask<Object, Void, APIResult> {
        private String itemProfileId;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private SyncConfig syncConfig;

        SyncAsyncTask(String itemProfileId, SyncConfig syncConfig, AsyncTaskCallBack<APIResult>
                asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Object... objects) {


            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();

            // A missing network or a wrong argument count returns an error result without touching
            // the database or the box.
            if (objects == null || objects.length != 1)
                return APIResult.errorParameter();

            ItemProfileDao itemProfileDao = LCApplication.getInstance().getDB().itemProfileDao();
            ItemProfile oldItemProfile = itemProfileDao.getById(itemProfileId);
            // The patch body is a fresh profile carrying only the id and the one field being
            // changed.
            ItemProfile newItemProfile = new ItemProfile(itemProfileId);
            if (syncConfig == SyncConfig.SYNC_NAME)
                newItemProfile.setName((String) objects[0]);
            // The internet switch shows "available", so its checked state is inverted before it is
            // stored as the disable flag. For example, checked = true gives internetDisable =
            // false.
            if (syncConfig == SyncConfig.SYNC_MANAGEMENT)
                newItemProfile.setManagementEnable((boolean) objects[0]);
            else if (syncConfig == SyncConfig.SYNC_INTERNET)
                newItemProfile.setInternetDisable(!((boolean) objects[0]));
            else if (syncConfig == SyncConfig.SYNC_BEDTIME)
                newItemProfile.setBedtimeEnable((boolean) objects[0]);

            // Without a stored box id nothing is sent and the local profile stays unchanged.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                APIResult result = APIService.patchProfile(boxId, newItemProfile, null);
                // The local row is rewritten only after the box accepts the change, so a failed
                // patch leaves the stored profile as it was.
                if (result.isSuccess()) {
                    if (syncConfig == SyncConfig.SYNC_NAME)
                        oldItemProfile.setName((String) objects[0]);
                    if (syncConfig == SyncConfig.SYNC_MANAGEMENT)
                        oldItemProfile.setManagementEnable((boolean) objects[0]);
                    else if (syncConfig == SyncConfig.SYNC_INTERNET)
                        oldItemProfile.setInternetDisable(!((boolean) objects[0]));
                    else if (syncConfig == SyncConfig.SYNC_BEDTIME)
                        oldItemProfile.setBedtimeEnable((boolean) objects[0]);

                    itemProfileDao.update(oldItemProfile);
                }

                return result;
            } else {
                return APIResult.errorBox(boxId);
            }


        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result, syncConfig);
            }
        }
    }

    private enum SyncConfig {
        SYNC_NAME,
        SYNC_MANAGEMENT,
        SYNC_INTERNET,
        SYNC_BEDTIME;
    }

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_devices)
    View vDevices;
    @BindView(R.id.layout_content_filter)
    View vContentFilter;
    @BindView(R.id.layout_websites)
    View vWebsites;
    @BindView(R.id.layout_app_management)
    View vAppManagement;
    @BindView(R.id.layout_bedtime)
    View vBedtime;
    @BindView(R.id.tv_internet)
    TextView tvInternet;
    @BindView(R.id.sc_rule)
    SwitchCompat scRule;
    @BindView(R.id.sc_internet)
    SwitchCompat scInternet;
    private ProfileIncludedLayout icDevices = new ProfileIncludedLayout();
    private ProfileIncludedLayout icContentFilter = new ProfileIncludedLayout();
    private ProfileIncludedLayout icWebsites = new ProfileIncludedLayout();
    /**
     * Holds the views of one included row. Each of the five rows gets its own instance, bound to
     * its container view in onCreateView.
     */
    private ProfileIncludedLayout icAppManagement = new ProfileIncludedLayout(); static class ProfileIncludedLayout {
        @BindView(R.id.rl_title)
        View rlTitle;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.sc_value)
        SwitchCompat scValue;
    }
    private ProfileIncludedLayout icBedtime = new ProfileIncludedLayout();

    private String itemProfileId;
    private ItemProfile itemProfile;
    private List<ItemBedtime> itemBedtimeList;
    private Bitmap bitmap;

    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    /**
     * The profile id travels in the fragment arguments and is read back in onCreate.
     */
    static ProfileSettingsFragment newInstance(String itemProfileId) {
        ProfileSettingsFragment fragment = new ProfileSettingsFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            itemProfileId = args.getString("ItemProfileId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        // The fragment must be bound first, because the vDevices…vBedtime containers that the row
        // holders bind against are filled by this call.
        ButterKnife.bind(this, v);
        ButterKnife.bind(icDevices, vDevices);
        ButterKnife.bind(icContentFilter, vContentFilter);
        ButterKnife.bind(icWebsites, vWebsites);
        ButterKnife.bind(icAppManagement, vAppManagement);
        ButterKnife.bind(icBedtime, vBedtime);
        return v;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //region segment: view init
        icDevices.ivIcon.setImageResource(R.drawable.ic_device);
        icDevices.ivIcon.setVisibility(View.VISIBLE);
        icDevices.tvTitle.setText(R.string.profile_devices);
        icDevices.tvDesc.setVisibility(View.VISIBLE);

        scRule.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed() is true only for a real user toggle, so the setChecked calls made while
            // loading data or rolling back a failed sync do not start another sync.
            if (buttonView.isPressed()) {
                managementRulesGrayOut(isChecked ? 1.0f : 0.5f);
                DialogUtil.showProgressDialog(activity);
                // The listener reads asyncTaskCallBack when it is clicked, so assigning that field
                // later in this method is enough.
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_MANAGEMENT,
                        asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });

        icContentFilter.ivIcon.setImageResource(R.drawable.ic_content_filter);
        icContentFilter.ivIcon.setVisibility(View.VISIBLE);
        icContentFilter.tvTitle.setText(R.string.profile_smart_content_filter);
        icContentFilter.tvDesc.setVisibility(View.VISIBLE);

        icWebsites.ivIcon.setImageResource(R.drawable.ic_website);
        icWebsites.ivIcon.setVisibility(View.VISIBLE);
        icWebsites.tvTitle.setText(R.string.profile_exceptional_websites);
        icWebsites.tvDesc.setVisibility(View.VISIBLE);

        icAppManagement.ivIcon.setImageResource(R.drawable.ic_application);
        icAppManagement.ivIcon.setVisibility(View.VISIBLE);
        icAppManagement.tvTitle.setText(R.string.profile_app_management);
        icAppManagement.tvDesc.setVisibility(View.VISIBLE);

        scInternet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                // The bedtime row is dimmed at once from the new internet state, before the box
                // answers.
                internetAccessGrayOut(isChecked, icBedtime.scValue.isChecked());
                internetStatusCheck(isChecked, itemProfile.getBedtimeEnable());
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_INTERNET,
                        asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });

        icBedtime.ivIcon.setImageResource(R.drawable.ic_bedtime);
        icBedtime.ivIcon.setVisibility(View.VISIBLE);
        icBedtime.tvTitle.setText(R.string.profile_bed_time);
        icBedtime.tvDesc.setVisibility(View.VISIBLE);
        icBedtime.scValue.setVisibility(View.VISIBLE);
        icBedtime.scValue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                // The internet state comes from the stored profile's disable flag, inverted to
                // mean "internet on".
                internetStatusCheck(!itemProfile.getInternetDisable(), isChecked);
                internetAccessGrayOut(scInternet.isChecked(), isChecked);
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_BEDTIME,
                        asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });
        // The bedtime title row opens the schedule page. internetAccessGrayOut disables it unless
        // both internet and bedtime are on.
        icBedtime.rlTitle.setOnClickListener(view1 -> forwardPage(BedtimeFragment.newInstance
                (itemProfileId), true));
        //endregion

        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                // objects[0] is the SyncConfig that SyncAsyncTask passes to the callback.
                SyncConfig config = (SyncConfig) objects[0];
                DialogUtil.dismiss();
                // On success only the name and bedtime cases copy anything into the in-memory
                // profile. The bedtime flag is copied so that later status checks see the new
                // value.
                if (result.isSuccess()) {
                    if (config == SyncConfig.SYNC_NAME) {
                        tvName.setText(itemProfile.getName());
                    } else if (config == SyncConfig.SYNC_BEDTIME) {
                        itemProfile.setBedtimeEnable(icBedtime.scValue.isChecked());
                    }
                } else {
                    ErrorHandleUtil.handle(activity, result);
                    // On failure the switch is flipped back to its previous state and the dimming
                    // is recomputed from that restored state. For example, a failed attempt to
                    // turn rules on leaves checked = true, so the switch returns to false at alpha
                    // 0.5.
                    if (config == SyncConfig.SYNC_MANAGEMENT) {
                        boolean checked = scRule.isChecked();
                        scRule.setChecked(!checked);
                        managementRulesGrayOut(checked ? 0.5f : 1.0f);
                    } else if (config == SyncConfig.SYNC_INTERNET) {
                        boolean checked = scInternet.isChecked();
                        scInternet.setChecked(!checked);
                        internetAccessGrayOut(!checked, icBedtime.scValue.isChecked());
                        internetStatusCheck(!checked, itemProfile.getBedtimeEnable());
                    } else if (config == SyncConfig.SYNC_BEDTIME) {
                        boolean checked = icBedtime.scValue.isChecked();
                        icBedtime.scValue.setChecked(!checked);
                        internetAccessGrayOut(scInternet.isChecked(), !checked);
                        internetStatusCheck(!itemProfile.getInternetDisable(), !checked);
                    }
                }
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color
                        .holo_blue_light);
        // A pull-to-refresh asks the parent tab fragment to reload and stops the spinner at once,
        // without waiting for the reload.
        srlRefresh.setOnRefreshListener(() -> {
            ProfileTabFragment f = (ProfileTabFragment) getParentFragment();
            if (f != null)
                f.refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only when the scroll view is at its top, so scrolling up
        // inside the page does not trigger it.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled
                (scrollView.getScrollY() == 0));
    }

    @Override
    protected void syncViewData() {
        // A missing timestamp defaults to 0, so the interval becomes the full current time and
        // exceeds any smaller threshold.
        long boxRefreshInterval = System.currentTimeMillis() - SharedPrefUtil.getSharedPref
                ("PrefLastUpdateBox", 0L);
        long usageRefreshInterval = System.currentTimeMillis() - SharedPrefUtil.getSharedPref
                ("PrefLastUpdateUsage", 0L);
        // The page is redrawn only when both the box data and the usage data were updated within
        // the threshold. Otherwise it returns without touching the views.
        if (boxRefreshInterval >= Constants.THRESHOLD_LAST_UPDATE_MS || usageRefreshInterval >= Constants.THRESHOLD_LAST_UPDATE_MS)
            return;

        updateView();
    }

    @Override
    protected void updateView() {
        // The progress dialog shown here is dismissed at the end of the success callback.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile itemProfile, Object... objects) {
                if (itemProfile == null) {
                    updateFail();
                    return;
                }
                //noinspection unchecked
                List<ItemBedtime> bedtimeList = new ArrayList<>();
                // Only ItemBedtime elements are kept, so a missing or mixed list gives an empty or
                // filtered copy.
                if (objects[0] instanceof List) {
                    for (Object o : ((List) objects[0])) {
                        if (o instanceof ItemBedtime)
                            bedtimeList.add((ItemBedtime) o);
                    }
                }
                // objects[1] is the device count that UpdateAsyncTask supplies.
                int devicesCount = (int) objects[1];
                ProfileSettingsFragment.this.itemProfile = itemProfile;
                itemBedtimeList = new ArrayList<>(bedtimeList);

                ProfileTabFragment f = (ProfileTabFragment) getParentFragment();
                if (f != null)
                    f.setToolBarView(true, ToolBarView.TYPE.BACK, itemProfile.getName());
                try {
                    bitmap = ItemAvatar.getBitmap(itemProfile.getId());
                    ivIcon.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ivIcon.setImageResource(R.mipmap.ic_profile_default);
                }
                tvName.setText(itemProfile.getName());

                String devicesCountStr = String.format(Locale.getDefault(), getString(R.string.profile_devices_count), devicesCount);
                // For a count of 0 or 1 under an English default locale, the formatted text loses
                // its last character.
                if (devicesCount <= 1) {
                    if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
                        devicesCountStr = devicesCountStr.substring(0, devicesCountStr.length() - 1);
                }
                icDevices.tvDesc.setText(devicesCountStr);

                boolean isManagementEnable = itemProfile.getManagementEnable();
                scRule.setChecked(isManagementEnable);

                // The "allowed" figure is the number of entries in the category_name array minus
                // the blocked ones. For example, 12 categories with 3 blocked shows 3 and 9.
                int categoryCount = LCApplication.getInstance().getContext().getResources()
                        .getStringArray(R.array.category_name).length;
                icContentFilter.tvDesc.setText(String.format(Locale.getDefault(), getString(R
                        .string.profile_app_management_count), itemProfile.getBlockedCategories()
                        .size(), (categoryCount - itemProfile.getBlockedCategories().size())));

                icWebsites.tvDesc.setText(String.format(Locale.getDefault(), getString(R.string
                        .profile_exceptional_websites_count), itemProfile.getBlockedWebs().size()));

                icAppManagement.tvDesc.setText(String.format(Locale.getDefault(), getString(R
                                .string.profile_app_management_count),
                        itemProfile.getBlockedApps().size(),
                        itemProfile.getAllowedApps().size()));

                // The management rows are dimmed to 0.5 and disabled when rules are off, the same
                // way the rules switch does it.
                managementRulesGrayOut(isManagementEnable ? 1.0f : 0.5f);

                boolean isInternetDisable = itemProfile.getInternetDisable();
                boolean isBedtimeEnable = itemProfile.getBedtimeEnable();
                scInternet.setChecked(!isInternetDisable);
                icBedtime.scValue.setChecked(isBedtimeEnable);
                // The switches are set before the dimming is computed, so
                // icBedtime.scValue.isChecked() here already equals isBedtimeEnable.
                internetAccessGrayOut(!isInternetDisable, icBedtime.scValue.isChecked());
                internetStatusCheck(!isInternetDisable, isBedtimeEnable);
                // This overrides the enabled state that internetAccessGrayOut just set. The title
                // row follows only the bedtime flag.
                icBedtime.rlTitle.setEnabled(isBedtimeEnable);

                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        // After a failed load the header shows the default avatar, "?" as the name, and the
        // generic parental-control title in the toolbar.
        super.updateFail();
        ivIcon.setImageResource(R.mipmap.ic_profile_default);
        tvName.setText("?");
        ProfileTabFragment f = (ProfileTabFragment) getParentFragment();
        if (f != null)
            f.setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_parental_control);
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        ivEdit.setEnabled(enable);
        vDevices.setEnabled(enable);
        vContentFilter.setEnabled(enable);
        vWebsites.setEnabled(enable);
        vAppManagement.setEnabled(enable);
        vBedtime.setEnabled(enable);
        icBedtime.scValue.setEnabled(enable);
        icBedtime.rlTitle.setEnabled(enable);
        scRule.setEnabled(enable);
        scInternet.setEnabled(enable);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The ImageView is cleared before recycling, so it never draws a recycled bitmap. The next
        // load decodes the avatar again.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivIcon.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
        // cancel(true) stops the task's onPostExecute from running, so the callbacks do not touch
        // views after the fragment stops.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnClick({R.id.iv_edit, R.id.layout_devices, R.id.layout_content_filter, R.id.layout_websites, R.id.layout_app_management})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit:
                // Any leftover temporary photo is deleted before the profile info page opens.
                File tempFile = CommonUtil.getPhotoTempFile();
                if (tempFile.exists()) {
                    boolean delete = tempFile.delete();
                    Timber.d("Result: Temp photo file is delete = %b", delete);
                }
                forwardPage(ProfileUserInfoFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_devices:
                forwardPage(ProfileDeviceFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_content_filter:
                forwardPage(ContentFilterFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_websites:
                // The tab page holds the blocked list first and the allowed list beside it.
                forwardPage(ExceptionalWebsitesTabFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_app_management:
                forwardPage(AppManagementTabFragment.newInstance(itemProfileId), true);
                break;
        }
    }

    private void managementRulesGrayOut(float alpha) {
        // Only an alpha of exactly 1.0 enables the three rule rows. Any other value dims them and
        // disables clicks.
        vContentFilter.setEnabled(alpha == 1.0f);
        icContentFilter.ivIcon.setAlpha(alpha);
        icContentFilter.tvTitle.setAlpha(alpha);
        icContentFilter.tvDesc.setAlpha(alpha);
        vWebsites.setEnabled(alpha == 1.0f);
        icWebsites.ivIcon.setAlpha(alpha);
        icWebsites.tvTitle.setAlpha(alpha);
        icWebsites.tvDesc.setAlpha(alpha);
        vAppManagement.setEnabled(alpha == 1.0f);
        icAppManagement.ivIcon.setAlpha(alpha);
        icAppManagement.tvTitle.setAlpha(alpha);
        icAppManagement.tvDesc.setAlpha(alpha);
    }

    private void internetAccessGrayOut(boolean enableInternet, boolean enableBedtime) {
        // The bedtime row text is fully visible and clickable only when internet and bedtime are
        // both on. The switch itself follows internet alone, so bedtime can still be toggled while
        // its row is dimmed.
        icBedtime.rlTitle.setEnabled(enableInternet && enableBedtime);
        icBedtime.ivIcon.setAlpha(enableInternet && enableBedtime ? 1.0f : 0.5f);
        icBedtime.tvTitle.setAlpha(enableInternet && enableBedtime ? 1.0f : 0.5f);
        icBedtime.tvDesc.setAlpha(enableInternet && enableBedtime ? 1.0f : 0.5f);
        icBedtime.scValue.setAlpha(enableInternet ? 1.0f : 0.5f);
        icBedtime.scValue.setClickable(enableInternet);
    }

    private void internetStatusCheck(boolean enableInternet, boolean enableBedtime) {
        boolean isBedtime = false;
        String bedtimeStr = null, nextBedtimeStr = null;
        String[] weeks = getResources().getStringArray(R.array.weeks);
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so day is 0 to 6 and indexes the weeks
        // array and the bedtime day numbers directly.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar
                .MINUTE);

        if (itemBedtimeList != null && itemBedtimeList.size() != 0) {
            // The previous day wraps from Sunday (0) to Saturday (6).
            int day_1 = day - 1 < 0 ? 6 : day - 1;
            for (ItemBedtime bedtime : itemBedtimeList) {
                int start = bedtime.getFrom();
                int startHour = bedtime.getFromHour();
                int startMinute = bedtime.getFromMinute();
                int end = bedtime.getTo();
                int endHour = bedtime.getToHour();
                int endMinute = bedtime.getToMinute();
                for (Integer d : bedtime.getDays()) {
                    // a bedtime from the previous day that runs past midnight and is still active
                    if (d == day_1 && end < start && currentMinutes < end) {
                        bedtimeStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, " +
                                        "%s",
                                startHour, startMinute, endHour, endMinute, weeks[d].toUpperCase());
                    } else if (d == day) {
                        nextBedtimeStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, " +
                                "%s", startHour, startMinute, endHour, endMinute, weeks[d]
                                .toUpperCase());
                        // An entry that ends before it starts crosses midnight, so its end is
                        // moved into the next day. For example, 22:00 to 06:00 is 1320 to 360, and
                        // 360 becomes 1800, so 23:00 (1380) counts as inside.
                        if (end < start)
                            end += 24 * 60;
                        // Today's entry is still remembered as the next bedtime even when the
                        // current time falls outside it.
                        if (currentMinutes < start || currentMinutes >= end)
                            continue;
                        bedtimeStr = nextBedtimeStr;
                    } else {
                        continue;
                    }
                    // The first active entry found stops both loops, so its text wins over any
                    // later entry.
                    isBedtime = true;
                    break;
                }
                if (isBedtime)
                    break;
            }
        }

        String msg = getString(R.string.profile_internet_access_status_available);
        int msgColor = ContextCompat.getColor(context, R.color.text_available);
        // A disabled internet switch takes priority. The bedtime message appears only when
        // internet is on, bedtime is enabled and an entry is active now.
        if (!enableInternet) {
            msg = getString(R.string.profile_internet_access_status_disable);
            msgColor = ContextCompat.getColor(context, R.color.text_unavailable);
        } else if (enableBedtime && isBedtime) {
            msg = getString(R.string.profile_internet_access_status_bedtime);
            msgColor = ContextCompat.getColor(context, R.color.text_unavailable);
        }
        tvInternet.setText(msg);
        tvInternet.setTextColor(msgColor);
        // The bedtime row shows the active entry first, then the last entry seen for today, and
        // otherwise the no-bedtime text with today's weekday.
        if (!TextUtils.isEmpty(bedtimeStr))
            icBedtime.tvDesc.setText(bedtimeStr);
        else if (!TextUtils.isEmpty(nextBedtimeStr))
            icBedtime.tvDesc.setText(nextBedtimeStr);
        else
            icBedtime.tvDesc.setText(String.format(Locale.getDefault(), "%s, %s", getString(R
                    .string.no_bed_time), weeks[day].toUpperCase()));
    }
}
