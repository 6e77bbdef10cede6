/*
 * Shows one profile's usage for a chosen period in three lists: time used per app or site,
 * bandwidth per app or site, and alert counts. updateView starts UpdateAsyncTask with the current
 * period. The task queries the database off the main thread, removes a leading "NET" total, sorts
 * each list in descending order and passes the results to an UpdateCallBack on the main thread.
 * The callback copies them into fields and calls initCategoryList, which fills the three
 * ContentAdapters. Each list shows at most THRESHOLD_SHOW_COUNT rows unless its show-all link was
 * tapped. Rows are flagged using the profile's allow and block lists.
 */
package com.alrara.sksportal.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAlertCustom;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemRecordCustom;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ProfileUsageAnalyticsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced on each update from the profile; isAppBlock and isWebsiteBlock read them while rows
     * are bound, and the callback sets them before initCategoryList notifies the adapters.
     */
    private List<Integer> blockedCategoryList = new ArrayList<>();
    private List<Integer> blockedAppList = new ArrayList<>();
    private List<String> blockedWebList = new ArrayList<>();
    private List<Integer> allowedAppList = new ArrayList<>();
    private List<String> allowedWebList = new ArrayList<>();

    /**
     * Full sorted results from the last update; initCategoryList copies all of a list or only its
     * first THRESHOLD_SHOW_COUNT entries into the matching adapter.
     */
    private List<ItemRecordCustom> timeUsageTotalList = new ArrayList<>();
    private List<ItemRecordCustom> bandwidthTotalList = new ArrayList<>();
    private List<ItemAlertCustom> alertTotalList = new ArrayList<>();

    private ContentAdapter adapterTimeUsage;
    private ContentAdapter adapterBandwidth;
    private ContentAdapter adapterAlert;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_period)
    TextView tvPeriod;
    @BindView(R.id.tv_title_time_usage)
    TextView tvTitleTimeUsage;
    @BindView(R.id.tv_desc_time_usage)
    TextView tvDescTimeUsage;
    @BindView(R.id.rv_time_usage)
    RecyclerView rvTimeUsage;
    @BindView(R.id.tv_show_time_usage)
    TextView tvShowTimeUsage;
    @BindView(R.id.view_time_usage)
    View viewTimeUsage;
    @BindView(R.id.tv_title_bandwidth)
    TextView tvTitleBandwidth;
    @BindView(R.id.tv_desc_bandwidth)
    TextView tvDescBandwidth;
    @BindView(R.id.rv_bandwidth)
    RecyclerView rvBandwidth;
    @BindView(R.id.tv_show_bandwidth)
    TextView tvShowBandwidth;
    @BindView(R.id.view_bandwidth)
    View viewBandwidth;
    @BindView(R.id.tv_title_alert)
    TextView tvTitleAlert;
    @BindView(R.id.rv_alert)
    RecyclerView rvAlert;
    @BindView(R.id.tv_show_alert)
    TextView tvShowAlert;
    @BindView(R.id.view_alert)
    View viewAlert;
    @BindView(R.id.tv_no_usage_analytics)
    TextView tvNoUsageAnalytics;

    /**
     * Profile taken from the arguments; period is 0 today, 1 yesterday, 2 last 7 days, 3 last 30
     * days, starts at 0 and goes both to UpdateAsyncTask and to the detail page.
     */
    private String itemProfileId;
    private int period;

    /**
     * Avatar from the update callback, kept so onStop can recycle it.
     */
    private Bitmap bitmap;

    // 非同步作業
    private UpdateAsyncTask updateAsyncTask;

    /**
     * The "ItemProfileId" key must match the one read back in onCreate.
     */
    public static ProfileUsageAnalyticsFragment newInstance(String itemProfileId) {
        ProfileUsageAnalyticsFragment fragment = new ProfileUsageAnalyticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            itemProfileId = arguments.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_usage_analytics, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 選單標題
        tvPeriod.setText(period == 0 ? R.string.time_period_today :
                period == 1 ? R.string.time_period_yesterday :
                        period == 2 ? R.string.time_period_last7days : R.string.time_period_last30days);
        // Each menu choice sets period and its label, then reloads through updateView; an item
        // with none of the four ids leaves period as it was but still reloads.
        tvPeriod.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.inflate(R.menu.menu_period);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.action_today:
                        period = 0;
                        tvPeriod.setText(R.string.time_period_today);
                        break;
                    case R.id.action_yesterday:
                        period = 1;
                        tvPeriod.setText(R.string.time_period_yesterday);
                        break;
                    case R.id.action_week:
                        period = 2;
                        tvPeriod.setText(R.string.time_period_last7days);
                        break;
                    case R.id.action_month:
                        period = 3;
                        tvPeriod.setText(R.string.time_period_last30days);
                        break;
                }
                updateView();
                return false;
            });
            popupMenu.show();
        });

        // 時間使用量
        adapterTimeUsage = new ContentAdapter(ContentAdapter.ANALYTICS_TIME_USAGE);
        rvTimeUsage.setAdapter(adapterTimeUsage);
        rvTimeUsage.setHasFixedSize(true);
        rvTimeUsage.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off on each list so the outer ScrollView does all the scrolling.
        rvTimeUsage.setNestedScrollingEnabled(false);
        rvTimeUsage.setItemAnimator(new DefaultItemAnimator());
        rvTimeUsage.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // A tap opens the detail page for that row; position indexes the adapter's contentList,
        // which holds only the rows shown, and the current period is passed so the detail covers
        // the same range.
        rvTimeUsage.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvTimeUsage, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                ItemRecordCustom item = (ItemRecordCustom) adapterTimeUsage.contentList.get(position);
                forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance(itemProfileId, ProfileUsageAnalyticsFragment.ContentAdapter.ANALYTICS_TIME_USAGE, period,
                        item.getType(), item.getAid(), item.getG2id(), item.getShowName(), item.getUrl()), true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The tag holds the section constant that onClick hands to initCategoryList to expand this
        // section.
        tvShowTimeUsage.setTag(ContentAdapter.ANALYTICS_TIME_USAGE);
        tvShowTimeUsage.setOnClickListener(this);

        // 頻寬使用量
        adapterBandwidth = new ContentAdapter(ContentAdapter.ANALYTICS_BANDWIDTH);
        rvBandwidth.setAdapter(adapterBandwidth);
        rvBandwidth.setHasFixedSize(true);
        rvBandwidth.setLayoutManager(new LinearLayoutManager(context));
        rvBandwidth.setNestedScrollingEnabled(false);
        rvBandwidth.setItemAnimator(new DefaultItemAnimator());
        rvBandwidth.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvBandwidth.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvBandwidth, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                ItemRecordCustom item = (ItemRecordCustom) adapterBandwidth.contentList.get(position);
                forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance(itemProfileId, ProfileUsageAnalyticsFragment.ContentAdapter.ANALYTICS_BANDWIDTH, period,
                        item.getType(), item.getAid(), item.getG2id(), item.getShowName(), item.getUrl()), true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        tvShowBandwidth.setTag(ContentAdapter.ANALYTICS_BANDWIDTH);
        tvShowBandwidth.setOnClickListener(this);

        // 違規記錄
        adapterAlert = new ContentAdapter(ContentAdapter.ANALYTICS_ALERT);
        rvAlert.setAdapter(adapterAlert);
        rvAlert.setHasFixedSize(true);
        rvAlert.setLayoutManager(new LinearLayoutManager(context));
        rvAlert.setNestedScrollingEnabled(false);
        rvAlert.setItemAnimator(new DefaultItemAnimator());
        rvAlert.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvAlert.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvAlert, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // This adapter holds alert rows, so its items are cast to ItemAlertCustom rather
                // than ItemRecordCustom.
                ItemAlertCustom item = (ItemAlertCustom) adapterAlert.contentList.get(position);
                forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance(itemProfileId, ProfileUsageAnalyticsFragment.ContentAdapter.ANALYTICS_ALERT, period,
                        item.getType(), item.getAid(), item.getG2id(), item.getShowName(), item.getUrl()), true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        tvShowAlert.setTag(ContentAdapter.ANALYTICS_ALERT);
        tvShowAlert.setOnClickListener(this);

        // 下拉式刷新的顏色
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // 下拉式刷新監聽
        srlRefresh.setOnRefreshListener(() -> {
            // The parent ProfileTabFragment does the reload; the spinner stops at once rather than
            // waiting for new data.
            ProfileTabFragment profileTabFragment = (ProfileTabFragment) getParentFragment();
            if (profileTabFragment != null) {
                profileTabFragment.refreshViewData();
            }
            srlRefresh.setRefreshing(false);
        });
        // ScrollView 向下滚动监听
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    protected void syncViewData() {
        // 資料量大需避免重複更新
        long updateTimeBox = SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        long updateTimeUsage = SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L);
        // Reloads only when both the box and usage timestamps lie within THRESHOLD_LAST_UPDATE_MS
        // of now; otherwise this call does nothing.
        if (System.currentTimeMillis() - updateTimeBox < Constants.THRESHOLD_LAST_UPDATE_MS &&
                System.currentTimeMillis() - updateTimeUsage < Constants.THRESHOLD_LAST_UPDATE_MS) {
            updateView();
        }
    }

    @Override
    protected void updateView() {
        // 時間範圍可選
        tvPeriod.setEnabled(true);

        // The dialog is dismissed at the end of the callback below.
        DialogUtil.showProgressDialog(activity);
        // Each call builds a new task; the callback runs on the main thread after the background
        // work and is the only place the lists and profile header are updated.
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new UpdateCallBack() {
            @Override
            void callBack(ItemProfile itemProfile, List<ItemRecordCustom> timeTotalList, List<ItemRecordCustom> bandwidthTotalList,
                          List<ItemAlertCustom> accessTotalList, int internetTimeUsage, int internetBandwidth) {
                // 封鎖分析列表
                blockedCategoryList = new ArrayList<>(itemProfile.getBlockedCategories());
                blockedAppList = new ArrayList<>(itemProfile.getBlockedApps());
                blockedWebList = new ArrayList<>(itemProfile.getBlockedWebs());
                allowedAppList = new ArrayList<>(itemProfile.getAllowedApps());
                allowedWebList = new ArrayList<>(itemProfile.getAllowedWebs());
                // 時間庫用量資料列表只加入 1 次，避免參照位置錯亂
                timeUsageTotalList = new ArrayList<>(timeTotalList);
                // Qualified with the outer this because the callback parameter of the same name
                // hides the field.
                ProfileUsageAnalyticsFragment.this.bandwidthTotalList = new ArrayList<>(bandwidthTotalList);
                alertTotalList = new ArrayList<>(accessTotalList);
                // 初始呈現最多顯示 4 筆資料
                initCategoryList(-1);
                // 設定個人資料
                try {
                    // If the avatar file is missing, the FileNotFoundException falls back to the
                    // default profile icon.
                    bitmap = ItemAvatar.getBitmap(itemProfile.getId());
                    ivIcon.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ivIcon.setImageResource(R.mipmap.ic_profile_default);
                }
                tvName.setText(itemProfile.getName());
                // These totals come from the leading "NET" rows and stay 0 when the query returned
                // none.
                tvDescTimeUsage.setText(unitFormatTime(internetTimeUsage));
                tvDescBandwidth.setText(unitFormatBandwidth(internetBandwidth));
                String msg = String.format(Locale.getDefault(),
                        getString(R.string.no_usage_analytics), itemProfile.getName());
                tvNoUsageAnalytics.setText(CommonUtil.getBoldOfKeyword(msg, itemProfile.getName()));
                // 解除讀取中畫面
                DialogUtil.dismiss();
            }
        });
        // period becomes params[0] in doInBackground.
        updateAsyncTask.execute(period);
    }

    @Override
    protected void updateFail() {
        // Hides every section and shows the no-data message with "?" in place of the name;
        // tvPeriod stays disabled until updateView runs again.
        super.updateFail();

        tvName.setText("?");
        ivIcon.setImageResource(R.mipmap.ic_profile_default);
        // 所有分析資料列表隱藏
        tvPeriod.setEnabled(false);
        tvTitleTimeUsage.setVisibility(View.GONE);
        tvDescTimeUsage.setVisibility(View.GONE);
        rvTimeUsage.setVisibility(View.GONE);
        tvTitleBandwidth.setVisibility(View.GONE);
        tvDescBandwidth.setVisibility(View.GONE);
        rvBandwidth.setVisibility(View.GONE);
        tvTitleAlert.setVisibility(View.GONE);
        rvAlert.setVisibility(View.GONE);
        tvNoUsageAnalytics.setVisibility(View.VISIBLE);
        String msg = String.format(Locale.getDefault(), getString(R.string.no_usage_analytics), "?");
        tvNoUsageAnalytics.setText(CommonUtil.getBoldOfKeyword(msg, "?"));
    }

    @Override
    protected void setViewEnabled(boolean isEnable) {
    }

    @Override
    public void onStop() {
        super.onStop();

        // 避免記憶體佔用
        if (bitmap != null && !bitmap.isRecycled()) {
            // The icon is reset before recycling so the ImageView stops drawing the bitmap;
            // drawing a recycled bitmap throws.
            ivIcon.setImageResource(R.mipmap.ic_profile_default);
            bitmap.recycle();
            bitmap = null;
        }
        // 避免非同步繼續執行
        if (updateAsyncTask != null) {
            // cancel(true) interrupts the background work if it is running, and AsyncTask then
            // skips onPostExecute, so the callback cannot touch views after the stop.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * Only the show-all links register this listener, and each tag is one of the ContentAdapter
     * constants.
     */
    @Override
    public void onClick(View v) {
        // 顯示全部
        initCategoryList((int) v.getTag());
    }

    /**
     * Rebuilds all three adapters from the total lists. The section equal to excludeAnalytics
     * shows every row and hides its link and divider. The others show at most THRESHOLD_SHOW_COUNT
     * rows, and their link appears only when their list is longer. Passing -1 matches no section,
     * so all are truncated. Every call starts from cleared lists, so expanding one section
     * collapses any section expanded before.
     */
    private void initCategoryList(int excludeAnalytics) {
        adapterTimeUsage.contentList.clear();
        adapterBandwidth.contentList.clear();
        adapterAlert.contentList.clear();

        if (excludeAnalytics == ContentAdapter.ANALYTICS_TIME_USAGE) {
            tvShowTimeUsage.setVisibility(View.GONE);
            viewTimeUsage.setVisibility(View.GONE);
            adapterTimeUsage.contentList.addAll(timeUsageTotalList);
        } else {
            tvShowTimeUsage.setVisibility(timeUsageTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
            // The divider view follows the link's visibility.
            viewTimeUsage.setVisibility(tvShowTimeUsage.getVisibility());
            // 最多顯示 4 筆
            int listSize = Math.min(timeUsageTotalList.size(), Constants.THRESHOLD_SHOW_COUNT);
            // subList throws if its end passes the size, hence the Math.min above; addAll copies
            // the elements, so clearing contentList later leaves the total list intact.
            adapterTimeUsage.contentList.addAll(timeUsageTotalList.subList(0, listSize));
        }
        if (excludeAnalytics == ContentAdapter.ANALYTICS_BANDWIDTH) {
            tvShowBandwidth.setVisibility(View.GONE);
            viewBandwidth.setVisibility(View.GONE);
            adapterBandwidth.contentList.addAll(bandwidthTotalList);
        } else {
            tvShowBandwidth.setVisibility(bandwidthTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
            viewBandwidth.setVisibility(tvShowBandwidth.getVisibility());
            // 最多顯示 4 筆
            int listSize = Math.min(bandwidthTotalList.size(), Constants.THRESHOLD_SHOW_COUNT);
            adapterBandwidth.contentList.addAll(bandwidthTotalList.subList(0, listSize));
        }
        if (excludeAnalytics == ContentAdapter.ANALYTICS_ALERT) {
            tvShowAlert.setVisibility(View.GONE);
            viewAlert.setVisibility(View.GONE);
            adapterAlert.contentList.addAll(alertTotalList);
        } else {
            tvShowAlert.setVisibility(alertTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
            viewAlert.setVisibility(tvShowAlert.getVisibility());
            // 最多顯示 4 筆
            int listSize = Math.min(alertTotalList.size(), Constants.THRESHOLD_SHOW_COUNT);
            adapterAlert.contentList.addAll(alertTotalList.subList(0, listSize));
        }

        // A section's title, description and list show only when its adapter has rows; the alert
        // section has no description view.
        tvTitleTimeUsage.setVisibility(adapterTimeUsage.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        tvDescTimeUsage.setVisibility(tvTitleTimeUsage.getVisibility());
        rvTimeUsage.setVisibility(tvTitleTimeUsage.getVisibility());
        tvTitleBandwidth.setVisibility(adapterBandwidth.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        tvDescBandwidth.setVisibility(tvTitleBandwidth.getVisibility());
        rvBandwidth.setVisibility(tvTitleBandwidth.getVisibility());
        tvTitleAlert.setVisibility(adapterAlert.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        rvAlert.setVisibility(tvTitleAlert.getVisibility());
        // The no-data message appears only when all three adapters are empty.
        tvNoUsageAnalytics.setVisibility(adapterTimeUsage.getItemCount() + adapterBandwidth.getItemCount() +
                adapterAlert.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        // Notified only after all three lists are rebuilt and visibilities set.
        adapterTimeUsage.notifyDataSetChanged();
        adapterBandwidth.notifyDataSetChanged();
        adapterAlert.notifyDataSetChanged();
    }

    /**
     * An app on the allowed list is never flagged, even when its id or category is also blocked;
     * otherwise either block list is enough. Example: aid 5 allowed and g2id 7 in
     * blockedCategoryList gives false.
     */
    private boolean isAppBlock(int aid, int g2id) {
        if (allowedAppList.contains(aid)) {
            return false;
        } else return blockedAppList.contains(aid) || blockedCategoryList.contains(g2id);
    }

    /**
     * Each entry is tested as a case-insensitive substring of url, in the order allowed, blocked,
     * then category. Example: allowed entry "Abc" matches url "xabcx", so the site is not flagged
     * even if a blocked entry also matches.
     */
    private boolean isWebsiteBlock(String url, int g2id) {
        for (String allowedWeb : allowedWebList) {
            if (url.toLowerCase().contains(allowedWeb.toLowerCase())) {
                return false;
            }
        }
        for (String blockedWeb : blockedWebList) {
            if (url.toLowerCase().contains(blockedWeb.toLowerCase())) {
                return true;
            }
        }
        return blockedCategoryList.contains(g2id);
    }

    // 解析總時間使用量, 轉換為統一格式
    private String unitFormatTime(int totalMinute) {
        String result;
        // Example: 45 minutes uses the minute format; 90 takes the hour branch as 1 and 30; 1500
        // takes the day branch as 1 day, (1500 % 1440) / 60 = 1 hour and 0 minutes.
        if (totalMinute < 60) {
            result = String.format(Locale.getDefault(),
                    getString(R.string.usage_analytics_unit_min), totalMinute);
        } else if (totalMinute < 24 * 60) {
            result = String.format(Locale.getDefault(),
                    getString(R.string.usage_analytics_unit_hour), totalMinute / 60, totalMinute % 60);
        } else {
            result = String.format(Locale.getDefault(),
                    getString(R.string.usage_analytics_unit_day), totalMinute / (24 * 60), (totalMinute % (24 * 60)) / 60, (totalMinute % (24 * 60)) % 60);
        }
        return result;
    }

    // 解析總頻寬使用量, 轉換為統一格式
    private String unitFormatBandwidth(int totalKB) {
        double totalMB;
        String result;
        // Below 1024 KB the count is shown as is; below 1024 * 1024 it is divided into MB; above
        // that into GB, still held in totalMB.
        if (totalKB < 1024) {
            result = String.format(Locale.getDefault(),
                    getString(R.string.usage_analytics_unit_kb), totalKB);
        } else if (totalKB < 1024 * 1024) {
            totalMB = ((double) totalKB / 1024);
            // Above 10 the value prints as a truncated integer, otherwise with the fractional
            // format. Example: 20480 KB is 20.0 MB and prints as 20; 2048 KB is 2.0 MB and prints
            // as a fraction; 10240 KB is exactly 10.0, not above 10, so it prints as a fraction
            // too.
            if (totalMB > 10) {
                result = String.format(Locale.getDefault(),
                        getString(R.string.usage_analytics_unit_mb_int), (int) totalMB);
            } else {
                result = String.format(Locale.getDefault(),
                        getString(R.string.usage_analytics_unit_mb_double), totalMB);
            }
        } else {
            totalMB = ((double) totalKB / (1024 * 1024));
            if (totalMB > 10) {
                result = String.format(Locale.getDefault(),
                        getString(R.string.usage_analytics_unit_gb_int), (int) totalMB);
            } else {
                result = String.format(Locale.getDefault(),
                        getString(R.string.usage_analytics_unit_gb_double), totalMB);
            }
        }
        return result;
    }

    /**
     * One adapter class serves all three sections; analytics selects the item type contentList
     * holds and how each row's name and counter are derived. initCategoryList fills contentList
     * directly and then notifies.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        static final int ANALYTICS_TIME_USAGE = 0;
        static final int ANALYTICS_BANDWIDTH = 1;
        static final int ANALYTICS_ALERT = 2;

        /**
         * Holds ItemRecordCustom for time and bandwidth and ItemAlertCustom for alerts;
         * onBindViewHolder casts by analytics, so a mismatched item throws ClassCastException.
         */
        private List<Object> contentList = new ArrayList<>();
        private int analytics;

        ContentAdapter(int analytics) {
            this.analytics = analytics;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_usage_analytics, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return contentList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // 解析庫存資料
            String type;
            String name;
            String counter;
            int aid;
            int g2id;
            // Any analytics value other than the first two is bound as an alert row.
            switch (analytics) {
                case ANALYTICS_TIME_USAGE: {
                    ItemRecordCustom item = (ItemRecordCustom) contentList.get(i);
                    type = item.getType();
                    aid = item.getAid();
                    // APP rows show their display name; other types show the URL.
                    name = type.equals("APP") ? item.getShowName() : item.getUrl();
                    g2id = item.getG2id();
                    counter = unitFormatTime(item.getTu());
                    break;
                }
                case ANALYTICS_BANDWIDTH: {
                    ItemRecordCustom item = (ItemRecordCustom) contentList.get(i);
                    type = item.getType();
                    aid = item.getAid();
                    name = type.equals("APP") ? item.getShowName() : item.getUrl();
                    g2id = item.getG2id();
                    counter = unitFormatBandwidth(item.getBandwidthKBytes());
                    break;
                }
                case ANALYTICS_ALERT:
                default: {
                    ItemAlertCustom item = (ItemAlertCustom) contentList.get(i);
                    type = item.getType();
                    aid = item.getAid();
                    // For alerts the AVC type takes the item name; others show the URL.
                    name = type.equals("AVC") ? item.getName() : item.getUrl();
                    g2id = item.getG2id();
                    counter = String.format(Locale.getDefault(),
                            getString(R.string.usage_analytics_unit_times), item.getCountTotal());
                    break;
                }
            }

            // 依類別設定畫面
            if (type.equals("APP") || type.equals("AVC")) {
                // APP and AVC rows get the app's stored icon, or none when the file is missing,
                // and the app blocking rule. WEB, WCF and KF rows get the website icon and the
                // site rule, where name holds the URL.
                try {
                    viewHolder.ivIcon.setImageBitmap(ItemApp.getBitmap(aid));
                } catch (FileNotFoundException e) {
                    viewHolder.ivIcon.setImageDrawable(null);
                }
                viewHolder.tvName.setText(name);
                viewHolder.tvCategory.setText(MappingUtil.getCategoryName(context, g2id));
                viewHolder.tvTotal.setText(counter);
                // 封鎖標誌
                viewHolder.ivForbidden.setVisibility(isAppBlock(aid, g2id) ? View.VISIBLE : View.GONE);
            } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                viewHolder.ivIcon.setImageResource(R.drawable.ic_website);
                viewHolder.tvName.setText(name);
                viewHolder.tvCategory.setText(MappingUtil.getCategoryName(context, g2id));
                viewHolder.tvTotal.setText(counter);
                // 封鎖標誌
                viewHolder.ivForbidden.setVisibility(isWebsiteBlock(name, g2id) ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Row views are filled by the binding class's constructor when ButterKnife.bind runs.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.iv_forbidden)
            ImageView ivForbidden;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_category)
            TextView tvCategory;
            @BindView(R.id.tv_total)
            TextView tvTotal;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Loads the profile and the three result lists off the main thread for the period in
     * params[0], then delivers them through updateCallBack in onPostExecute. Being static, it
     * reaches the fragment only through that callback.
     */
    private static class UpdateAsyncTask extends AsyncTask<Integer, Void, Void> {
        private String itemProfileId;
        private ItemProfile itemProfile;
        private List<ItemRecordCustom> timeTotalList = new ArrayList<>();
        private List<ItemRecordCustom> bandwidthTotalList = new ArrayList<>();
        private List<ItemAlertCustom> accessTotalList = new ArrayList<>();
        private int internetTimeUsage;
        private int internetBandwidth;

        private UpdateCallBack updateCallBack;

        UpdateAsyncTask(String itemProfileId, UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            itemProfile = db.itemProfileDao().getById(itemProfileId);
            // 從今日時間(System.currentTimeMillis())開始(歸零), 往後減
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            int todayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            // MILLISECOND is not cleared above, so dividing by 1000 and multiplying back drops the
            // leftover milliseconds; every boundary is in epoch seconds.
            long today = calendar.getTimeInMillis() / 1000;
            calendar.setTimeInMillis(today * 1000);
            // Calendar is lenient by default, so day-of-year values past the year's end or below 1
            // roll into the next or previous year. end is the next midnight, yesterday the
            // previous one, lastWeek six days back and lastMonth 29 days back, so up to end the
            // week and month cover 7 and 30 days including today.
            calendar.set(Calendar.DAY_OF_YEAR, todayOfYear + 1);
            long end = calendar.getTimeInMillis() / 1000;
            calendar.setTimeInMillis(today * 1000);
            calendar.set(Calendar.DAY_OF_YEAR, todayOfYear - 1);
            long yesterday = calendar.getTimeInMillis() / 1000;
            calendar.setTimeInMillis(today * 1000);
            calendar.set(Calendar.DAY_OF_YEAR, todayOfYear - 6);
            long lastWeek = calendar.getTimeInMillis() / 1000;
            calendar.setTimeInMillis(today * 1000);
            calendar.set(Calendar.DAY_OF_YEAR, todayOfYear - 29);
            long lastMonth = calendar.getTimeInMillis() / 1000;
            Timber.d("Result: Today = %d, Yesterday = %d, LastWeek = %d, LastMonth = %d, End = %d",
                    today, yesterday, lastWeek, lastMonth, end);

            // A period outside 0 to 3 leaves all three lists empty; the time and bandwidth lists
            // come from the same query but are separate lists, so each is sorted on its own.
            switch (params[0]) {
                case 0: // 今日
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, today, end));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, today, end));
                    accessTotalList.addAll(db.itemAlertDao().getByCount(itemProfileId, today, end));
                    break;
                case 1: // 昨天
                    // Yesterday's range ends at today's midnight, so today is excluded.
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, yesterday, today));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, yesterday, today));
                    accessTotalList.addAll(db.itemAlertDao().getByCount(itemProfileId, yesterday, today));
                    break;
                case 2: // 最近 1 周
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, lastWeek, end));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, lastWeek, end));
                    accessTotalList.addAll(db.itemAlertDao().getByCount(itemProfileId, lastWeek, end));
                    break;
                case 3: // 最近 1 個月
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, lastMonth, end));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId, lastMonth, end));
                    accessTotalList.addAll(db.itemAlertDao().getByCount(itemProfileId, lastMonth, end));
                    break;
            }

            // 取出並排除"網路"資料
            if (timeTotalList.size() > 0) {
                // Only the first entry is checked: a NET row holds the overall internet total,
                // which is saved and removed so it is neither listed nor sorted; without one,
                // internetTimeUsage stays 0.
                ItemRecordCustom customTime = timeTotalList.get(0);
                if (customTime.getType().equals("NET")) {
                    internetTimeUsage = customTime.getTu();
                    timeTotalList.remove(0);
                }
            }
            // 依照使用時間排序
            Collections.sort(timeTotalList, (o1, o2) -> {
                // Descending order: tu values 30, 90, 45 sort to 90, 45, 30; ties compare equal
                // and keep their order because Collections.sort is stable.
                if (o1.getTu() == o2.getTu()) {
                    return 0;
                }
                return o1.getTu() > o2.getTu() ? -1 : 1;
            });

            // 取出並排除"網路"資料
            if (bandwidthTotalList.size() > 0) {
                // Same NET extraction as above; internetBandwidth stays 0 without a leading NET
                // row.
                ItemRecordCustom customBandwidth = bandwidthTotalList.get(0);
                if (customBandwidth.getType().equals("NET")) {
                    internetBandwidth = customBandwidth.getBandwidthKBytes();
                    bandwidthTotalList.remove(0);
                }
            }
            // 依照頻寬使用量排序
            Collections.sort(bandwidthTotalList, (o1, o2) -> {
                // Descending by bandwidth, ties kept in query order.
                if (o1.getBandwidthKBytes() == o2.getBandwidthKBytes()) {
                    return 0;
                }
                return o1.getBandwidthKBytes() > o2.getBandwidthKBytes() ? -1 : 1;
            });

            // 依照違規次數排序
            Collections.sort(accessTotalList, (o1, o2) -> {
                // Alerts have no NET row to remove and are only sorted by count, highest first.
                if (o1.getCountTotal() == o2.getCountTotal()) {
                    return 0;
                }
                return o1.getCountTotal() > o2.getCountTotal() ? -1 : 1;
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread and is skipped once the task is cancelled.
            if (updateCallBack != null) {
                updateCallBack.callBack(itemProfile, timeTotalList, bandwidthTotalList, accessTotalList, internetTimeUsage, internetBandwidth);
            }
        }
    }

    /**
     * Carries the task's results to the main thread; the anonymous subclass in updateView copies
     * them into the fragment.
     */
    private abstract static class UpdateCallBack {
        abstract void callBack(ItemProfile itemProfile, List<ItemRecordCustom> timeTotalList,
                               List<ItemRecordCustom> bandwidthTotalList, List<ItemAlertCustom> accessTotalList,
                               int internetTimeUsage, int internetBandwidth);
    }
}
