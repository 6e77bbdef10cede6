/*
 * Drives a two-gauge network speed test screen. Pressing start resets both speedometers and the
 * progress bar, then runs UpdateAsyncTask on a background thread. That task asks the API for an
 * iperf3 port, makes sure an iperf3 executable exists in the app's files directory, and runs it
 * first for download and then for upload. Each per-second rate it parses from the tool's output is
 * published back to the UI thread, where updateResult moves the gauges and widens their scale; a
 * final item with the finish flag set ends the run. The isRunning flag, shared by the button
 * handlers, the speed listeners and updateResult, decides which button is enabled and whether the
 * value labels follow the gauges.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemQos;
import com.alrara.sksportal.item.ItemSpeedtest;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class SpeedtestFragment extends BaseFragment {
    /**
     * Animation length in milliseconds (2000 ms, two seconds) for gauge moves and for the closing
     * or resetting progress step.
     */
    private static final int TIME_DURATION_SECOND = 2000;
    @BindView(R.id.tv_download_value) TextView tvDownloadValue;
    @BindView(R.id.tv_download_unit) TextView tvDownloadUnit;
    @BindView(R.id.ps_download) PointerSpeedometer psDownload;
    @BindView(R.id.tv_upload_unit) TextView tvUploadUnit;
    @BindView(R.id.tv_upload_value) TextView tvUploadValue;
    @BindView(R.id.ps_upload) PointerSpeedometer psUpload;
    @BindView(R.id.pb_progress) ProgressBar pbProgress;
    @BindView(R.id.b_start) Button bStart;
    @BindView(R.id.b_stop) Button bStop;
    private SpeedtestFragment.UpdateAsyncTask updateAsyncTask;
    private SpeedtestFragment.SyncAsyncTask syncAsyncTask;
    /**
     * True from start until stop, a failed result or the finishing item; read by the speed
     * listeners and updateButton.
     */
    private boolean isRunning;
    /**
     * Last nonzero rates received, in the gauges' unit; they also become the final values when the
     * finishing item carries 0.
     */
    private float lastUp, lastDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speedtest, container, false);
        // Binding must happen before setToolBarView and onViewCreated touch the bound fields.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.header_speed_test);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        psDownload.speedTo(0);
        // The label follows the animated needle only while a test runs, so the return-to-zero
        // animation after stop leaves the last shown value in place.
        psDownload.setOnSpeedChangeListener((speedometer, isSpeedUp, isByTremble) -> {
            if (isRunning) {
                tvDownloadValue.setText(String.format(Locale.getDefault(), "%.2f", speedometer.getCurrentSpeed()));
            }
            return null;
        });
        tvDownloadValue.setText("0");
        psUpload.speedTo(0);
        psUpload.setOnSpeedChangeListener((speedometer, isSpeedUp, isByTremble) -> {
            if (isRunning) {
                tvUploadValue.setText(String.format(Locale.getDefault(), "%.2f", speedometer.getCurrentSpeed()));
            }
            return null;
        });
        tvUploadValue.setText("0");
        // With isRunning false on a fresh view, this enables start and disables stop.
        updateButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) interrupts the worker and makes isCancelled true, which ends the iperf3
        // read loop; AsyncTask then skips onPostExecute, so no result callback reaches a stopped
        // fragment.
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
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {

    }

    @OnClick(R.id.b_start)
    public void start() {
        // Clearing lastUp and lastDown makes the first nonzero reading of a new run count as a
        // change in updateResult.
        isRunning = true;
        lastUp = 0;
        lastDown = 0;
        psDownload.speedTo(0, TIME_DURATION_SECOND);
        psDownload.setMaxSpeed(100);
        psUpload.speedTo(0, TIME_DURATION_SECOND);
        psUpload.setMaxSpeed(100);
        pbProgress.setMax(100);
        pbProgress.setProgress(0);
        // The bar creeps linearly to 90 over 60 seconds as a time estimate; only the finishing
        // item takes it to 100.
        updateProgress(90, 60000);
        updateButton();
        updateAsyncTask = new SpeedtestFragment.UpdateAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                // Only failures are handled here; a successful run is completed through the
                // progress callback's finishing item.
                if (!apiResult.isSuccess()) {
                    stop();
                    String message = apiResult.getResError();
                    // A host lookup failure shows the dialog_required_wifi message instead of the
                    // generic internet error.
                    if (message.contains("java.net.UnknownHostException")) {
                        DialogUtil.showConfirmDialog(activity, getString(R.string.header_speed_test), getString(R.string.dialog_required_wifi), getString(R.string.caption_okay_button), null, null, null);
                    } else {
                        ErrorHandleUtil.handle(activity, APIResult.errorInternet());
                    }
                }
            }
        }, new ProgressCallBack() {
            @Override
            void callBack(ItemSpeedtest result) {
                updateResult(result);
            }
        });
        updateAsyncTask.execute();
    }

    @OnClick(R.id.b_stop)
    void stop() {
        // Both gauges and the bar animate back to zero; the task is cancelled, but the field keeps
        // its reference until onStop.
        isRunning = false;
        psDownload.speedTo(0, TIME_DURATION_SECOND);
        psDownload.setMaxSpeed(100);
        psUpload.speedTo(0, TIME_DURATION_SECOND);
        psUpload.setMaxSpeed(100);
        updateProgress(0, TIME_DURATION_SECOND);
        updateButton();
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
        }
    }

    /**
     * Receives each ItemSpeedtest that UpdateAsyncTask publishes, on the UI thread.
     */
    private static abstract class ProgressCallBack {
        abstract void callBack(ItemSpeedtest itemSpeedtest);
    }

    private void updateButton() {
        bStart.setEnabled(!isRunning);
        bStop.setEnabled(isRunning);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    /**
     * Any running bar animation is cleared first, so the new one starts from the progress the old
     * one reached, because ProgressBarAnimation writes the progress directly. For example, a stop
     * 30 s into the 60 s ramp animates from 45 down to 0.
     */
    private void updateProgress(int endProgress, int duration) {
        if (pbProgress.getAnimation() != null) {
            pbProgress.clearAnimation();
        }
        Animation animation = new ProgressBarAnimation(pbProgress.getProgress(), endProgress);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        pbProgress.startAnimation(animation);
    }

    public class ProgressBarAnimation extends Animation {
        private float from, to;

        ProgressBarAnimation(float from, float to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // interpolatedTime runs from 0 to 1; with from 45 and to 0, halfway gives 22.5, which
            // is set as 22.
            float value = from + (to - from) * interpolatedTime;
            pbProgress.setProgress((int) value);
        }
    }

    /**
     * Finishing items end the run and show the final rates. Other items carry one direction's
     * reading with the other direction at 0, and a field counts only when it is nonzero and
     * differs from the last one.
     */
    private void updateResult(ItemSpeedtest itemSpeedtest) {
        if (itemSpeedtest.isFinish()) {
            isRunning = false;
            // A 0 in the finishing item, as published after an IOException, falls back to the last
            // live reading.
            psDownload.speedTo(itemSpeedtest.getDown() == 0 ? lastDown : itemSpeedtest.getDown(), TIME_DURATION_SECOND);
            psUpload.speedTo(itemSpeedtest.getUp() == 0 ? lastUp : itemSpeedtest.getUp(), TIME_DURATION_SECOND);
            // isRunning is already false, so the speed listener no longer writes this label; it is
            // set once here from the gauge.
            tvUploadValue.setText(String.format(Locale.getDefault(), "%.2f", psUpload.getSpeed()));
            updateButton();
            updateProgress(100, TIME_DURATION_SECOND);
        } else {
            if (lastDown != itemSpeedtest.getDown() && itemSpeedtest.getDown() > 0) {
                lastDown = itemSpeedtest.getDown();
                if (lastDown > psDownload.getMaxSpeed()) {
                    // Rounds the scale up to the next multiple of 100 above the reading: 253.4
                    // gives (int) 2.534 = 2, plus 1, times 100 = 300. A reading of exactly 100
                    // does not exceed the default maximum and changes nothing.
                    psDownload.setMaxSpeed((((int) (lastDown / 100) + 1) * 100));
                }
                psDownload.speedTo(lastDown, TIME_DURATION_SECOND);
            }
            if (lastUp != itemSpeedtest.getUp() && itemSpeedtest.getUp() > 0) {
                tvDownloadValue.setText(String.format(Locale.getDefault(), "%.2f", psDownload.getSpeed()));
                lastUp = itemSpeedtest.getUp();
                if (lastUp > psUpload.getMaxSpeed()) {
                    psUpload.setMaxSpeed((((int) (lastUp / 100) + 1) * 100));
                }
                psUpload.speedTo(lastUp, TIME_DURATION_SECOND);
            }
        }
    }

    /**
     * Sends a download and upload pair, passed as exactly two Integer arguments, as the stored
     * box's QoS settings and hands the API result to the callback on the UI thread.
     */
    private static class SyncAsyncTask extends AsyncTask<Integer, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack = null;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Integer... integers) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            // Anything other than two arguments yields a parameter error before any network call.
            if (integers == null || integers.length != 2) {
                return APIResult.errorParameter();
            }
            int down = integers[0], up = integers[1];
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            ItemBox itemPackage = ItemBox.getInstance();
            if (itemPackage == null) {
                return APIResult.errorBox(boxId);
            }
            ItemQos itemQos = itemPackage.getQos();
            itemQos.setQosDownloadSpeed(down);
            itemQos.setQosUploadSpeed(up);
            APIResult apiResult = APIService.patchQos(boxId, itemQos);
            // On success the modified QoS is written back to the box, and the box is stored again
            // through setInstance.
            if (apiResult.isSuccess()) {
                itemPackage.setQos(itemQos);
                ItemBox.setInstance(itemPackage);
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Runs the iperf3 download and upload tests against the speed test server.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, ItemSpeedtest, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private ProgressCallBack progressCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack, ProgressCallBack progressCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            // The port is requested for the device's IP. A failed request is passed back
            // unchanged, and a response without a valid port becomes a parsing error carrying the
            // response data.
            APIResult apiResultIperf = APIService.getIPerf(CommonUtil.getIP());
            if (apiResultIperf.isSuccess()) {
                String port = APIParser.parseGetIPerf(apiResultIperf);
                if (isPortNumber(port)) {
                    try {
                        Context context = LCApplication.getInstance().getContext();
                        File file = new File(context.getFilesDir(), "iperf3");
                        // The copy happens only when the file is absent; if it fails, the partial
                        // file is deleted so the next run retries instead of finding an existing
                        // file.
                        if (!file.exists()) {
                            // Copy the bundled iperf3 binary from assets to a local file
                            AssetManager assetManager = context.getAssets();
                            Timber.d("Support ABIS = %s", Arrays.toString(Build.SUPPORTED_ABIS));
                            try {
                                CommonUtil.copyFile(assetManager.open("iperf3_armeabi-v7a"), context.openFileOutput("iperf3", Context.MODE_PRIVATE));
                            } catch (IOException e) {
                                file.delete();
                                throw e;
                            }
                            // openFileOutput writes into getFilesDir, so getFileStreamPath names
                            // the same file; it must be executable for ProcessBuilder to launch
                            // it.
                            Timber.d("IPerf3 file set executable = %b", context.getFileStreamPath("iperf3").setExecutable(true));
                        }
                        Timber.d("IPerf3 file is existed = %b", file.exists());
                        // -R reverses direction so the server sends (download). -i 1 reports every
                        // second and --forceflush pushes each report out at once so readings
                        // arrive live. -f m keeps every report in Mbits/sec, the gauges' unit,
                        // since executeIPerf reads the number and not its unit.
                        String command = file.getAbsolutePath() + " -c speedtest-server.example -p " + port + " -i 1 -f m -R --forceflush";
                        Timber.d("IPerf3 command = %s", command);
                        float down = executeIPerf(command, true);
                        // A cancel during the download run skips the upload run.
                        if (isCancelled()) {
                            return null;
                        }
                        command = file.getAbsolutePath() + " -c speedtest-server.example -p " + port + " -i 1 -f m --forceflush";
                        Timber.d("IPerf3 command = %s", command);
                        float up = executeIPerf(command, false);
                        // Download is passed last and upload third, matching how executeIPerf
                        // publishes its live readings.
                        publishProgress(new ItemSpeedtest(true, 0, up, down));
                        return APIResult.success();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure to prepare the binary still ends the run normally, with zero
                        // rates that updateResult replaces with the last live readings.
                        publishProgress(new ItemSpeedtest(true, 0, 0, 0));
                        return APIResult.success();
                    }
                } else {
                    return APIResult.errorParsing(apiResultIperf.getSKSResult().getData());
                }
            } else {
                return apiResultIperf;
            }
        }

        @Override
        protected void onProgressUpdate(ItemSpeedtest... itemSpeedtest) {
            super.onProgressUpdate(itemSpeedtest);
            if (progressCallBack != null) {
                progressCallBack.callBack(itemSpeedtest[0]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }

        /**
         * Accepts 1 to 5 ASCII digits whose value is 1 to 65535: "5201" passes, "0" and "70000"
         * fail, and "+80" or "-1" fail the digit check. The length limit also keeps parseInt from
         * overflowing.
         */
        private static boolean isPortNumber(String port) {
            if (TextUtils.isEmpty(port) || port.length() > 5) {
                return false;
            }
            for (int i = 0; i < port.length(); i++) {
                char c = port.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            int value = Integer.parseInt(port);
            return value > 0 && value <= 65535;
        }

        private float executeIPerf(String command, boolean isDown) {
            float result = 0;
            try {
                // The output and error streams are merged, so error text reaches the same read
                // loop; the command is split on single spaces into arguments.
                Process process = new ProcessBuilder().command(command.split(" ")).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while (true) {
                    line = reader.readLine();
                    Timber.d(line);
                    // A null line at the end of the stream, an empty line or cancellation stops
                    // reading.
                    if (!isCancelled()) {
                        if (!TextUtils.isEmpty(line)) {
                            if (line.contains("bits/sec")) {
                                // Splitting on single spaces leaves empty tokens where spaces
                                // repeat, so the rate is found by its position before the unit
                                // token: in "[  5]   0.00-1.00   sec  11.2 MBytes  94.1 Mbits/sec"
                                // the token before "Mbits/sec" is "94.1".
                                String[] list = line.split(" ");
                                int find = 0;
                                for (; find < list.length; find++) {
                                    if (list[find].contains("bits/sec")) {
                                        break;
                                    }
                                }

                                // The value precedes the rate unit
                                result = Float.parseFloat(list[find - 1]);
                                // Each reading is published with only its own direction set, so
                                // updateResult leaves the other gauge alone.
                                if (isDown) {
                                    publishProgress(new ItemSpeedtest(false, 0, 0, result));
                                } else {
                                    publishProgress(new ItemSpeedtest(false, 0, result, 0));
                                }
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                reader.close();
                process.destroy();
                // Returns the last rate parsed, which is 0 if none was read before the loop ended
                // or an exception was thrown.
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
