/*
 * Shows live network traffic for the whole box or for one device, refreshed by a background
 * polling task. On resume a fresh UpdateAsyncTask polls the device list and per-app traffic, and
 * each result becomes header speeds, a list of app rows with animated bars, and a stacked bar
 * chart that grows by one bar per poll. The chosen device's mac is shared state: the picker dialog
 * stops polling, lets the user check a row through DialogAdapter, and restarts the task with the
 * new mac after clearing the chart. Polling stops in onStop, and an error result goes to the error
 * handler, which for one code offers a retry.
 */
package com.alrara.sksportal.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.item.ItemTraffic;
import com.alrara.sksportal.item.ItemTrafficCustom;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class TrafficManagementRealTimeFragment extends BaseFragment {

    @BindView(R.id.rl_choose)
    RelativeLayout rlChoose;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_download_unit)
    TextView tvDownloadUnit;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_upload_unit)
    TextView tvUploadUnit;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    @BindView(R.id.rl_chart)
    RelativeLayout rlChart;
    @BindView(R.id.bar_chart)
    BarChart barChart;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * One color per stack segment; drawChart caps the number of charted series at the length of
     * this array, so at most ten apps get a segment.
     */
    private int[] COLORS = {
            ColorTemplate.rgb("#3498DB"),
            ColorTemplate.rgb("#BF55EC"),
            ColorTemplate.rgb("#32C5D2"),
            ColorTemplate.rgb("#E87E04"),
            ColorTemplate.rgb("#C8D046"),
            ColorTemplate.rgb("#E26A6A"),
            ColorTemplate.rgb("#2ECC71"),
            ColorTemplate.rgb("#F1C40F"),
            ColorTemplate.rgb("#FF0C3C"),
            ColorTemplate.rgb("#E2CABA"),
    };

    @BindView(R.id.tv_switch)
    TextView tvSwitch;

    private UpdateAsyncTask updateAsyncTask;
    /**
     * Latest limit and total speeds from the task; ContentAdapter reads them to scale each row's
     * progress bar.
     */
    private int downloadSpeedLimit, downloadSpeed, uploadSpeed;
    /**
     * Last progress value shown for each app id, so a rebind animates from where that app's bar
     * stopped instead of from zero.
     */
    private SparseIntArray wasProgressArray = new SparseIntArray();
    /**
     * Largest single segment value charted so far; drawChart uses it to pick the Y-axis label
     * count.
     */
    private int maxValue;

    DialogAdapter dialogAdapter;
    private ContentAdapter contentAdapter;
    /**
     * Index of the checked row in the picker dialog, shared by the dialog adapter's radio buttons
     * and the dialog callback.
     */
    int lastPosition;

    /**
     * Mac whose traffic is polled; "ALL" matches the first picker entry that UpdateAsyncTask
     * builds, which stands for the whole box.
     */
    String mac = "ALL";
    private int chartType = 1; // 0: rl_chart view, 1: bar chart

    /**
     * The device mac travels in the arguments so it survives re-creation; onCreate reads it back
     * into mac.
     */
    static TrafficManagementRealTimeFragment newInstance(String mac) {
        TrafficManagementRealTimeFragment fragment = new TrafficManagementRealTimeFragment();
        Bundle args = new Bundle();
        args.putString("DeviceMac", mac);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mac = args.getString("DeviceMac");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_traffic_management_realtime, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_real_time_traffic);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        barChart.setDrawGridBackground(false);  // 是否顯示表格顏色
        barChart.setDrawBorders(false);
        barChart.getDescription().setEnabled(false);

        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setPinchZoom(true);

        barChart.getXAxis().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setValueFormatter(new LCYAxisValueFormatter(LCValueFormatter.FORMAT.BANDWIDTH));
        // The axis starts at zero whatever the data, and its labels go through the bandwidth
        // formatter.
        yAxis.setAxisMinimum(0f);
        barChart.getLegend().setWordWrapEnabled(true);

        tvOwner.setVisibility(View.GONE);

        // Toggles which of the two chart views is visible; chartType only records the current one.
        tvSwitch.setOnClickListener(v -> {
            if (chartType == 0) {
                chartType = 1;
                rlChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
            } else {
                chartType = 0;
                rlChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
            }
        });

        rlChoose.setOnClickListener(v -> {
            // Polling stops while the dialog is open; the dialog callback restarts it in both of
            // its branches.
            stopUpdate();
            // Pre-checks the row whose mac matches the current one; if none matches, lastPosition
            // keeps its earlier value.
            for (int i = 0; i < dialogAdapter.getItemCount(); i++) {
                if (mac.equals(dialogAdapter.itemDialogDeviceList.get(i).getMac())) {
                    lastPosition = i;
                }
            }
            // Inflating into a new LinearLayout returns that parent, so the list is looked up
            // inside it by id.
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.dialog_choose, new LinearLayout(context)).findViewById(R.id.rv_content);

            recyclerView.setAdapter(dialogAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(context, recyclerView, new RecyclerViewItemClickListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Forward the row click to its radio button
                    RadioButton rbChoose = view.findViewById(R.id.rb_choose);
                    rbChoose.callOnClick();
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            DialogUtil.showChooseDialog(activity, this.getString(R.string.network_traffic_real_time_choose_title), dialogAdapter, new DialogCallBack() {
                @Override
                public void callBack(Object... object) {
                    // A value of -1 takes the checked row at lastPosition as the new device.
                    int number = (int) object[0];
                    ItemDialogDevice itemDialogDevice;
                    if (number == -1) {
                        itemDialogDevice = dialogAdapter.itemDialogDeviceList.get(lastPosition);
                        ivIcon.setImageDrawable(itemDialogDevice.getIcon());
                        mac = itemDialogDevice.getMac();
                        tvName.setText(itemDialogDevice.getName());
                        if (itemDialogDevice.isAll()) {
                            tvOwner.setVisibility(View.GONE);
                        } else {
                            tvOwner.setVisibility(View.VISIBLE);
                            tvOwner.setText(itemDialogDevice.getOwner());
                        }
                        // clear chart data
                        barChart.clear();
                        // origList is emptied as well, so drawChart treats the new device's apps
                        // as new series and rebuilds the dataset from x 0.
                        origList.clear();

                        // startUpdate builds a new task, which captures the mac just set.
                        startUpdate();
                    } else {
                        // Otherwise the update is restarted unchanged
                        startUpdate();
                    }
                }
            });
        });

        // Both adapters must exist before a poll result arrives, since the task callback fills
        // their lists and the chooser reads dialogAdapter.
        dialogAdapter = new DialogAdapter();
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void syncViewData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh polling task; onStop cancels it.
        startUpdate();
    }

    @Override
    protected void updateView() {
        // Runs at every progress update from the task.
        setViewAlpha(1.0f);
        setViewEnabled(true);
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // When polling ends with an error, the header speeds fall back to 0 kbps.
        tvDownload.setText("0");
        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
        tvUpload.setText("0");
        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        rlChoose.setEnabled(enabled);
        tvSwitch.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopUpdate();
    }

    /**
     * Every series the chart has seen since the last reset, in first-seen order; each one's index
     * fixes its stack position, label and color.
     */
    List<ItemTrafficCustom> origList = new ArrayList<>();

    /**
     * Appends one stacked bar per poll. For example, if origList holds A and B and the poll lists
     * B and C, C is appended, the values become 0, B's total and C's total, and since a series was
     * added the dataset is rebuilt as a single bar at x 0.
     */
    private void drawChart(List<ItemTrafficCustom> itemTrafficCustomList) {
        // cloneList ends up with only the items not yet in origList, matched by equals; when it is
        // empty the series set is unchanged.
        List<ItemTrafficCustom> cloneList = new ArrayList<>(itemTrafficCustomList);
        cloneList.removeAll(origList);
        origList.addAll(cloneList);

        int size = Math.min(origList.size(), COLORS.length);

        String[] labels = new String[size];
        float[] values = new float[size];
        for (int i = 0; i < size; i++) {
            labels[i] = origList.get(i).getName();
            // Series absent from this poll keep the zero the new array starts with, so their
            // segment is empty in this bar.
            if (itemTrafficCustomList.contains(origList.get(i))) {
                values[i] = itemTrafficCustomList.get(itemTrafficCustomList.indexOf(origList.get(i))).getTotal();
                maxValue = Math.max((int) values[i], maxValue);
            }
        }

        BarData data = barChart.getData();
        // With no new series, the stack is appended at the next x index, extending the history;
        // otherwise the dataset is replaced by a single bar, since the existing set's labels and
        // colors no longer match the series.
        if (data != null && data.getDataSetCount() != 0 && cloneList.size() <= 0) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(0);
            List<BarEntry> entries = set.getValues();
            entries.add(new BarEntry(entries.size(), values));
            set.setValues(entries);
            data.notifyDataChanged();
        } else {

            List<BarEntry> dataVals = new ArrayList<>();
            dataVals.add(new BarEntry(0, values));
            BarDataSet dataSet = new BarDataSet(dataVals, "");
            dataSet.setDrawIcons(false);
            // Colors are taken from the front of COLORS, one per series in origList order.
            dataSet.setColors(Arrays.copyOfRange(COLORS, 0, size));
            dataSet.setStackLabels(labels);

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            data = new BarData(dataSets);
            data.setDrawValues(false);
            barChart.setData(data);
        }

        YAxis yAxis = barChart.getAxisLeft();
        // Example: a maxValue of 0 gives 2 labels, 4 gives 4, and anything above 6 gives 6.
        yAxis.setLabelCount(maxValue <= 6 ? Math.max(maxValue, 2) : 6);

        barChart.notifyDataSetChanged();
        barChart.setFitBars(true);
        // Only the latest ten bars are visible at once, and moveViewToX scrolls to the newest one
        // so the chart follows the live data.
        barChart.setVisibleXRangeMaximum(10);
        barChart.moveViewToX(data.getEntryCount());
    }

    //region Update Task
    final void startUpdate() {
        // Any running task is cancelled first, so only one poll loop runs; a new instance is
        // needed each time because an AsyncTask can execute only once.
        stopUpdate();
        if (updateAsyncTask == null) {
            updateAsyncTask = new UpdateAsyncTask(mac, new UpdateCallBack() {
                @Override
                void callBack() {
                    // This overload is called from the worker loop before each poll, so the view
                    // change is posted to the UI thread; the chooser stays unclickable until the
                    // next result makes it clickable again.
                    activity.runOnUiThread(() -> {
                        rlChoose.setClickable(false);
                    });
                }

                @Override
                void callBack(List<ItemDialogDevice> itemDialogDeviceList, List<ItemTrafficCustom> itemTrafficCustomList, int downloadSpeedLimit, int downloadSpeed, int uploadSpeed) {
                    // Runs on the UI thread through onProgressUpdate.
                    updateView();

                    // Refreshes the header icon and name from the entry whose mac matches the
                    // current one.
                    for (ItemDialogDevice itemDialogDevice : itemDialogDeviceList) {
                        if (itemDialogDevice.getMac().equals(mac)) {
                            ivIcon.setImageDrawable(itemDialogDevice.getIcon());
                            tvName.setText(itemDialogDevice.getName());
                        }
                    }

                    dialogAdapter.itemDialogDeviceList.clear();
                    dialogAdapter.itemDialogDeviceList.addAll(itemDialogDeviceList);
                    dialogAdapter.notifyDataSetChanged();

                    contentAdapter.itemTrafficCustomList.clear();
                    contentAdapter.itemTrafficCustomList.addAll(itemTrafficCustomList);
                    contentAdapter.notifyDataSetChanged();

                    TrafficManagementRealTimeFragment.this.downloadSpeedLimit = downloadSpeedLimit;
                    TrafficManagementRealTimeFragment.this.downloadSpeed = downloadSpeed;
                    TrafficManagementRealTimeFragment.this.uploadSpeed = uploadSpeed;

                    // Speeds under 1000 show as whole kbps; from 1000 up they are divided by 1000
                    // and shown with one decimal, so 2500 becomes 2.5 with the Mbps unit.
                    if (downloadSpeed < 1000) {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvDownload.setText(String.valueOf(downloadSpeed));
                    } else {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvDownload.setText(String.format(Locale.getDefault(), "%.1f", ((double) downloadSpeed / 1000)));
                    }
                    if (uploadSpeed < 1000) {
                        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvUpload.setText(String.valueOf(uploadSpeed));
                    } else {
                        tvUploadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvUpload.setText(String.format(Locale.getDefault(), "%.1f", ((double) uploadSpeed / 1000)));
                    }

                    rlChoose.setClickable(true);

                    drawChart(itemTrafficCustomList);
                }

                @Override
                void callBack(APIResult apiResult) {
                    if (!apiResult.isSuccess()) {
                        // Result code 700 gives the handler a retry action that restarts polling;
                        // any other failure also resets the header through updateFail.
                        if (apiResult.getResCode() == 700) {
                            ErrorHandleUtil.handle(activity, apiResult, view -> startUpdate());
                        } else {
                            ErrorHandleUtil.handle(activity, apiResult);
                            updateFail();
                        }
                    }
                }
            });
        }
        updateAsyncTask.execute();
    }

    private void stopUpdate() {
        if (updateAsyncTask != null) {
            // cancel(true) sets the cancelled flag and interrupts the worker, cutting short its
            // five-second sleep so the loop sees isCancelled on its next check.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * Polls on a worker thread until it is cancelled or an error ends it. Each result reaches the
     * UI through publishProgress, with the limit and speeds as the three progress integers while
     * the two lists are read from this task's fields.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Integer, APIResult> {

        private List<ItemDialogDevice> itemDialogDeviceList = new ArrayList<>();
        private List<ItemTrafficCustom> itemTrafficCustomList = new ArrayList<>();
        private String mac;
        private UpdateCallBack updateCallBack;

        UpdateAsyncTask(String mac, UpdateCallBack updateCallBack) {
            this.mac = mac;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            Context context = LCApplication.getInstance().getContext();
            int downloadSpeedLimit;
            // Without a stored box id, or without a loaded box, the task ends at once with a box
            // error.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            APIResult apiResult;
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox == null) {
                    return APIResult.errorBox(boxId);
                }
                LCRoomDatabase lcRoomDatabase = LCApplication.getInstance().getDB();
                downloadSpeedLimit = itemBox.getQos().getQosDownloadSpeed();
                // Profile id to name map, built once per task, gives each device its owner label.
                Map<String, String> mapProfile = new HashMap<>();
                List<ItemProfile> storedProfileList = lcRoomDatabase.itemProfileDao().getAll();
                for (ItemProfile itemProfile : storedProfileList) {
                    mapProfile.put(itemProfile.getId(), itemProfile.getName());
                }
                List<Integer> cidList = new ArrayList<>();
                for (int i : Constants.CATEGORY_FILTER) {
                    cidList.add(i);
                }
                int counter = 0;
                int failCounter = 0;
                while (!isCancelled()) {
                    // Loss of connectivity ends the task with an internet error at the top of any
                    // pass.
                    if (!CommonUtil.isNetworkAvailable()) {
                        return APIResult.errorInternet();
                    }
                    if (updateCallBack != null) {
                        updateCallBack.callBack();
                    }
                    // Update every 300 seconds
                    if (counter % 60 == 0) {
                        // counter starts at 0, so the first pass always fetches devices; the list
                        // is rebuilt with the "ALL" entry first, then each online device with its
                        // icon, name and owner, or the unassigned label when its profile id is not
                        // in the map.
                        itemDialogDeviceList.clear();
                        itemDialogDeviceList.add(new ItemDialogDevice(true, ContextCompat.getDrawable(context, R.drawable.ic_router), "ALL", context.getString(R.string.network_traffic_real_time_choose_all), null));
                        apiResult = APIService.getDevices(boxId);
                        if (apiResult.isSuccess()) {
                            APIParser.parseGetDevicesResult(apiResult);
                            List<ItemDevice> storedDeviceList = lcRoomDatabase.itemDeviceDao().getAll();
                            for (ItemDevice itemDevice : storedDeviceList) {
                                if (!itemDevice.isOffline()) {
                                    Drawable icon = ContextCompat.getDrawable(context, MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
                                    String name = itemDevice.getShowName();
                                    String owner = mapProfile.containsKey(itemDevice.getPid()) ? mapProfile.get(itemDevice.getPid()) : context.getString(R.string.gen_unassigned);
                                    itemDialogDeviceList.add(new ItemDialogDevice(false, icon, itemDevice.getMac(), name, owner));
                                }
                            }
                        } else {
                            // A failed device fetch ends the task at once, unlike traffic
                            // failures, which get retried.
                            return apiResult;
                        }
                    }

                    itemTrafficCustomList.clear();
                    // Traffic is fetched for the mac captured when the task was built.
                    apiResult = APIService.getTraffics(boxId, mac);
                    if (apiResult.isSuccess()) {
                        failCounter = 0;
                        List<ItemTraffic> itemTrafficList = APIParser.parseGetTrafficsResult(apiResult);
                        List<ItemTrafficCustom> customList = new ArrayList<>();

                        // General traffic: unknown apps and filtered categories
                        int downloadSpeedSum = 0, uploadSpeedSum = 0;
                        // Total traffic, including the filtered categories
                        int downloadSpeed = 0, uploadSpeed = 0;
                        for (ItemTraffic itemTraffic : itemTrafficList) {
                            // Only entries with an idle value of at most 60 count; idler ones are
                            // left out of every total.
                            if (itemTraffic.getIdle() <= 60) {
                                downloadSpeed += itemTraffic.getDlkbps();
                                uploadSpeed += itemTraffic.getUlkbps();
                                ItemApp itemApp = lcRoomDatabase.itemAppDao().getByAid(itemTraffic.getAid());
                                // Unknown apps (aid 0) and apps in a filtered category are merged
                                // into the general sums; every other app gets its own row named
                                // after the app.
                                if (itemTraffic.getAid() == 0 || cidList.contains(itemApp.getCid())) {
                                    downloadSpeedSum += itemTraffic.getDlkbps();
                                    uploadSpeedSum += itemTraffic.getUlkbps();
                                } else {
                                    customList.add(new ItemTrafficCustom(itemTraffic, itemApp.getShowName()));
                                }
                            }
                        }

                        // The general row always comes first, even when both its sums are 0.
                        itemTrafficCustomList.add(new ItemTrafficCustom(new ItemTraffic(0, downloadSpeedSum, uploadSpeedSum, 0), context.getString(R.string.network_traffic_real_time_general_traffic)));
                        itemTrafficCustomList.addAll(customList);

                        // The limit and the two totals travel as progress values, and
                        // onProgressUpdate unpacks them in this order.
                        publishProgress(downloadSpeedLimit, downloadSpeed, uploadSpeed);
                    } else {
                        // If the request failed, try again before exiting
                        failCounter++;
                        // failCounter counts consecutive failures and any success resets it, so
                        // the third failure in a row ends the task.
                        if (failCounter >= 3) {
                            return apiResult;
                        }
                    }

                    // An interrupt from cancel(true) lands in the catch, which logs it; the loop
                    // condition then stops the loop, and that pass is not counted.
                    try {
                        Thread.sleep(5000);
                        counter++;
                    } catch (InterruptedException ex) {
                        Timber.e("Failed: Stop by interrupt");
                    }
                }
            } else {
                return APIResult.errorBox(boxId);
            }
            // Reached only after cancellation; AsyncTask then calls onCancelled instead of
            // onPostExecute, so this result does not reach the callback.
            return APIResult.errorReverse("AsyncTask is canceled");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (updateCallBack != null) {
                // The lists are the task's own fields, which the next pass clears and refills; the
                // fragment's callback copies them into the adapters.
                updateCallBack.callBack(itemDialogDeviceList, itemTrafficCustomList, progress[0], progress[1], progress[2]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (updateCallBack != null) {
                updateCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Three hooks: one before each poll on the worker thread, one for each result on the UI
     * thread, and one for the final result on the UI thread.
     */
    private abstract static class UpdateCallBack {
        abstract void callBack();

        abstract void callBack(List<ItemDialogDevice> itemDialogDeviceList, List<ItemTrafficCustom> itemTrafficCustomList, int downloadSpeedLimit, int downloadSpeed, int uploadSpeed);

        abstract void callBack(APIResult apiResult);
    }
    //endregion

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        private List<ItemTrafficCustom> itemTrafficCustomList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_traffic, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemTrafficCustom itemTrafficCustom = itemTrafficCustomList.get(position);

            // Example: 2048 kbps is shown as 2.0 in the Mbps format; this row divides by 1000 like
            // the header.
            int value = itemTrafficCustom.getTotal();
            String status;
            if (value < 1000) {
                status = String.format(Locale.getDefault(), getString(R.string.network_traffic_real_time_unit_kbps), value);
            } else {
                status = String.format(Locale.getDefault(), getString(R.string.network_traffic_real_time_unit_mbps), (double) value / 1000);
            }

            // Setup app logo
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                File folder = new File(context.getFilesDir(), "app");
                // The icon file is named by the app id padded to four digits, so aid 42 reads
                // app/0042.png under the files dir; Locale.US keeps the digits ASCII.
                File file = new File(folder, String.format(Locale.US, "%04d.png", itemTrafficCustom.getAid()));
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    Bitmap bitmapImg = BitmapFactory.decodeStream(inputStream, null, options);
                    holder.ivIcon.setImageBitmap(bitmapImg);
                }
            } catch (IOException ignored) {
                // A missing or unreadable file falls back to the generic website icon.
                holder.ivIcon.setImageResource(R.drawable.ic_website);
            }

            holder.tvName.setText(itemTrafficCustom.getName());
            holder.tvStatus.setText(status);

            // Animate Progress bar
            int wasProgress = wasProgressArray.indexOfKey(itemTrafficCustom.getAid()) < 0 ? 0 : wasProgressArray.get(itemTrafficCustom.getAid());
            int curProgress;
            // When both speeds are zero the division is skipped.
            if (downloadSpeed + uploadSpeed == 0) {
                curProgress = 0;
            } else {
                // Each bar shows its share of the larger of the limit times 1000 and the current
                // total speed. Example: a limit of 10, a total of 3000 and a row of 1500 give 1500
                // / 10000, which is 15.
                curProgress = (int) (100 * ((double) itemTrafficCustom.getTotal() / Math.max(downloadSpeedLimit * 1000, (downloadSpeed + uploadSpeed))));
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(holder.pbValue, "progress", wasProgress, curProgress);
            objectAnimator.setDuration(500);
            objectAnimator.start();
            // Stored per app id so the next bind animates from this value.
            wasProgressArray.put(itemTrafficCustom.getAid(), curProgress);
        }

        @Override
        public int getItemCount() {
            return itemTrafficCustomList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_status)
            TextView tvStatus;
            @BindView(R.id.pb_value)
            ProgressBar pbValue;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        List<ItemDialogDevice> itemDialogDeviceList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // Each bind derives the checked state from lastPosition again, so a recycled row does
            // not keep a stale check.
            holder.rbChoose.setChecked(position == lastPosition);
            // The tag carries the position into the click handler.
            holder.rbChoose.setTag(position);

            holder.rbChoose.setOnClickListener(v1 -> {
                RadioButton radioButton = (RadioButton) v1;
                radioButton.setChecked(true);
                int oldLastPosition = lastPosition;
                lastPosition = (int) v1.getTag();
                // Rebinding both the old and the new row unchecks the old radio button and
                // recolors both names.
                dialogAdapter.notifyItemChanged(oldLastPosition);
                dialogAdapter.notifyItemChanged(lastPosition);
            });

            ItemDialogDevice itemDialogDevice = itemDialogDeviceList.get(position);

            holder.tvName.setText(itemDialogDevice.getName());
            // The checked row's name uses the title color.
            holder.tvName.setTextColor(getResources().getColor(position == lastPosition ? R.color.text_title : R.color.text_primary));

            holder.ivIcon.setImageDrawable(itemDialogDevice.getIcon());

            // The "ALL" entry has no owner, so its description is hidden.
            if (itemDialogDevice.isAll()) {
                holder.tvDesc.setVisibility(View.GONE);
            } else {
                holder.tvDesc.setVisibility(View.VISIBLE);
            }
            holder.tvDesc.setText(itemDialogDevice.getOwner());
        }

        @Override
        public int getItemCount() {
            return itemDialogDeviceList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.rb_choose)
            RadioButton rbChoose;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The description text is set to 14sp in code for every row.
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
    }

    /**
     * One picker entry. The isAll flag marks the whole-box entry, which carries a null owner.
     */
    static class ItemDialogDevice {

        private boolean isAll;
        private Drawable icon;
        private String mac;
        private String name;
        private String owner;

        ItemDialogDevice(boolean isAll, Drawable icon, String mac, String name, String owner) {
            this.isAll = isAll;
            this.icon = icon;
            this.mac = mac;
            this.name = name;
            this.owner = owner;
        }

        public boolean isAll() {
            return isAll;
        }

        Drawable getIcon() {
            return icon;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        String getOwner() {
            return owner;
        }

        @NonNull
        @Override
        public String toString() {
            return "ItemDialogDevice{" +
                    "isAll=" + isAll +
                    ", icon=" + icon +
                    ", mac='" + mac + '\'' +
                    ", name='" + name + '\'' +
                    ", owner='" + owner + '\'' +
                    '}';
        }
    }
}
