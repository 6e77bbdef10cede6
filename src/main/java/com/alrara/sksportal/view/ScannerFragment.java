/*
 * Scans a QR code with four '&'-separated key=value fields (SSID, password, channel, MAC).
 * Depending on the isBinding argument, it either registers the device MAC with the server and
 * saves the returned network as the account's binding, or joins the scanned Wi-Fi network. The
 * scan listener validates the fields and dispatches. SyncAsyncTask reports back through
 * asyncTaskCallBack. setWifiConfigure uses a NetworkRequest on Q and later, and a
 * WifiConfiguration plus a polling thread below Q. A repeating ten-second CountDownAsyncTask shows
 * a scan hint; it is stopped before each scan result, each manual entry and in onStop, and
 * restarted on many failure paths.
 */
package com.alrara.sksportal.view;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ParsedResultType;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.PatternUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

import java.util.List;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class ScannerFragment extends BaseFragment {

    @BindView(R.id.sv_scanner)
    ScannerView svScanner;

    /**
     * Read from the arguments in onCreate. True sends a scan or manual entry to MAC registration;
     * false sends it to joining the Wi-Fi network.
     */
    private boolean isBinding;

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    /**
     * Kept so onStop can cancel it; a cancelled AsyncTask does not deliver onPostExecute, so the
     * callback does not run after the fragment stops.
     */
    private SyncAsyncTask syncAsyncTask;
    /**
     * At most one timer is kept here, because startCountDown cancels the previous one before
     * creating a new one.
     */
    private CountDownAsyncTask countDownAsyncTask;

    /**
     * Assigned in onViewCreated after the scan listener is set; the listener reads this field only
     * when a scan completes, by which time it is set.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    /**
     * Stores isBinding in the arguments bundle so it is still there if the system recreates the
     * fragment; onCreate reads it back.
     */
    public static ScannerFragment newInstance(boolean isBinding) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isBinding", isBinding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, isBinding stays false and the fragment takes the Wi-Fi joining path.
        if (bundle != null)
            isBinding = bundle.getBoolean("isBinding");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taken from the application context, so these managers hold no reference to the hosting
        // activity.
        wifiManager = (WifiManager)
                LCApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)
                LCApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        // Only the accent-colored frame corners are drawn: the frame, outside shade and laser are
        // hidden or transparent, there is no tip text, and only QR codes are decoded.
        builder.
                setFrameCornerColor(getResources().getColor(R.color.background_accent)).
                setFrameHide(true).
                setFrameCornerHide(false).
                setFrameOutsideColor(0).
                setLaserLineColor(0).
                setTipText("").
                setScanMode(BarcodeFormat.QR_CODE);

        svScanner.setScannerOptions(builder.build());
        svScanner.setOnScannerCompletionListener((rawResult, parsedResult, barcode) -> {

            // Stops the hint timer for every decoded result, valid or not.
            stopCountDown();

            ParsedResultType type = parsedResult.getType();
            String content = rawResult.getText();

            Timber.d("Type = %s", type.name());

            if (!TextUtils.isEmpty(content)) {
                // Expected content: four '&'-separated key=value pairs
                String[] contents = content.split("&");
                // Fields are taken by position, not by key. A value containing '&' yields more
                // than four parts and is rejected. Example: "S=Home&P=pass1234&C=6&M=aa:bb" splits
                // into 4 parts, giving ssid "Home" and channel "6".
                if (contents.length == 4) {
                    String ssid = fieldValue(contents[0]);
                    String pass = fieldValue(contents[1]);
                    String channel = fieldValue(contents[2]);
                    String mac = fieldValue(contents[3]);

                    // The channel only has to be non-empty; nothing else here uses it.
                    if (!PatternUtil.isValueValid(ssid, PatternUtil.PATTERN_WIRELESS_SSID) ||
                            !PatternUtil.isValueValid(pass, PatternUtil.PATTERN_WIRELESS_PASSWORD) ||
                            TextUtils.isEmpty(channel) ||
                            !PatternUtil.isValueValid(mac, PatternUtil.PATTERN_MAC)) {

                        errorHandle(APIResult.errorCustomize(getString(R.string.err_value_invalid)));
                    } else {
                        // In binding mode only the MAC is sent; the SSID and password are
                        // validated but not used.
                        if (isBinding) {
                            DialogUtil.showProgressDialog(activity);

                            syncAsyncTask = new SyncAsyncTask(asyncTaskCallBack);
                            syncAsyncTask.execute(mac);
                        } else {
                            if (!wifiManager.isWifiEnabled()) {
                                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.header_wifi_check)));

                                // Scanning restarts after 2 s so another code can be read once
                                // Wi-Fi is turned on.
                                svScanner.restartPreviewAfterDelay(2000);
                            } else {
                                setWifiConfigure(ssid, pass);
                            }
                        }
                    }
                } else {
                    errorHandle(APIResult.errorCustomize(getString(R.string.err_value_invalid)));
                }
            } else {
                errorHandle(APIResult.errorCustomize(getString(R.string.err_value_invalid)));
            }
        });

        // Receives SyncAsyncTask results on the main thread. A binding success must carry exactly
        // one non-null ItemNetwork. SyncAsyncTask passes a null network when no AP matched, which
        // lands in the err_unexpected branch.
        asyncTaskCallBack = (result, obj) -> {
            DialogUtil.dismiss();

            if (result.isSuccess()) {
                if (isBinding) {
                    if (obj.length == 1 && obj[0] != null && obj[0] instanceof ItemNetwork) {

                        // Records the sync time and stores the network id and master AP MAC, both
                        // on the active account and in shared preferences. It then clears the
                        // portal and box update timestamps.
                        SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());

                        Account account = AccountUtil.getActiveAccount();

                        ItemNetwork itemNetwork = (ItemNetwork) obj[0];
                        String networkId = itemNetwork.getId();
                        AccountUtil.setBindingNetworkId(account, networkId);
                        SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);

                        String masterMAC = itemNetwork.getMasterAP();
                        AccountUtil.setBindingBoxId(account, masterMAC);
                        SharedPrefUtil.putSharedPref("PrefBoxId", masterMAC);

                        SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                        SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                        // DoneFragment receives the whole network serialized to JSON with Gson.
                        forwardPage(DoneFragment.newInstance(new Gson().toJson(itemNetwork)), true);
                    } else {
                        errorHandle(APIResult.errorCustomize(getString(R.string.err_unexpected)));

                        startCountDown();
                    }
                } else {
                    // A non-binding success goes to the same IndicatorSetupFailFragment target as
                    // a successful Wi-Fi join.
                    forwardPage(IndicatorSetupFailFragment.newInstance("Internet", false), true);
                }
            } else {
                errorHandle(result);

                startCountDown();
            }
        };
    }

    @Override
    protected void setViewEnabled(boolean b) {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void syncViewData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the camera and starts the hint timer each time the fragment is shown. onPause
        // pauses only the camera; the timer keeps running until onStop.
        svScanner.onResume();

        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();

        svScanner.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling both tasks here keeps their callbacks from reaching a stopped fragment.
        stopCountDown();

        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (connectivityManager != null) {
                PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), 0);
                connectivityManager.releaseNetworkRequest(intent);
            }
        }
    }

    /**
     * Bound to both buttons; any view other than b_manual is treated as cancel and goes back.
     */
    @OnClick({R.id.b_manual, R.id.b_cancel})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.b_manual) {
            // The timer is stopped while a dialog is open. It is restarted when the dialog is
            // dismissed or its input is rejected.
            stopCountDown();

            if (isBinding) {
                DialogUtil.showInputMacDialog(activity, getString(R.string.device_mac_address), obj -> {
                    // A first element of -1 is taken as confirmation, with the entered MAC in
                    // obj[1]. Any other value dismisses the dialog and resumes the timer.
                    if ((int) obj[0] == -1) {
                        String mac = (String) obj[1];
                        if (PatternUtil.isValueValid(mac, PatternUtil.PATTERN_MAC)) {
                            DialogUtil.showProgressDialog(activity);

                            syncAsyncTask = new SyncAsyncTask(asyncTaskCallBack);
                            syncAsyncTask.execute(mac);
                        } else {
                            errorHandle(APIResult.errorCustomize(getString(R.string.err_value_invalid)));

                            startCountDown();
                        }
                    } else {
                        DialogUtil.dismiss();

                        startCountDown();
                    }
                });
            } else {
                // The two input fields, SSID then password, arrive as obj[1] and obj[2] on
                // confirmation.
                DialogUtil.showInputDialog(activity, getString(R.string.scanner_wan_setting),
                        new String[]{getString(R.string.title_ssid), getString(R.string.password)},
                        null, null, false, obj -> {
                            if ((int) obj[0] == -1) {
                                String ssid = (String) obj[1];
                                String pass = (String) obj[2];

                                if (!PatternUtil.isValueValid(ssid, PatternUtil.PATTERN_WIRELESS_SSID) ||
                                        !PatternUtil.isValueValid(pass, PatternUtil.PATTERN_WIRELESS_PASSWORD)) {
                                    errorHandle(APIResult.errorCustomize(getString(R.string.err_value_invalid)));
                                } else {
                                    if (!wifiManager.isWifiEnabled()) {
                                        ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.header_wifi_check)));

                                        startCountDown();
                                    } else {
                                        setWifiConfigure(ssid, pass);
                                    }
                                }
                            } else {
                                DialogUtil.dismiss();

                                startCountDown();
                            }
                        });
            }
        } else {
            // b_cancel hands off to the activity's back handling.
            activity.onBackPressed();
        }
    }

    /**
     * Cancels any running timer first, so repeated calls never leave two timers showing hints. The
     * toast appears only when the task passes true.
     */
    private void startCountDown() {
        stopCountDown();

        countDownAsyncTask = new CountDownAsyncTask((result, obj) -> {
            if (result)
                Toast.makeText(activity, R.string.scanner_hint, Toast.LENGTH_LONG).show();
        });
        // Runs on its own executor instead of AsyncTask's default serial one, so the endless loop
        // does not block SyncAsyncTask, which uses execute.
        countDownAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void stopCountDown() {
        if (countDownAsyncTask != null) {
            countDownAsyncTask.cancel(true);
            countDownAsyncTask = null;
        }
    }

    /**
     * Shared failure path: dismisses any progress dialog, reports the error and restarts scanning
     * after 1 s. It does not restart the hint timer; callers that want it call startCountDown
     * themselves.
     */
    private void errorHandle(APIResult result) {
        DialogUtil.dismiss();

        ErrorHandleUtil.handle(activity, result);

        svScanner.restartPreviewAfterDelay(1000);
    }

    /**
     * Returns the text after the first '=' of a key=value pair, or "" when there is no '='.
     */
    private static String fieldValue(String part) {
        int index = part.indexOf('=');
        // Example: "P=a=b" gives "a=b", since only the first '=' splits; "C=" gives "".
        return index < 0 ? "" : part.substring(index + 1);
    }

    /**
     * Joins a WPA2 network with the given SSID and passphrase. Each reported outcome either
     * forwards to IndicatorSetupFailFragment or calls errorHandle and restarts the hint timer.
     */
    private void setWifiConfigure(String ssid, String pass) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, a WifiNetworkSpecifier request asks the system to connect this app
            // to the SSID with a WPA2 passphrase; the system shows its own confirmation UI.
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(pass)
                    .build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build();

            if (connectivityManager != null) {
                connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);

                        Timber.d("Status: onAvailable");

                        DialogUtil.dismiss();

                        // Binds the whole process to this network, so later sockets use it even if
                        // it has no internet access.
                        connectivityManager.bindProcessToNetwork(network);

                        forwardPage(IndicatorSetupFailFragment.newInstance("Internet", false), true);
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();

                        Timber.d("Status: onUnavailable");

                        DialogUtil.dismiss();

                        // This callback runs off the main thread, so the error UI is posted to it.
                        activity.runOnUiThread(() -> {
                            errorHandle(APIResult.errorCustomize(getString(R.string.err_unexpected)));

                            startCountDown();
                        });
                    }
                });
            }
        } else {
            // Below Q, every saved network is disabled so the device does not fall back to one of
            // them. Then the new configuration is added and enabled with disableOthers set to
            // true.
            DialogUtil.showProgressDialog(activity);

            List<WifiConfiguration> wifiNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration wifi : wifiNetworks) {
                wifiManager.disconnect();
                wifiManager.disableNetwork(wifi.networkId);
            }

            wifiManager.enableNetwork(wifiManager.addNetwork(createWifiConfiguration(ssid, pass)), true);

            // Polls once per second until a network is available, the SSID matches and the active
            // type is WIFI. After 30 s without that, the join is reported as failed, as on Q.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    // s and c start empty, so for any non-empty ssid the first check fails and the
                    // loop sleeps before reading the real state.
                    String s = "";
                    String c = "";
                    // second++ < 30 counts iterations, giving at most 30 one-second sleeps before
                    // giving up.
                    int second = 0;
                    // Wait until connected to the configured Wi-Fi network
                    while (!(CommonUtil.isNetworkAvailable() && s.equals(ssid) && c.equals("WIFI")) && second++ < 30) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        s = wifiManager.getConnectionInfo().getSSID();
                        // WifiInfo reports a UTF-8 SSID inside double quotes, so the quotes are
                        // stripped before comparing.
                        s = s.replaceAll("\"", "");

                        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null)
                            c = connectivityManager.getActiveNetworkInfo().getTypeName();
                        else
                            c = "";

                        Timber.d("Result: Connected = %b, Type = %s, SSID = %s",
                                CommonUtil.isNetworkAvailable(), c, s);
                    }

                    // Recomputed because the loop may have ended on timeout; unlike the loop
                    // condition, it does not require isNetworkAvailable.
                    boolean joined = s.equals(ssid) && c.equals("WIFI");
                    activity.runOnUiThread(() -> {
                        DialogUtil.dismiss();

                        if (!joined) {
                            errorHandle(APIResult.errorCustomize(getString(R.string.err_unexpected)));

                            startCountDown();
                            return;
                        }

                        forwardPage(IndicatorSetupFailFragment.newInstance("Internet", false), true);
                    });
                }
            }.start();
        }
    }

    /**
     * SSID and passphrase are wrapped in double quotes, as WifiConfiguration expects for
     * plain-text values. hiddenSSID makes the system probe for the network even when it does not
     * broadcast. WPA-PSK is allowed with both TKIP and CCMP ciphers.
     */
    private WifiConfiguration createWifiConfiguration(String ssid, String pass) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        configuration.preSharedKey = "\"" + pass + "\"";
        configuration.hiddenSSID = true;
        configuration.status = WifiConfiguration.Status.ENABLED;
        configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        return configuration;
    }

    /**
     * Registers a MAC with the server, then loads the network list and picks the network whose AP
     * list holds that MAC. It returns the getNetwork result when registration succeeds, otherwise
     * the registration error. The matched network, or null, goes to the callback.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private ItemNetwork itemNetwork;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> callBack) {
            asyncTaskCallBack = callBack;
        }

        @Override
        protected APIResult doInBackground(String... strings) {
            // Returns an internet error when offline, before any request is made.
            if (!CommonUtil.isNetworkAvailable()) return APIResult.errorInternet();

            // The MAC is upper-cased here and in the comparison below, so the input case does not
            // matter as long as the AP list holds upper-case MACs.
            APIResult result = APIService.postNetwork(strings[0].toUpperCase());
            if (result.isSuccess()) {
                result = APIService.getNetwork();
                if (result.isSuccess()) {
                    List<ItemNetwork> networkList = APIParser.parseGetNetwork(result.getSKSResult());
                    for (ItemNetwork network : networkList) {
                        List<ItemAP> apList = network.getItemAPList();
                        for (ItemAP ap : apList) {
                            // Later matches overwrite earlier ones, so if several networks list
                            // the MAC, the last one wins.
                            if (ap.getMac().equals(strings[0].toUpperCase()))
                                itemNetwork = network;
                        }
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);

            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(result, itemNetwork);
        }
    }

    /**
     * Shows the scan hint every 10 s by sleeping 10 s and then publishing progress, repeating
     * until cancelled.
     */
    private static class CountDownAsyncTask extends AsyncTask<Void, Void, Void> {
        private AsyncTaskCallBack<Boolean> asyncTaskCallBack;

        CountDownAsyncTask(AsyncTaskCallBack<Boolean> callBack) {
            asyncTaskCallBack = callBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            while (!isCancelled()) {
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(!isCancelled());
        }
    }

}
