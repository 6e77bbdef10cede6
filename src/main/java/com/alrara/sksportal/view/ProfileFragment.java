/*
 * Shows the stored profiles as a list and lets the user add, open or delete them. updateView
 * starts UpdateAsyncTask, which reads every profile with its devices, bedtimes and avatar from the
 * local database off the UI thread. It hands four collections to a callback that replaces
 * ContentAdapter's data. Each row shows the name, a device count and an access status worked out
 * from the profile's flags and bedtime windows against the current clock. Deleting runs
 * SyncAsyncTask, which calls the server, clears local data on success, and lets the callback drop
 * the row. Both tasks are cancelled in onStop, and the adapter's bitmaps are recycled in
 * onDestroy.
 */
package com.alrara.sksportal.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class ProfileFragment extends BaseFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.rl_has_profile)
    RelativeLayout rlHasProfile;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_no_profile)
    TextView tvNoProfile;
    @BindView(R.id.fab_add)
    FloatingActionButton fabAdd;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    /**
     * Kept only so onStop can cancel the load; each updateView call replaces it.
     */
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Only the latest delete task is held, so if two deletes overlap, onStop cancels just the
     * second.
     */
    private SyncAsyncTask syncAsyncTask;
    /**
     * Created in onViewCreated; onDestroy null-checks it because it stays null when no view was
     * ever created.
     */
    ContentAdapter contentAdapter;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run before onViewCreated, which reads the bound fields; ButterKnife fills them
        // through ProfileFragment_ViewBinding.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_parental_control);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The two temporary shared-pref entries and the temp photo are cleared first, so
        // ProfileUserInfoFragment, opened with null, finds none of them left from an earlier
        // visit.
        fabAdd.setOnClickListener(v -> {
            SharedPrefUtil.removeSharedPref("PrefTempProfileItem");
            SharedPrefUtil.removeSharedPref("PrefTempDeviceItemList");
            File tempFile = CommonUtil.getPhotoTempFile();
            if (tempFile.exists()) {
                boolean result = tempFile.delete();
                Timber.d("Result: Temp photo file is delete = %b", result);
            }
            forwardPage(ProfileUserInfoFragment.newInstance(null), true);
        });
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The spinner is cleared as soon as refreshViewData returns, not when new data
            // arrives.
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only while the scroll view is at its very top; at any other
        // offset a downward drag scrolls instead.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    protected void updateView() {
        // Dismissed only inside the callback below, after the data has been applied.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new UpdateCallBack() {
            @Override
            void callBack(List<ItemProfile> itemProfiles, Map<String, List<ItemDevice>> deviceMap, Map<String, List<ItemBedtime>> bedtimeMap, List<Bitmap> bitmaps) {
                // All four collections are replaced together, so index i of itemProfileList and
                // bitmapList again refer to the same profile.
                contentAdapter.itemProfileList.clear();
                contentAdapter.itemProfileList.addAll(itemProfiles);
                contentAdapter.profileDeviceMap.clear();
                contentAdapter.profileDeviceMap.putAll(deviceMap);
                contentAdapter.profileBedtimeMap.clear();
                contentAdapter.profileBedtimeMap.putAll(bedtimeMap);
                contentAdapter.bitmapList.clear();
                contentAdapter.bitmapList.addAll(bitmaps);
                contentAdapter.notifyDataSetChanged();
                // With zero profiles, the empty-state text is shown and the list container is
                // hidden; otherwise the reverse.
                tvNoProfile.setVisibility(itemProfiles.size() > 0 ? View.GONE : View.VISIBLE);
                rlHasProfile.setVisibility(itemProfiles.size() > 0 ? View.VISIBLE : View.GONE);
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // Only itemProfileList is cleared; getItemCount reads just that list, so the list shows
        // empty even though the other collections keep their old entries.
        contentAdapter.itemProfileList.clear();
        contentAdapter.notifyDataSetChanged();
        tvNoProfile.setVisibility(View.VISIBLE);
        rlHasProfile.setVisibility(View.GONE);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        fabAdd.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling means onPostExecute, and so the callback, does not run for that task; the
        // field is nulled so the task is not cancelled twice.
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
    public void onDestroy() {
        super.onDestroy();
        // Adapter bitmaps are recycled on destroy; a null or already-recycled entry is skipped.
        if (contentAdapter != null) {
            for (Bitmap bitmap : contentAdapter.bitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * itemProfileList and bitmapList are parallel lists matched by position, while the device and
     * bedtime maps are keyed by profile id. Any change to one list must be mirrored in the other.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        List<ItemProfile> itemProfileList = new ArrayList<>();
        private Map<String, List<ItemDevice>> profileDeviceMap = new HashMap<>();
        private Map<String, List<ItemBedtime>> profileBedtimeMap = new HashMap<>();
        private List<Bitmap> bitmapList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_profile, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A profile with no device entry in the map counts as 0 devices; a missing bedtime
            // entry skips the bedtime check.
            ItemProfile itemProfile = itemProfileList.get(position);
            List<ItemBedtime> itemBedtimeList = profileBedtimeMap.get(itemProfile.getId());
            holder.ivIcon.setImageBitmap(bitmapList.get(position));
            holder.tvName.setText(itemProfile.getName());
            List<ItemDevice> deviceList = profileDeviceMap.get(itemProfile.getId());
            int deviceCount = deviceList != null ? deviceList.size() : 0;
            String deviceCountStr = String.format(Locale.getDefault(), getString(R.string.profile_devices_count), deviceCount);
            // For English only, a count of 0 or 1 drops the last character of the formatted text;
            // other languages keep it whole.
            if (deviceCount <= 1 && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                deviceCountStr = deviceCountStr.substring(0, deviceCountStr.length() - 1);
            }
            holder.tvDevice.setText(deviceCountStr);

            // Display profile status
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today is 0 to 6; each
            // ItemBedtime's days are compared on that same scale.
            int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Minutes since midnight: 14:30 gives 14*60+30 = 870, the same unit as getFrom and
            // getTo.
            int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            String status = getString(R.string.profile_internet_access_status_available);
            int color = ContextCompat.getColor(context, R.color.text_available);
            // Disabled internet takes precedence. Bedtime is checked only when it is enabled and
            // at least one window exists; otherwise the status stays "available".
            if (itemProfile.getInternetDisable()) {
                status = getString(R.string.profile_internet_access_status_disable);
                color = ContextCompat.getColor(context, R.color.text_unavailable);
            } else if (itemProfile.getBedtimeEnable() && itemBedtimeList != null && itemBedtimeList.size() != 0) {
                boolean hasBedtime = false;
                // Sunday is 0, so its previous day wraps from -1 to 6 (Saturday).
                int yesterday = today - 1;
                if (yesterday < 0) {
                    yesterday = 6;
                }
                for (ItemBedtime itemBedtime : itemBedtimeList) {
                    int timeFrom = itemBedtime.getFrom();
                    int timeTo = itemBedtime.getTo();
                    for (int dow : itemBedtime.getDays()) {
                        // A window with to < from runs past midnight. For example, from 1320
                        // (22:00) to 360 (06:00) set on yesterday still applies at 05:00, because
                        // 300 < 360.
                        if (dow == yesterday && timeTo < timeFrom && nowTime < timeTo) {
                            hasBedtime = true;
                            break;
                        } else if (dow == today) {
                            // For an overnight window starting today, the end is moved past
                            // midnight: 360 becomes 1800, so 23:00 (1380) lies in [1320, 1800).
                            int timeEnd = timeTo;
                            if (timeTo < timeFrom) {
                                timeEnd += 24 * 60;
                            }
                            if (nowTime >= timeFrom && nowTime < timeEnd) {
                                hasBedtime = true;
                                break;
                            }
                        }
                    }
                    // The inner break leaves only the days loop; this one stops scanning the
                    // remaining windows.
                    if (hasBedtime) {
                        break;
                    }
                }
                if (hasBedtime) {
                    status = getString(R.string.profile_internet_access_status_bedtime);
                    color = ContextCompat.getColor(context, R.color.text_unavailable);
                }
            }
            holder.tvStatus.setText(status);
            holder.tvStatus.setTextColor(color);

            // Opens the profile's tab page by id; the listener is set again on every bind, so a
            // reused holder always points at its current profile.
            holder.clMain.setOnClickListener(v -> forwardPage(ProfileTabFragment.newInstance(itemProfile.getId()), true));
            holder.ivMore.setOnClickListener(v -> {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.inflate(R.menu.menu_delete);
                // The delete runs for whichever menu item is picked, and the listener returns
                // false.
                popupMenu.setOnMenuItemClickListener(item -> {
                    DialogUtil.showProgressDialog(activity);
                    // Stored in the fragment field so onStop can cancel it.
                    syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... params) {
                            DialogUtil.dismiss();
                            // Runs on the UI thread from onPostExecute; on failure the row is left
                            // in place and the result goes to ErrorHandleUtil.
                            if (result.isSuccess()) {
                                // The bitmaps are read by position, so the profile's own goes
                                // with it.
                                bitmapList.remove(itemProfileList.indexOf(itemProfile));
                                // This must come after the bitmap removal: once the profile is
                                // gone, indexOf returns -1 and its bitmap position is lost. Its
                                // entries in the device and bedtime maps stay, but are keyed by id
                                // and no longer reached.
                                itemProfileList.remove(itemProfile);
                                contentAdapter.notifyDataSetChanged();
                                tvNoProfile.setVisibility(itemProfileList.size() > 0 ? View.GONE : View.VISIBLE);
                                rlHasProfile.setVisibility(itemProfileList.size() > 0 ? View.VISIBLE : View.GONE);
                            } else {
                                ErrorHandleUtil.handle(activity, result);
                            }
                        }

                    });
                    syncAsyncTask.execute(itemProfile.getId());
                    return false;
                });
                popupMenu.show();
            });
        }

        @Override
        public int getItemCount() {
            return itemProfileList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.cl_main)
            View clMain;
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.iv_more)
            ImageView ivMore;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_device)
            TextView tvDevice;
            @BindView(R.id.tv_status)
            TextView tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Deletes one profile, by the id passed to execute, on the server and then locally. The result
     * goes to the callback on the UI thread.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... params) {
            // The network check comes before the id and box checks, so with no connection
            // errorInternet is returned even for a null id.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            if (params[0] != null) {
                String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
                // A missing or empty stored box id is reported through errorBox and no request is
                // sent.
                if (!TextUtils.isEmpty(boxId)) {
                    APIResult apiResult = APIService.deleteProfile(boxId, params[0]);
                    if (apiResult.isSuccess()) {
                        // Local data is removed only after the server confirms the delete, so a
                        // failed request leaves the database and files untouched.
                        LCRoomDatabase db = LCApplication.getInstance().getDB();
                        db.itemProfileDao().deleteById(params[0]);
                        db.itemAvatarDao().deleteById(params[0]);

                        File fileDir = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                        // For id "12" the avatar is files/profile/p12_avatar.jpg under the app's
                        // files directory.
                        File photoFile = new File(fileDir, String.format(Locale.getDefault(), "p%s_avatar.jpg", params[0]));
                        if (photoFile.exists()) {
                            boolean result = photoFile.delete();
                            Timber.d("Result: Profile photo is delete = %b", result);
                        }

                        // The profile's devices are kept but unlinked by setting their pid to an
                        // empty string, then written back in one update.
                        List<ItemDevice> denyDeviceList = db.itemDeviceDao().getByPid(params[0]);
                        for (ItemDevice itemDevice : denyDeviceList) {
                            itemDevice.setPid("");
                        }
                        db.itemDeviceDao().update(denyDeviceList);
                    }
                    // The server result is returned whether or not it succeeded, so the caller
                    // decides what to show.
                    return apiResult;
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorParameter();
            }
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) asyncTaskCallBack.callBack(result);
        }
    }

    /**
     * Loads every profile with its devices, bedtimes and avatar in the background, then passes the
     * results to the callback on the UI thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Integer> {

        private UpdateCallBack updateCallBack;

        UpdateAsyncTask(UpdateCallBack updateCallBack) {
            this.updateCallBack = updateCallBack;
        }

        /**
         * Filled only in doInBackground and read only in onPostExecute, which runs after it; the
         * task never touches the adapter's own collections.
         */
        private List<ItemProfile> itemProfileList = new ArrayList<>();
        private Map<String, List<ItemDevice>> profileDeviceMap = new HashMap<>();
        private Map<String, List<ItemBedtime>> profileBedtimeMap = new HashMap<>();
        private List<Bitmap> bitmapList = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... params) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            List<ItemProfile> profileList = db.itemProfileDao().getAll();
            for (ItemProfile itemProfile : profileList) {
                itemProfileList.add(itemProfile);
                List<ItemDevice> deviceItemList = db.itemDeviceDao().getByPid(itemProfile.getId());
                profileDeviceMap.put(itemProfile.getId(), deviceItemList);
                List<ItemBedtime> bedtimeItemList = db.itemBedtimeDao().getByPid(itemProfile.getId());
                profileBedtimeMap.put(itemProfile.getId(), bedtimeItemList);
                // Exactly one bitmap is added per profile, either the stored avatar or the default
                // icon when the file is missing, so bitmapList stays aligned by index with
                // itemProfileList.
                try {
                    bitmapList.add(ItemAvatar.getBitmap(itemProfile.getId()));
                } catch (FileNotFoundException e) {
                    bitmapList.add(BitmapFactory.decodeResource(LCApplication.getInstance().getContext().getResources(), R.mipmap.ic_profile_default));
                }
            }
            // The Integer result is unused; the data travels in the fields above.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (updateCallBack != null)
                updateCallBack.callBack(itemProfileList, profileDeviceMap, profileBedtimeMap, bitmapList);
        }
    }

    /**
     * Receives the profiles, the device and bedtime maps keyed by profile id, and the avatar
     * bitmaps, which are in the same order as the profiles.
     */
    private static abstract class UpdateCallBack {

        abstract void callBack(List<ItemProfile> itemProfileList, Map<String, List<ItemDevice>> deviceMap, Map<String, List<ItemBedtime>> bedtimeMap, List<Bitmap> bitmaps);
    }
}
