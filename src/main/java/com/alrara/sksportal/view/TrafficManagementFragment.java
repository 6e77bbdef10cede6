/*
 * Shows live network traffic for the stored box and lets the user change its QoS settings. While
 * the fragment is resumed, UpdateAsyncTask polls the traffic API every five seconds, sums the
 * per-entry rates, and publishes them together with the cached QoS values. Its callback uses them
 * to refresh the labels, the switches, the enabled and dimmed state of the rows, and the line
 * chart. Toggling a switch or confirming a bandwidth dialog first stops polling, then sends a QoS
 * patch through SyncAsyncTask. asyncTaskCallBack then updates or reverts the views and restarts
 * polling. The ItemBox singleton and the two task fields are the state these paths share, and
 * onStop cancels both tasks.
 */
package com.alrara.sksportal.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemQos;
import com.alrara.sksportal.item.ItemTraffic;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.Locale;

public class TrafficManagementFragment extends BaseFragment {
    @BindView(R.id.tv_speedtest)
    TextView tvSpeedtest;
    @BindView(R.id.tv_details)
    TextView tvDetails;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_download_unit)
    TextView tvDownloadUnit;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_upload_unit)
    TextView tvUploadUnit;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.sc_enable)
    SwitchCompat scEnable;
    @BindView(R.id.sc_gaming)
    SwitchCompat scGaming;
    @BindView(R.id.layout_priority)
    View vPriority;
    @BindView(R.id.layout_download)
    View vDownload;
    @BindView(R.id.layout_upload)
    View vUpload;
    /**
     * Each holder's fields stay null until onCreateView binds it to its included row, so they must
     * not be touched before then.
     */
    private IncludedLayout icPriority = new IncludedLayout();
    private IncludedLayout icDownload = new IncludedLayout();
    private IncludedLayout icUpload = new IncludedLayout();
    /**
     * Largest download or upload rate seen so far, in kbps, used by drawChart to choose the y-axis
     * label count; it is only ever raised.
     */
    private int maxValue;

    /**
     * Null whenever no poll is running; startUpdate relies on that to build a new task, since an
     * AsyncTask instance can execute only once.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * Assigned in onViewCreated; the switch and dialog listeners read it only when the user acts,
     * by which time it is set.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_management, container, false);
        // The fragment must be bound first because vPriority, vDownload and vUpload are null until
        // then, and the three holder bindings below search inside those views.
        ButterKnife.bind(this, view);
        ButterKnife.bind(icPriority, vPriority);
        ButterKnife.bind(icDownload, vDownload);
        ButterKnife.bind(icUpload, vUpload);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_traffic);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Initial design and listener
        lineChart.setData(new LineData());
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Point values are rates in kbps, truncated to int; for example 850 shows as "850"
                // with the kbps unit, and 1530 shows as "1.5" with the Mbps unit.
                int valueKbps = (int) e.getY();
                String value;
                if (valueKbps < 1000) {
                    value = String.format(Locale.getDefault(), "%d %s", valueKbps, getString(R.string.network_traffic_unit_kbps));
                } else {
                    value = String.format(Locale.getDefault(), "%.1f %s", valueKbps / 1000.0, getString(R.string.network_traffic_unit_mbps));
                }
                Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setValueFormatter(new LCYAxisValueFormatter(LCValueFormatter.FORMAT.BANDWIDTH));
        // Pins the axis at zero so the idle rate sits on the bottom edge.
        yAxis.setAxisMinimum(0f);
        tvDetails.setOnClickListener(view16 -> {
            // Polling is stopped before leaving so the task stops writing into this fragment's
            // views; onResume restarts it on return.
            stopUpdate();
            forwardPage(TrafficManagementRealTimeFragment.newInstance("ALL"), true);
        });
        tvSpeedtest.setOnClickListener(view17 -> {
            stopUpdate();
            forwardPage(new SpeedtestFragment(), true);
        });
        scEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The isPressed check limits syncs to real taps; the poll callback and the failure
            // revert call setChecked without pressing the button, so they do not start another
            // patch.
            if (buttonView.isPressed()) {
                stopUpdate();
                // The progress dialog is dismissed in asyncTaskCallBack once the patch finishes.
                DialogUtil.showProgressDialog(activity);

                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    ItemQos itemQos = itemBox.getQos();
                    // Sets the new flag on the ItemQos returned by getQos and sends that object to
                    // the patch; SyncAsyncTask stores it back into the box only on success.
                    itemQos.setQosEnable(isChecked);
                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_ENABLE, asyncTaskCallBack);
                    syncAsyncTask.execute(itemQos);
                } else {
                    timber.log.Timber.e("Failed: ItemBox is null");
                }
            }
        });
        scGaming.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                stopUpdate();
                DialogUtil.showProgressDialog(activity);

                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    ItemQos itemQos = itemBox.getQos();
                    itemQos.setQosGamingMode(isChecked);
                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_GAMING, asyncTaskCallBack);
                    syncAsyncTask.execute(itemQos);
                } else {
                    timber.log.Timber.e("Failed: ItemBox is null");
                }
            }
        });

        // The priority row shows only a title; the download and upload rows below also make their
        // value text visible.
        icPriority.tvTitle.setText(R.string.network_traffic_priority_settings);
        vPriority.setOnClickListener(view14 -> {
            stopUpdate();
            forwardPage(new TrafficManagementPriorityFragment(), true);
        });

        icDownload.tvTitle.setText(R.string.network_traffic_download_bandwidth);
        icDownload.tvValue.setVisibility(View.VISIBLE);
        icDownload.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icUpload.tvTitle.setText(R.string.network_traffic_upload_bandwidth);
        icUpload.tvValue.setVisibility(View.VISIBLE);
        icUpload.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        // The parameters arrive as (SyncConfig, download Mbps, upload Mbps) in the order
        // SyncAsyncTask.onPostExecute passes them. On success, only a bandwidth change needs a
        // view update, since a switch already shows its new state. On failure, the switch that
        // triggered the sync is flipped back and the dependent rows are matched to it.
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... paramObjects) {
                SyncConfig syncConfig = (SyncConfig) paramObjects[0];
                int download = (int) paramObjects[1];
                int upload = (int) paramObjects[2];

                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    if (syncConfig == SyncConfig.SYNC_DOWNLOAD)
                        icDownload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", download,
                                getString(R.string.network_traffic_unit_mbps)));
                    else if (syncConfig == SyncConfig.SYNC_UPLOAD)
                        icUpload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", upload,
                                getString(R.string.network_traffic_unit_mbps)));
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                    if (syncConfig == SyncConfig.SYNC_ENABLE) {
                        // Reverting with setChecked does not count as a press, so no new sync
                        // starts here.
                        scEnable.setChecked(!scEnable.isChecked());
                        if (scEnable.isChecked()) {
                            scGaming.setEnabled(true);
                            scGaming.setTextColor(getResources().getColor(R.color.text_primary));

                            icDownload.tvTitle.setAlpha(1f);
                            icDownload.tvValue.setAlpha(1f);
                            vDownload.setEnabled(true);
                            icUpload.tvTitle.setAlpha(1f);
                            icUpload.tvValue.setAlpha(1f);
                            vUpload.setEnabled(true);
                        } else {
                            scGaming.setEnabled(false);
                            scGaming.setTextColor(Color.parseColor("#80555555"));

                            icPriority.tvTitle.setAlpha(0.5f);
                            vPriority.setEnabled(false);
                            icDownload.tvTitle.setAlpha(0.5f);
                            icDownload.tvValue.setAlpha(0.5f);
                            vDownload.setEnabled(false);
                            icUpload.tvTitle.setAlpha(0.5f);
                            icUpload.tvValue.setAlpha(0.5f);
                            vUpload.setEnabled(false);
                        }
                    } else if (syncConfig == SyncConfig.SYNC_GAMING) {
                        // With gaming mode on, the priority row is disabled and dimmed; turning it
                        // off restores the row.
                        scGaming.setChecked(!scGaming.isChecked());
                        if (scGaming.isChecked()) {
                            vPriority.setEnabled(false);
                            icPriority.tvTitle.setAlpha(0.5f);
                        } else {
                            vPriority.setEnabled(true);
                            icPriority.tvTitle.setAlpha(1f);
                        }
                    }
                }

                // Polling restarts after success or failure alike, and its first publish
                // re-applies the cached QoS state to every control.
                startUpdate();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling runs from resume until onStop or until a navigation or sync calls stopUpdate.
        startUpdate();
    }

    @Override
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {
        // Called at the start of each poll update to re-enable everything; the poll callback then
        // dims and disables rows according to the QoS flags.
        setViewAlpha(1f);
        setViewEnabled(true);
    }

    @Override
    protected void updateFail() {
        // Runs after a polling failure other than result code 700, and resets both live rates and
        // both bandwidth rows to zero.
        super.updateFail();

        tvDownload.setText("0");
        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
        tvUpload.setText("0");
        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);

        icDownload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", 0,
                getString(R.string.network_traffic_unit_mbps)));
        icUpload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", 0,
                getString(R.string.network_traffic_unit_mbps)));
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Switches every interactive control in one step, including the rows the poll callback may
        // later disable again.
        tvDetails.setEnabled(enabled);
        tvSpeedtest.setEnabled(enabled);
        scEnable.setEnabled(enabled);
        scGaming.setEnabled(enabled);
        vPriority.setEnabled(enabled);
        vDownload.setEnabled(enabled);
        vUpload.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();

        stopUpdate();
        // The pending patch is cancelled as well; a cancelled AsyncTask skips onPostExecute, so
        // asyncTaskCallBack will not run for it.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * Opens a numeric input dialog for the tapped bandwidth row, prefilled with the number before
     * the first space of its text, so "100 Mbps" gives "100".
     */
    @OnClick({R.id.layout_download, R.id.layout_upload})
    public void onClick(View view) {
        String title;
        String value;

        if (view.getId() == R.id.layout_download) {
            title = getString(R.string.network_traffic_download_bandwidth);
            value = icDownload.tvValue.getText().toString().split(" ")[0];
        } else {
            title = getString(R.string.network_traffic_upload_bandwidth);
            value = icUpload.tvValue.getText().toString().split(" ")[0];
        }

        // The dialog is skipped when the row text has no leading number; for example, empty text
        // splits to an empty first part.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
            DialogUtil.showInputDialog(activity, title, null, new String[]{value},
                    new String[]{getString(R.string.network_traffic_unit_mbps)}, true, new DialogCallBack() {
                        @Override
                        public void callBack(Object... paramObjects) {
                            // paramObjects[0] is the pressed button and paramObjects[1] is the
                            // entered text.
                            if ((int) paramObjects[0] == DialogInterface.BUTTON_POSITIVE) {
                                final int MIN_VALUE = 1;
                                final int MAX_VALUE = 2097150;
                                String input = (String) paramObjects[1];
                                // Starting at MAX_VALUE means text that fails to parse, such as
                                // "abc" or a number beyond int range, ends at the maximum. Empty
                                // input becomes 0 and is then raised to the minimum. Examples: "0"
                                // gives 1, "5000000" gives 2097150, and "" gives 1.
                                int inputValue = MAX_VALUE;
                                try {
                                    if (TextUtils.isEmpty(input))
                                        inputValue = 0;
                                    else
                                        inputValue = Integer.parseInt(input);
                                } catch (NumberFormatException ignored) {
                                }
                                if (inputValue < MIN_VALUE)
                                    inputValue = MIN_VALUE;
                                else
                                    inputValue = Math.min(inputValue, MAX_VALUE);

                                // Polling stops before the patch so a poll update cannot overwrite
                                // the rows while it runs; asyncTaskCallBack restarts polling.
                                stopUpdate();
                                DialogUtil.showProgressDialog(activity);

                                ItemBox itemBox = ItemBox.getInstance();
                                if (itemBox != null) {
                                    ItemQos itemQos = itemBox.getQos();
                                    // The dialog callback captures the tapped view, so its id
                                    // decides whether the download or the upload speed is patched.
                                    if (view.getId() == R.id.layout_download) {
                                        itemQos.setQosDownloadSpeed(inputValue);
                                        syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_DOWNLOAD, asyncTaskCallBack);
                                        syncAsyncTask.execute(itemQos);
                                    } else {
                                        itemQos.setQosUploadSpeed(inputValue);
                                        syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_UPLOAD, asyncTaskCallBack);
                                        syncAsyncTask.execute(itemQos);
                                    }
                                } else {
                                    timber.log.Timber.e("Failed: ItemBox is null");
                                }
                            } else {
                                // Any button other than positive just closes the dialog and leaves
                                // the settings untouched.
                                DialogUtil.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Appends one point per series for each poll, with download in data set 0 and upload in data
     * set 1; both sets are created on the first call. The y-axis label count is maxValue when it
     * is 6 or less, but at least 2, and 6 otherwise. So a maximum of 0 gives 2 labels, 4 gives 4,
     * and 900 gives 6. The view shows at most ten x units and scrolls toward the newest points.
     */
    private void drawChart(int download, int upload) {
        LineData lineData = lineChart.getData();

        if (lineData == null) {
            return;
        }

        ILineDataSet downloadSet = lineData.getDataSetByIndex(0);
        if (downloadSet == null) {
            downloadSet = createLineDataSet("Download", 0);
            lineData.addDataSet(downloadSet);
        }
        ILineDataSet uploadSet = lineData.getDataSetByIndex(1);
        if (uploadSet == null) {
            uploadSet = createLineDataSet("Upload", 1);
            lineData.addDataSet(uploadSet);
        }

        maxValue = Math.max(Math.max(download, upload), maxValue);
        // The entry count is read before the point is added, so x counts polls from 0 within each
        // series.
        lineData.addEntry(new Entry(downloadSet.getEntryCount(), download), 0);
        lineData.addEntry(new Entry(uploadSet.getEntryCount(), upload), 1);
        lineData.notifyDataChanged();
        lineChart.getAxisLeft().setLabelCount(maxValue <= 6 ? Math.max(maxValue, 2) : 6);

        lineChart.notifyDataSetChanged();
        lineChart.setVisibleXRangeMaximum(10);
        lineChart.moveViewToX(lineData.getEntryCount());
    }

    /**
     * colorIndex picks the line and circle color from the library's VORDIPLOM palette, so 0 and 1
     * give the two series distinct colors. Point values are hidden; onValueSelected shows the rate
     * in a toast instead.
     */
    private ILineDataSet createLineDataSet(String name, int colorIndex) {
        LineDataSet lineDataSet = new LineDataSet(null, name);
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setColor(ColorTemplate.VORDIPLOM_COLORS[colorIndex]);
        lineDataSet.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[colorIndex]);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(ColorTemplate.getHoloBlue());
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setDrawValues(false);

        return lineDataSet;
    }

    private void startUpdate() {
        // Cancelling first keeps at most one polling task alive; the field is then null, so each
        // call builds and starts a new task.
        stopUpdate();

        if (updateAsyncTask == null) {
            updateAsyncTask = new UpdateAsyncTask(new TrafficManagementFragment.UpdateCallBack() {
                @Override
                void callBack(int download, int upload, boolean enable, boolean gaming,
                              int downloadBandwidth, int uploadBandwidth) {
                    // Runs on the main thread for every publishProgress: first the one before the
                    // loop, with zero rates, then one per successful poll.
                    updateView();

                    //Traffic
                    if (download < 1000) {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvDownload.setText(String.valueOf(download));
                    } else {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvDownload.setText(String.format(Locale.getDefault(), "%.1f", download / 1000.0));
                    }
                    if (upload < 1000) {
                        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvUpload.setText(String.valueOf(upload));
                    } else {
                        tvUploadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvUpload.setText(String.format(Locale.getDefault(), "%.1f", upload / 1000.0));
                    }

                    //SwitchCompat
                    scEnable.setChecked(enable);
                    scGaming.setChecked(gaming);

                    //TextViews
                    icDownload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", downloadBandwidth,
                            getString(R.string.network_traffic_unit_mbps)));
                    icUpload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", uploadBandwidth,
                            getString(R.string.network_traffic_unit_mbps)));

                    //Views control
                    if (enable) {
                        scGaming.setEnabled(true);
                        scGaming.setTextColor(getResources().getColor(R.color.text_primary));
                        icDownload.tvTitle.setAlpha(1f);
                        icDownload.tvValue.setAlpha(1f);
                        vDownload.setEnabled(true);
                        icUpload.tvTitle.setAlpha(1f);
                        icUpload.tvValue.setAlpha(1f);
                        vUpload.setEnabled(true);
                        if (gaming) {
                            vPriority.setEnabled(false);
                            icPriority.tvTitle.setAlpha(0.5f);
                        } else {
                            vPriority.setEnabled(true);
                            icPriority.tvTitle.setAlpha(1f);
                        }
                    } else {
                        scGaming.setEnabled(false);
                        scGaming.setTextColor(Color.parseColor("#80555555"));
                        vPriority.setEnabled(false);
                        icPriority.tvTitle.setAlpha(0.5f);
                        icDownload.tvTitle.setAlpha(0.5f);
                        icDownload.tvValue.setAlpha(0.5f);
                        vDownload.setEnabled(false);
                        icUpload.tvTitle.setAlpha(0.5f);
                        icUpload.tvValue.setAlpha(0.5f);
                        vUpload.setEnabled(false);
                    }

                    drawChart(download, upload);
                }

                @Override
                void callBack(APIResult apiResult) {
                    if (!apiResult.isSuccess()) {
                        if (apiResult.getResCode() == 700) {
                            ErrorHandleUtil.handle(activity, apiResult, view13 -> startUpdate());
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
            // cancel(true) also interrupts the task's five-second sleep so the loop can notice the
            // cancel quickly; clearing the field lets startUpdate create a new task.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * Records which QoS field a sync changed, so asyncTaskCallBack knows which row to refresh on
     * success or which switch to revert on failure.
     */
    private enum SyncConfig {
        SYNC_ENABLE,
        SYNC_GAMING,
        SYNC_DOWNLOAD,
        SYNC_UPLOAD
    }

    /**
     * Declared static so it holds no implicit reference to the fragment and reaches it only
     * through the callback. Progress is published as six ints: download kbps, upload kbps, enable
     * flag, gaming flag, download Mbps, and upload Mbps.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Integer, APIResult> {
        private UpdateCallBack UpdateCallBack;

        UpdateAsyncTask(UpdateCallBack callBack) {
            UpdateCallBack = callBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // A missing or empty stored box id ends the task at once with a box error.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    int totalDownkbps = 0;
                    int totalUpkbps = 0;

                    int enable = 0;
                    int gaming = 0;
                    int downloadBandwidthMbps = 0;
                    int uploadBandwidthMbps = 0;

                    // The QoS values are read once before the loop, so a later change is seen only
                    // by a new task; this is why every sync result restarts polling.
                    ItemQos itemQos = itemBox.getQos();
                    if (itemQos != null) {
                        enable = itemQos.isQosEnable() ? 1 : 0;
                        gaming = itemQos.isQosGamingMode() ? 1 : 0;
                        downloadBandwidthMbps = itemQos.getQosDownloadSpeed();
                        uploadBandwidthMbps = itemQos.getQosUploadSpeed();
                    }

                    // Show the stored QoS settings before the first traffic poll
                    publishProgress(0, 0, enable, gaming, downloadBandwidthMbps, uploadBandwidthMbps);

                    // Counts consecutive failed polls; any success resets it to zero, so only a
                    // third failure in a row ends the task with that failed result.
                    int errorCount = 0;
                    while (!isCancelled()) {
                        // A lost network ends polling at once, without using the retry count.
                        if (!CommonUtil.isNetworkAvailable())
                            return APIResult.errorInternet();

                        APIResult result = APIService.getTraffics(boxId, "ALL");
                        if (result.isSuccess()) {
                            errorCount = 0;

                            // Rates from all returned entries are summed into one total per
                            // direction; for example, download entries of 300 and 900 give 1200
                            // kbps, shown as "1.2" Mbps.
                            for (ItemTraffic itemTraffic : APIParser.parseGetTrafficsResult(result)) {
                                totalDownkbps += itemTraffic.getDlkbps();
                                totalUpkbps += itemTraffic.getUlkbps();
                            }

                            publishProgress(totalDownkbps, totalUpkbps, enable, gaming, downloadBandwidthMbps, uploadBandwidthMbps);

                            // The totals are reset after each publish so the next poll starts
                            // again from zero.
                            totalDownkbps = 0;
                            totalUpkbps = 0;
                        } else {
                            errorCount++;
                            if (errorCount >= 3) {
                                return result;
                            }
                        }

                        try {
                            // When cancel(true) interrupts the sleep, the catch only logs it and
                            // the loop condition then sees isCancelled() and exits.
                            Thread.sleep(5000L);
                        } catch (InterruptedException e) {
                            timber.log.Timber.e("Failed: Stop by interrupt");
                        }
                    }
                    // Reached only after cancellation; AsyncTask does not call onPostExecute for a
                    // cancelled task, so the callback never receives this result.
                    return APIResult.errorReverse("AsyncTask is canceled");
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Turns the 1/0 flags at indices 2 and 3 back into booleans; the index order must
            // match the publishProgress calls.
            if (UpdateCallBack != null)
                UpdateCallBack.callBack(values[0], values[1], values[2] == 1,
                        values[3] == 1, values[4], values[5]);
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (UpdateCallBack != null)
                UpdateCallBack.callBack(apiResult);
        }
    }

    /**
     * Sends one QoS patch for the stored box. On success it writes the sent ItemQos back into the
     * box and sets the singleton again. The result goes back on the main thread with the
     * SyncConfig and the speeds that were sent.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemQos, Void, APIResult> {
        private SyncConfig syncConfig;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private ItemQos itemQos;

        SyncAsyncTask(SyncConfig syncConfig, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemQos... itemQoses) {
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            // Exactly one non-null ItemQos is required; anything else returns a parameter error
            // before the box is looked up.
            if (itemQoses == null || itemQoses.length != 1 || itemQoses[0] == null)
                return APIResult.errorParameter();

            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    // Kept in a field so onPostExecute can report the sent speeds; it stays null
                    // when an earlier check fails, and 0 is reported for both speeds.
                    itemQos = itemQoses[0];
                    APIResult apiResult = APIService.patchQos(boxId, itemQos);
                    if (apiResult.isSuccess()) {
                        itemBox.setQos(itemQos);
                        ItemBox.setInstance(itemBox);
                    }
                    return apiResult;
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            // The argument order (config, download, upload) must match the casts in
            // asyncTaskCallBack.
            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(apiResult, syncConfig,
                        itemQos != null ? itemQos.getQosDownloadSpeed() : 0,
                        itemQos != null ? itemQos.getQosUploadSpeed() : 0);
        }
    }

    /**
     * Holds the title and value text views of one included row; the generated binding class fills
     * these fields, so they must stay non-private.
     */
    static class IncludedLayout {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_value)
        TextView tvValue;
    }

    /**
     * The first overload receives each published progress update and the second receives the
     * task's final result.
     */
    private static abstract class UpdateCallBack {
        abstract void callBack(int download, int upload, boolean enable, boolean gaming,
                               int downloadBandwidth, int uploadBandwidth);

        abstract void callBack(APIResult apiResult);
    }
}
