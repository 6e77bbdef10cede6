/*
 * Shows how one app or website was used under a profile over a chosen period, as a list of hourly
 * or daily records or of blocked-access alerts, with a bar chart as an alternative view and a
 * switch that allows or blocks the item. newInstance packs the arguments, onCreate reads them
 * back, onViewCreated wires views and listeners, and updateView runs UpdateAsyncTask to read the
 * profile, records and alerts from the Room database off the main thread. Its callback fills the
 * adapter, totals, period label, switch and chart, and copies the profile's block and allow lists
 * into fields. Those lists are shared state: the switch edits them in place, and SyncAsyncTask
 * sends them to the server and saves them locally only on success. The switch handler relies on
 * that callback having already filled the lists. Both tasks are cancelled in onStop.
 */
package com.alrara.sksportal.view;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemAlertDao;
import com.alrara.sksportal.database.ItemProfileDao;
import com.alrara.sksportal.database.ItemRecordDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAlert;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemRecord;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Usage analytics detail page of a single app or website
 */
public class ProfileUsageAnalyticsDetailFragment extends BaseFragment {
    /**
     * Pull-to-refresh is turned on only while scrollView is at its top; the scroll listener at the
     * end of onViewCreated keeps this in step.
     */
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.sc_access)
    SwitchCompat scAccess;
    @BindView(R.id.tv_search)
    TextView tvSearch;

    /**
     * Root of the included category block; icCategory's views are looked up only inside it.
     */
    @BindView(R.id.layout_category)
    View vCategory;
    /**
     * Filled in onCreateView by binding against vCategory, so its tv_title and tv_value ids are
     * searched only within the included block.
     */
    private IncludedLayout icCategory = new IncludedLayout();

    @BindView(R.id.tv_period)
    TextView tvPeriod;
    @BindView(R.id.tv_analytics)
    TextView tvAnalytics;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    /**
     * The list sits inside scrollView, and the pair alternates with barChart according to
     * chartType.
     */
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.bar_chart)
    BarChart barChart;

    /**
     * Kept so onStop can cancel the tasks and no callback runs after the fragment has stopped.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    private ContentAdapter contentAdapter;

    private String itemProfileId;
    /**
     * Selects what is shown: 0 is time usage, 1 is bandwidth usage and 2 is blocked access alerts.
     * It decides which DAO queries run, which adapter list is shown, the title text and the unit
     * of the total.
     */
    private int analytics;
    /**
     * Time range: 0 is today, 1 is yesterday, 2 is the last 7 days and 3 is the last 30 days.
     * Ranges 0 and 1 use hourly buckets, and ranges 2 and 3 use daily buckets.
     */
    private int period;
    private String name;

    /**
     * APP or AVC means an app identified by appId, and WEB, WCF or KF means a website identified
     * by url. With any other value the icon, name and list edits are left untouched.
     */
    String type;
    int appId;
    String url;
    /**
     * Category id, used for the category label and checked against blockedCategoryList when
     * deciding the switch state.
     */
    private int g2Id;

    /**
     * 0 shows the list and 1 shows the bar chart; tapping the analytics title flips between them.
     */
    private int chartType;

    /**
     * Copies of the profile's lists, made in updateView's callback. They stay null until that
     * callback runs, and the access switch edits them in place afterwards.
     */
    private List<Integer> blockedCategoryList;
    List<Integer> blockedAppList;
    List<String> blockedWebList;
    List<Integer> allowedAppList;
    List<String> allowedWebList;

    /**
     * All values go into the argument Bundle so that onCreate can restore them, even after the
     * system recreates the fragment.
     */
    public static ProfileUsageAnalyticsDetailFragment newInstance(String itemProfileId, int analytics, int period, String type, int appId, int g2Id, String name, String url) {
        ProfileUsageAnalyticsDetailFragment profileBoxFragment = new ProfileUsageAnalyticsDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", itemProfileId);
        bundle.putInt("Analytics", analytics);
        bundle.putInt("Period", period);
        bundle.putString("Type", type);
        bundle.putInt("AppId", appId);
        bundle.putInt("G2Id", g2Id);
        bundle.putString("Name", name);
        bundle.putString("Url", url);
        profileBoxFragment.setArguments(bundle);

        return profileBoxFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The keys read here must match the ones written by newInstance.
        if (bundle != null) {
            itemProfileId = bundle.getString("ItemProfileId");
            analytics = bundle.getInt("Analytics");
            period = bundle.getInt("Period");
            type = bundle.getString("Type");
            appId = bundle.getInt("AppId");
            g2Id = bundle.getInt("G2Id");
            name = bundle.getString("Name");
            url = bundle.getString("Url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_usage_analytics_detail, container, false);
        ButterKnife.bind(this, rootView);

        // The fragment is bound first, so vCategory is already set when it serves as the root for
        // icCategory's lookup.
        ButterKnife.bind(icCategory, vCategory);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init icon, name and click event
        if (type.equals("APP") || type.equals("AVC")) {
            try {
                // An app's stored icon is loaded by appId; if the icon file is missing, the image
                // is cleared instead of failing.
                ivIcon.setImageBitmap(ItemApp.getBitmap(appId));
            } catch (FileNotFoundException e) {
                ivIcon.setImageDrawable(null);
            }
            tvName.setText(name);
        } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
            ivIcon.setImageResource(R.drawable.ic_website);
            tvName.setText(url);
        }
        // The search query is the app name for apps and the URL otherwise. It is URI-encoded so
        // that spaces and symbols survive in the query string.
        tvSearch.setOnClickListener(v -> forwardPage(WebViewFragment.newInstance("https://www.baidu.com/s?wd=" + Uri.encode(type.equals("APP") || type.equals("AVC") ? name : url)), false));

        // Switch checked event
        scAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed skips calls to setChecked made in code, such as those in updateView's
            // callback and in the failure handler, so only a user's tap edits the lists and starts
            // a sync.
            if (buttonView.isPressed()) {
                // Checked means allowed, so the item moves from the blocked list to the allowed
                // list. Integer.valueOf makes remove delete the app id as a value rather than
                // treat it as an index.
                if (isChecked) {
                    if (type.equals("APP") || type.equals("AVC")) {
                        allowedAppList.add(appId);
                        blockedAppList.remove(Integer.valueOf(appId));
                    } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                        allowedWebList.add(url);
                        blockedWebList.remove(url);
                    }
                } else {
                    if (type.equals("APP") || type.equals("AVC")) {
                        blockedAppList.add(appId);
                        allowedAppList.remove(Integer.valueOf(appId));
                    } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                        blockedWebList.add(url);
                        allowedWebList.remove(url);
                    }
                }

                Timber.d("Result:\nBlocked app = %s\nAllowed app = %s\nBlocked web = %s\nAllowed web = %s\n",
                        Arrays.toString(blockedAppList.toArray()), Arrays.toString(allowedAppList.toArray()),
                        Arrays.toString(blockedWebList.toArray()), Arrays.toString(allowedWebList.toArray()));

                // Sync the change; on failure revert the switch and the lists
                DialogUtil.showProgressDialog(activity);
                // The task receives the same list objects that were just edited, so it sends
                // exactly the state now shown by the switch.
                syncAsyncTask = new SyncAsyncTask(itemProfileId, type, blockedAppList, blockedWebList, allowedAppList, allowedWebList, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult result, Object... objects) {
                        DialogUtil.dismiss();
                        if (!result.isSuccess()) {
                            ErrorHandleUtil.handle(activity, result);

                            // The switch is flipped back in code, so isPressed is false and the
                            // listener does not sync again. The lists then get the opposite move:
                            // for example, a tap that allowed app 5 fails, the switch returns to
                            // unchecked, and 5 moves back from allowed to blocked.
                            final boolean _isChecked = !scAccess.isChecked();
                            scAccess.setChecked(_isChecked);
                            if (_isChecked) {
                                if (type.equals("APP") || type.equals("AVC")) {
                                    allowedAppList.add(appId);
                                    blockedAppList.remove(Integer.valueOf(appId));
                                } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                                    allowedWebList.add(url);
                                    blockedWebList.remove(url);
                                }
                            } else {
                                if (type.equals("APP") || type.equals("AVC")) {
                                    blockedAppList.add(appId);
                                    allowedAppList.remove(Integer.valueOf(appId));
                                } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                                    blockedWebList.add(url);
                                    allowedWebList.remove(url);
                                }
                            }
                        }
                    }
                });
                syncAsyncTask.execute();
            }
        });

        // Include section
        icCategory.tvTitle.setText(R.string.usage_analytics_category);
        // The value row is shown for the category name mapped from g2Id.
        icCategory.tvValue.setVisibility(View.VISIBLE);
        icCategory.tvValue.setText(MappingUtil.getCategoryName(context, g2Id));

        // Analytics title section
        tvAnalytics.setOnClickListener(v -> {
            // Swaps which of scrollView and barChart is visible, so only one of the list and the
            // chart shows at a time.
            if (chartType == 0) {
                chartType = 1;
                scrollView.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
            } else {
                chartType = 0;
                scrollView.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
            }
        });
        if (analytics == 0) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.usage_analytics_time_usage_details);

            tvAnalytics.setText(R.string.usage_analytics_time_usage_details);
        } else if (analytics == 1) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.usage_analytics_bandwidth_usage_details);

            tvAnalytics.setText(R.string.usage_analytics_bandwidth_usage_details);
        } else if (analytics == 2) {
            // Blocked-access alerts have no chart, so the title loses its toggle icon and its
            // click handler and always shows the list.
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.usage_analytics_blocked_improper_access_details);

            tvAnalytics.setText(R.string.usage_analytics_blocked_improper_access_attempts);
            tvAnalytics.setCompoundDrawables(null, null, null, null);
            tvAnalytics.setOnClickListener(null);
        }

        contentAdapter = new ContentAdapter();

        // RecyclerView event
        rvContent.setAdapter(contentAdapter);
        // Nested scrolling is turned off so that the list scrolls with the surrounding scrollView
        // and does not scroll on its own.
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Row clicks are only logged, and long clicks do nothing.
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Timber.d("Status: onClick = %d", position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Chart event
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.getDescription().setEnabled(false);
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setPinchZoom(true);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Empty buckets produce no toast. For hourly periods, x is the hour, so x = 9
                // shows "09 - 10". For daily periods, x is a day offset added to the period start
                // from CommonUtil.getStartTimeInPeriod, so x = 2 shows the date two days after the
                // chart's first day.
                if (e.getY() > 0f) {
                    if (period == 0 || period == 1) {
                        Toast.makeText(activity, String.format(Locale.getDefault(), "%02d - %02d", (int) e.getX(), (int) e.getX() + 1), Toast.LENGTH_SHORT).show();
                    } else if (period == 2 || period == 3) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(CommonUtil.getStartTimeInPeriod(period));
                        cal.add(Calendar.DATE, (int) e.getX());

                        Toast.makeText(activity, CommonUtil.getDateDisplayAbbr(cal.getTimeInMillis()), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        Legend l = barChart.getLegend();
        l.setEnabled(false);

        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The formatters receive the period and the analytics kind so that axis labels match the
        // bucket size and the unit of the bars.
        xAxis.setValueFormatter(new LCXAxisValueFormatter(period));

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setValueFormatter(new LCYAxisValueFormatter(analytics == 0 ? LCValueFormatter.FORMAT.TIME : LCValueFormatter.FORMAT.BANDWIDTH));
        // The Y axis starts at zero, so bar heights compare against zero rather than against the
        // smallest value.
        yAxis.setAxisMinimum(0f);

        barChart.getAxisRight().setEnabled(false);

        // SwipeRefreshLayout event
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The swipe spinner is stopped as soon as refreshViewData has been called.
            srlRefresh.setRefreshing(false);
        });

        // Refresh is allowed only when scrollView is at scrollY 0, so dragging down inside
        // scrolled content is not taken as a refresh gesture.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (updateAsyncTask != null) {
            // Cancelling an AsyncTask that has not finished means onPostExecute is not called, so
            // its callback never reaches views after the fragment has stopped.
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
        // The progress dialog shown above is dismissed at the end of this callback, after every
        // view has been filled.
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, analytics, period, type, appId, url, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile itemProfile, Object... objects) {

                // The lists are copied so that later edits by the switch stay in these fields. The
                // copies are refreshed every time updateView runs again.
                blockedCategoryList = new ArrayList<>(itemProfile.getBlockedCategories());
                blockedAppList = new ArrayList<>(itemProfile.getBlockedApps());
                blockedWebList = new ArrayList<>(itemProfile.getBlockedWebs());
                allowedAppList = new ArrayList<>(itemProfile.getAllowedApps());
                allowedWebList = new ArrayList<>(itemProfile.getAllowedWebs());

                List<ItemRecord> itemRecordList = new ArrayList<>();
                // objects[0] holds the records and objects[1] holds the alerts, in the order
                // UpdateAsyncTask.onPostExecute passes them. Elements are type-checked because the
                // varargs are untyped.
                if (objects[0] instanceof List) {
                    for (Object record : (List<?>) objects[0]) {
                        if (record instanceof ItemRecord) {
                            itemRecordList.add((ItemRecord) record);
                        }
                    }
                }

                List<ItemAlert> itemAlertList = new ArrayList<>();
                if (objects[1] instanceof List) {
                    for (Object record : (List<?>) objects[1]) {
                        if (record instanceof ItemAlert) {
                            itemAlertList.add((ItemAlert) record);
                        }
                    }
                }

                // The adapter is cleared first so that a refresh replaces its rows instead of
                // appending to them.
                contentAdapter.clear();
                contentAdapter.addRecords(itemRecordList);
                contentAdapter.addLogs(itemAlertList);
                contentAdapter.notifyDataSetChanged();

                // Totals cover every returned record: time is the sum of tu, and bandwidth is
                // download plus upload in KB. For example, records of 300+100 and 500+124 give
                // 1024, which falls in unitFormatBandwidth's MB range.
                int sumTu = 0;
                int sumBandwidth = 0;
                for (ItemRecord itemRecord : itemRecordList) {
                    sumTu += itemRecord.getTu();
                    sumBandwidth += (itemRecord.getDlkb() + itemRecord.getUlkb());
                }

                if (type.equals("APP") || type.equals("AVC")) {
                    // The switch shows allowed as checked. Because this call is not a press, the
                    // listener does not start a sync.
                    scAccess.setChecked(!isAppBlock(appId, g2Id));
                } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                    scAccess.setChecked(!isWebsiteBlock(url, g2Id));
                }

                SimpleDateFormat sdf = new SimpleDateFormat("(MM/dd)", Locale.getDefault());
                Calendar cal = Calendar.getInstance();
                if (period == 0) {
                    tvPeriod.setText(String.format(Locale.getDefault(), "%1$s %2$s", getString(R.string.time_period_today).toUpperCase(), sdf.format(cal.getTime())));
                } else if (period == 1) {
                    // Yesterday's date comes from subtracting 24 hours from the current time.
                    cal.setTimeInMillis(cal.getTimeInMillis() - 24L * 60L * 60L * 1000L);
                    tvPeriod.setText(String.format(Locale.getDefault(), "%1$s %2$s", getString(R.string.time_period_yesterday).toUpperCase(), sdf.format(cal.getTime())));
                } else if (period == 2) {
                    tvPeriod.setText(getString(R.string.time_period_last7days).toUpperCase());
                } else if (period == 3) {
                    tvPeriod.setText(getString(R.string.time_period_last30days).toUpperCase());
                }

                if (analytics == 0) { // Time usage
                    tvVolume.setText(unitFormatTime(sumTu));
                } else if (analytics == 1) { // Bandwidth usage
                    tvVolume.setText(unitFormatBandwidth(sumBandwidth));
                } else if (analytics == 2) { // Blocked improper access
                    // The blocked-access total is the number of alerts now held in the adapter.
                    tvVolume.setText(String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_times), contentAdapter.itemAlertList.size()));
                }

                // Draw chart
                if (analytics == 0 || analytics == 1) {
                    // The chart is drawn only for time and bandwidth, because alerts carry no
                    // per-bucket values.
                    drawChart(itemRecordList);
                }

                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();

        // Puts the page into a placeholder state: an unknown name, the default icon, today's
        // label, no total and an empty list. The chart is not changed.
        SimpleDateFormat sdf = new SimpleDateFormat("(MM/dd)", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        tvName.setText("?");
        ivIcon.setImageResource(R.mipmap.ic_profile_default);
        tvPeriod.setText(String.format(Locale.getDefault(), "%1$s %2$s", getString(R.string.time_period_today).toUpperCase(), sdf.format(cal.getTime())));
        tvVolume.setText(null);

        contentAdapter.clear();
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {
        // Only the interactive controls are switched, so a failed load cannot toggle access,
        // switch views or open a search.
        scAccess.setEnabled(isEnabled);
        tvAnalytics.setEnabled(isEnabled);
        tvSearch.setEnabled(isEnabled);
    }

    /**
     * Builds one bar per bucket from the records. Periods 0 and 1 use 24 hourly buckets, and
     * periods 2 and 3 use 7 or 30 daily buckets. Each record's bucket is (ts − period start in
     * seconds) / interval; for example, a record 9h30m into today gives 34200 / 3600 = 9. Buckets
     * without a record read 0 from the SparseIntArray, and offsets outside 0 to dx−1 are stored
     * but never drawn.
     */
    private void drawChart(List<ItemRecord> itemRecordList) {
        ArrayList<BarEntry> yVals = new ArrayList<>();

        int dx = 0;
        int interval = 0;
        switch (period) {
            case 0:
            case 1:
                dx = 24;
                interval = 60 * 60;
                break;
            case 2:
                dx = 7;
                interval = 24 * 60 * 60;
                break;
            case 3:
                dx = 30;
                interval = 24 * 60 * 60;
                break;
        }

        SparseIntArray sparseArray = new SparseIntArray();

        for (ItemRecord itemRecord : itemRecordList) {
            long ts = (itemRecord.getTs() - (CommonUtil.getStartTimeInPeriod(period) / 1000L)) / interval;
            if (analytics == 0) {
                sparseArray.put((int) ts, itemRecord.getTu());
            } else {
                sparseArray.put((int) ts, itemRecord.getDlkb() + itemRecord.getUlkb());
            }
        }

        // max tracks the tallest bar so the label count of the Y axis can be chosen below.
        int max = 0;
        for (int i = 0; i < dx; i++) {
            yVals.add(new BarEntry(i, sparseArray.get(i)));
            max = Math.max(sparseArray.get(i), max);
        }

        BarDataSet setComp = new BarDataSet(yVals, analytics == 0 ? getString(R.string.usage_analytics_time_usage) : getString(R.string.usage_analytics_bandwidth_usage));
        setComp.setDrawIcons(false);
        setComp.setColor(ContextCompat.getColor(context, R.color.background_chart));

        BarData data = new BarData(setComp);
        data.setValueTextColor(ContextCompat.getColor(context, R.color.text_available));
        data.setValueFormatter(new LCValueFormatter(analytics == 0 ? LCValueFormatter.FORMAT.TIME : LCValueFormatter.FORMAT.BANDWIDTH));
        data.setValueTextSize(9f);
        data.setDrawValues(true);

        // Small maxima get as many labels as the value itself, with at least two, so labels do not
        // repeat. A max of 0 or 1 gives 2 labels, 4 gives 4, and anything above 6 gives 6.
        int yLabelCount = 6;
        if (max <= 6) {
            yLabelCount = Math.max(max, 2);
        }
        barChart.getAxisLeft().setLabelCount(yLabelCount);

        barChart.setData(data);
        barChart.invalidate();
    }

    /**
     * Static, so it holds no reference to the fragment. It takes every input through its
     * constructor and reports back only through the callback, on the main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private String itemProfileId;
        private int analytics;
        private int period;
        private String type;
        private int appId;
        private String url;

        private ItemProfile itemProfile;
        private List<ItemRecord> itemRecordList = new ArrayList<>();
        private List<ItemAlert> itemAlertList = new ArrayList<>();

        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, int analytics, int period, String type, int appId, String url, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.analytics = analytics;
            this.period = period;
            this.type = type;
            this.appId = appId;
            this.url = url;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase lcRoomDatabase = LCApplication.getInstance().getDB();
            ItemAlertDao itemAlertDao = lcRoomDatabase.itemAlertDao();
            ItemRecordDao itemRecordDao = lcRoomDatabase.itemRecordDao();
            itemProfile = lcRoomDatabase.itemProfileDao().getById(itemProfileId);

            // Boundaries are in epoch seconds. end is now and today is local midnight, while
            // yesterday, last7days and last30days are midnight 1, 6 and 29 days back, so the 7-day
            // and 30-day windows include today. Milliseconds are dropped by the division to
            // seconds.
            Calendar calendar = Calendar.getInstance();
            long end = calendar.getTimeInMillis() / 1000L;
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long today = calendar.getTimeInMillis() / 1000L;
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            // The calendar is reset to today's midnight before each DAY_OF_YEAR change so the
            // offsets do not add up. Because Calendar is lenient by default, dayOfYear − 29 early
            // in January rolls back into the previous December.
            calendar.setTimeInMillis(today * 1000);

            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear - 1);
            long yesterday = calendar.getTimeInMillis() / 1000L;
            calendar.setTimeInMillis(today * 1000);

            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear - 6);
            long last7days = calendar.getTimeInMillis() / 1000L;
            calendar.setTimeInMillis(today * 1000);

            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear - 29);
            long last30days = calendar.getTimeInMillis() / 1000L;

            Timber.d("Result: Today = %d, Yesterday = %d, LastWeek = %d, LastMonth = %d, End = %d", today, yesterday, last7days, last30days, end);

            // Time and bandwidth read records through the Hourly queries for today and yesterday
            // and through the Daily queries for longer ranges, while blocked access reads alerts.
            // Apps are matched by appId and every other type by url. Yesterday ends at today's
            // midnight, and the other ranges end now.
            switch (period) {
                case 0: // Today
                    if (analytics == 0 || analytics == 1) {
                        itemRecordList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemRecordDao.getByAidHourly(itemProfileId, today, end, appId) :
                                itemRecordDao.getByUrlHourly(itemProfileId, today, end, url));
                    } else if (analytics == 2) {
                        itemAlertList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemAlertDao.getByAid(itemProfileId, today, end, appId) :
                                itemAlertDao.getByUrl(itemProfileId, today, end, url));
                    }
                    break;
                case 1: // Yesterday
                    if (analytics == 0 || analytics == 1) {
                        itemRecordList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemRecordDao.getByAidHourly(itemProfileId, yesterday, today, appId) :
                                itemRecordDao.getByUrlHourly(itemProfileId, yesterday, today, url));
                    } else if (analytics == 2) {
                        itemAlertList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemAlertDao.getByAid(itemProfileId, yesterday, today, appId) :
                                itemAlertDao.getByUrl(itemProfileId, yesterday, today, url));
                    }
                    break;
                case 2: // Last 7 Days
                    if (analytics == 0 || analytics == 1) {
                        itemRecordList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemRecordDao.getByAidDaily(itemProfileId, last7days, end, appId) :
                                itemRecordDao.getByUrlDaily(itemProfileId, last7days, end, url));
                    } else if (analytics == 2) {
                        itemAlertList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemAlertDao.getByAid(itemProfileId, last7days, end, appId) :
                                itemAlertDao.getByUrl(itemProfileId, last7days, end, url));
                    }
                    break;
                case 3: // Last 30 Days
                    if (analytics == 0 || analytics == 1) {
                        itemRecordList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemRecordDao.getByAidDaily(itemProfileId, last30days, end, appId) :
                                itemRecordDao.getByUrlDaily(itemProfileId, last30days, end, url));
                    } else if (analytics == 2) {
                        itemAlertList.addAll(type.equals("APP") || type.equals("AVC") ?
                                itemAlertDao.getByAid(itemProfileId, last30days, end, appId) :
                                itemAlertDao.getByUrl(itemProfileId, last30days, end, url));
                    }
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (asyncTaskCallBack != null) {
                // The two lists are passed in the order that updateView's callback reads them, as
                // objects[0] and objects[1].
                asyncTaskCallBack.callBack(itemProfile, itemRecordList, itemAlertList);
            }
        }
    }

    /**
     * An inner class, so it can read the fragment's analytics and period and use its unit
     * formatters. It holds both lists, but analytics decides which one is counted and bound.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        private List<ItemRecord> itemRecordList = new ArrayList<>();
        private List<ItemAlert> itemAlertList = new ArrayList<>();

        void addRecords(List<ItemRecord> itemRecordList) {
            this.itemRecordList.addAll(itemRecordList);
        }

        void addLogs(List<ItemAlert> itemAlertList) {
            this.itemAlertList.addAll(itemAlertList);
        }

        /**
         * Does not notify the RecyclerView, so callers must call notifyDataSetChanged after
         * refilling.
         */
        void clear() {
            itemRecordList.clear();
            itemAlertList.clear();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;

            ViewHolder(View view) {
                super(view);

                ButterKnife.bind(this, view);
                // Overrides the shared row layout's text style with 14sp text in the default
                // typeface for both views.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvTitle.setTypeface(Typeface.DEFAULT);
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvDesc.setTypeface(Typeface.DEFAULT);
            }
        }

        @NonNull
        @Override
        public ContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);

            return new ViewHolder(inflater.inflate(R.layout.view_title, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContentAdapter.ViewHolder holder, int position) {
            // Hourly rows are titled with their hour span and daily rows with the date as MM/dd.
            // Alert rows show the time, add the date for multi-day periods, and hide the
            // description.
            String title = null;
            Calendar calendar = Calendar.getInstance();

            if (analytics == 0 || analytics == 1) { // Time usage & Bandwidth usage
                ItemRecord itemRecord = itemRecordList.get(position);
                calendar.setTimeInMillis(itemRecord.getTs() * 1000L);
                if (period == 0 || period == 1) {
                    SimpleDateFormat startSDF = new SimpleDateFormat("HH", Locale.getDefault());
                    String start = startSDF.format(calendar.getTime());
                    // The end label is one hour after the start, so a record at 23:00 is titled
                    // "23 - 00".
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + 60L * 60L * 1000L);
                    String end = startSDF.format(calendar.getTime());
                    title = String.format(Locale.getDefault(), "%1$s - %2$s", start, end);
                    holder.tvTitle.setText(String.format(Locale.getDefault(), "%s - %s", start, end));
                    holder.tvDesc.setText(analytics == 0 ? unitFormatTime(itemRecord.getTu()) : unitFormatBandwidth(itemRecord.getDlkb() + itemRecord.getUlkb()));
                } else if (period == 2 || period == 3) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
                    title = sdf.format(calendar.getTime());
                }
                holder.tvTitle.setText(title);
                holder.tvDesc.setText(analytics == 0 ? unitFormatTime(itemRecord.getTu()) : unitFormatBandwidth(itemRecord.getDlkb() + itemRecord.getUlkb()));
            } else if (analytics == 2) { // Blocked improper access
                ItemAlert itemAlert = itemAlertList.get(position);
                calendar.setTimeInMillis(itemAlert.getTs() * 1000L);
                if (period == 0 || period == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    title = sdf.format(calendar.getTime());
                } else if (period == 2 || period == 3) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
                    title = sdf.format(calendar.getTime());
                }
                holder.tvTitle.setText(title);
                holder.tvDesc.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Must match the list that onBindViewHolder reads for the same analytics value, or
            // positions would index the wrong list.
            return (analytics == 0 || analytics == 1) ? itemRecordList.size() : itemAlertList.size();
        }
    }

    private boolean isAppBlock(int aid, int category) {
        // An explicit allow wins. Otherwise the app is blocked if it is listed itself or if its
        // category is blocked. For example, app 5 in blocked category 3 is not blocked when 5 is
        // on the allowed list.
        return !allowedAppList.contains(aid) && (blockedAppList.contains(aid) || blockedCategoryList.contains(category));
    }

    /**
     * Entries match as case-insensitive substrings, so an entry "news" matches any URL containing
     * "NEWS". Allowed entries are checked first, then blocked entries, then the category.
     */
    private boolean isWebsiteBlock(String url, int category) {
        for (String webUrl : allowedWebList) {
            if (url.toLowerCase().contains(webUrl.toLowerCase())) {
                return false;
            }
        }

        for (String webUrl : blockedWebList) {
            if (url.toLowerCase().contains(webUrl.toLowerCase())) {
                return true;
            }
        }

        return blockedCategoryList.contains(category);
    }

    /**
     * The value is in minutes. Under 60 it is shown as minutes, under a day as hours and minutes,
     * and otherwise as days, hours and minutes. For example, 1500 gives 1500/1440 = 1 day, (1500 %
     * 1440)/60 = 1 hour and 1500 % 60 = 0 minutes.
     */
    private String unitFormatTime(int value) {
        if (value < 60) {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_min), value);
        } else if (value < 60 * 24) {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_hour), value / 60, value % 60);
        } else {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_day), value / (60 * 24), (value % (60 * 24)) / 60, value % 60);
        }
    }

    /**
     * The value is in KB: below 1024 it shows KB, below 1024*1024 it shows MB, and above that GB.
     * Amounts above 10 units are truncated to whole numbers, and others keep decimals. For
     * example, 20480 KB shows 20 MB in the integer format, while 5120 KB shows 5 MB in the decimal
     * format.
     */
    private String unitFormatBandwidth(int value) {
        if (value < 1024) {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_kb), value);
        } else if (value < 1024 * 1024) {
            double mbDbl = value / 1024d;
            if (mbDbl > 10) {
                return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_mb_int), (int) mbDbl);
            } else {
                return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_mb_double), mbDbl);
            }
        } else {
            double gbDbl = value / (1024d * 1024d);
            if (gbDbl > 10) {
                return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_gb_int), (int) gbDbl);
            } else {
                return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_gb_double), gbDbl);
            }
        }
    }

    /**
     * Sends the edited block and allow lists of one kind to the server, then writes them into the
     * locally stored profile only if the request succeeds.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {

        private String itemProfileId;
        private String type;
        private List<Integer> blockedAppList;
        private List<String> blockedWebList;
        private List<Integer> allowedAppList;
        private List<String> allowedWebList;

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, String type, List<Integer> blockedAppList, List<String> blockedWebList, List<Integer> allowedAppList, List<String> allowedWebList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.type = type;
            this.blockedAppList = blockedAppList;
            this.blockedWebList = blockedWebList;
            this.allowedAppList = allowedAppList;
            this.allowedWebList = allowedWebList;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Without a network, the task returns an internet error before reading the database or
            // sending anything.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            ItemProfileDao itemProfileDao = LCApplication.getInstance().getDB().itemProfileDao();
            ItemProfile schProfile = itemProfileDao.getById(itemProfileId);
            // changeProfile holds only the profile id and the lists of the edited kind. schProfile
            // is the full stored profile, loaded so it can be written back after success.
            ItemProfile changeProfile = new ItemProfile(itemProfileId);
            if (type.equals("APP") || type.equals("AVC")) {
                changeProfile.setBlockedApps(blockedAppList);
                changeProfile.setAllowedApps(allowedAppList);
            } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                changeProfile.setBlockedWebs(blockedWebList);
                changeProfile.setAllowedWebs(allowedWebList);
            }

            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            // A missing box id ends the task with a box error, and no request is sent.
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }

            APIResult result = APIService.patchProfile(boxId, changeProfile, null);
            // The local database changes only after the server reports success, so a failed
            // request leaves the stored profile as it was.
            if (result.isSuccess()) {
                if (type.equals("APP") || type.equals("AVC")) {
                    schProfile.setBlockedApps(blockedAppList);
                    schProfile.setAllowedApps(allowedAppList);
                } else if (type.equals("WEB") || type.equals("WCF") || type.equals("KF")) {
                    schProfile.setBlockedWebs(blockedWebList);
                    schProfile.setAllowedWebs(allowedWebList);
                }
                itemProfileDao.update(schProfile);
            }

            return result;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (asyncTaskCallBack != null) {
                // Runs on the main thread. The fragment's callback dismisses the progress dialog
                // and undoes the switch when the result failed.
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Plain holder for the category block's title and value views, filled by
     * ButterKnife.bind(icCategory, vCategory) in onCreateView.
     */
    static class IncludedLayout {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_value)
        TextView tvValue;
    }
}
