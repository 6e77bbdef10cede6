/*
 * Shows a troubleshooting screen for the status passed to newInstance. "Power" only sets a title,
 * description and image, while "Internet" also reveals a connection-type row. For "Internet",
 * updateView first checks that Wi-Fi is on with a non-empty SSID. It then runs UpdateAsyncTask to
 * read the WAN mode from APIService.getWanSettings and mirrors it in tvConnectValue and the
 * position field. Tapping that row opens a bottom list of three modes: DHCP is posted at once
 * through SyncAsyncTask, while PPPoE and static open WanSettingsFragment. Both tasks are cancelled
 * in onStop, and the list dialog is dismissed in onDestroyView.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;

import java.util.HashMap;
import java.util.Map;

public class IndicatorSetupFailFragment extends BaseFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_connect)
    TextView tvConnect;
    @BindView(R.id.tv_connect_value)
    TextView tvConnectValue;
    @BindView(R.id.iv_indicator)
    ImageView ivIndicator;
    @BindView(R.id.b_back)
    Button bBack;

    /**
     * These are package-visible and passed to WanSettingsFragment.newInstance. With TYPE_DHCP at
     * 0, the three values equal the row indexes of ContentAdapter, which lets the item listener
     * compare the tapped row with position and store it there directly.
     */
    static final int TYPE_PPPOE = 1;
    static final int TYPE_STATIC = 2;

    /**
     * Request code checked in onRequestPermissionsResult; a result with this code and a single
     * granted entry opens the scanner.
     */
    private static final int REQ_PERMISSION = 100;
    private static final int TYPE_DHCP = 0;

    /**
     * Read from the arguments in onCreate and switched on in onViewCreated and updateView.
     * Switching on a null String throws NullPointerException, so newInstance needs a non-null
     * status.
     */
    private String status;
    /**
     * The mode list currently shown, or null. It is cleared whenever it is dismissed, so a second
     * tap replaces the dialog rather than stacking another one, and it is dismissed again in
     * onDestroyView.
     */
    private DialogPlus dialogPlus;
    /**
     * Last DHCP commit task, kept so onStop can cancel it.
     */
    private SyncAsyncTask syncAsyncTask;
    /**
     * Active WAN mode as one of the TYPE_ constants, which double as list row indexes. It starts
     * at DHCP and is updated from the server reply in updateView or from the user's pick in the
     * list.
     */
    private int position = TYPE_DHCP;
    /**
     * Pending WAN-mode read. It is cancelled in onStop and also before a retry from the
     * already-connected button.
     */
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Chooses how back navigation leaves this screen: true defers to the activity, false pops back
     * to IndicatorSetupFragment.
     */
    private boolean fromHome;

    /**
     * The "Status" and "fromHome" keys must match the ones read in onCreate. Passing them through
     * the arguments Bundle lets the platform restore them when it recreates the fragment.
     */
    public static IndicatorSetupFailFragment newInstance(String status, boolean fromHome) {
        IndicatorSetupFailFragment fragment = new IndicatorSetupFailFragment();
        Bundle args = new Bundle();
        args.putString("Status", status);
        args.putBoolean("fromHome", fromHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, status stays null and fromHome stays false.
        if (getArguments() != null) {
            status = getArguments().getString("Status");
            fromHome = getArguments().getBoolean("fromHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_setup_fail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any other status leaves the layout's own texts and image in place. The connection row is
        // made visible only for "Internet", which is also the only status updateView acts on.
        switch (status) {
            case "Power":
                tvTitle.setText(R.string.header_setup_color_no_light);
                tvDesc.setText(R.string.header_setup_color_no_light_description);
                ivIndicator.setImageResource(R.drawable.ic_indicator_power);
                break;
            case "Internet":
                tvTitle.setText(R.string.header_portal_not_connected);
                tvDesc.setText(R.string.header_portal_not_connected_description);
                tvConnect.setVisibility(View.VISIBLE);
                tvConnectValue.setVisibility(View.VISIBLE);
                ivIndicator.setImageResource(R.drawable.ic_indicator_internet);
                break;
            default:
                break;
        }
    }

    @Override
    protected void syncViewData() {
        // Each view-data sync re-reads the WAN mode for the "Internet" status.
        updateView();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    @Override
    protected void updateView() {
        switch (status) {
            case "Internet":
                WifiManager wifiManager = (WifiManager) LCApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The WAN read is tried only when the WifiManager exists, Wi-Fi is on, and the
                // connection info reports a non-empty SSID. If any of these is missing, the else
                // branch runs instead.
                if (wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo() != null && !TextUtils.isEmpty(wifiManager.getConnectionInfo().getSSID())) {
                    tvConnectValue.setEnabled(true);
                    // The progress dialog is dismissed first thing in the callback, on both
                    // success and failure.
                    DialogUtil.showProgressDialog(activity);
                    updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... args) {
                            DialogUtil.dismiss();
                            if (result.isSuccess()) {
                                String wanSettings = APIParser.parseGetWanSettings(result);
                                // An empty or "dhcp" reply maps to Auto. A value other than
                                // "dhcp", "pppoe" or "static" changes neither the text nor
                                // position.
                                if (TextUtils.isEmpty(wanSettings) || wanSettings.equals("dhcp")) {
                                    tvConnectValue.setText(R.string.auto);
                                    position = TYPE_DHCP;
                                } else if (wanSettings.equals("pppoe")) {
                                    tvConnectValue.setText(R.string.enter_my_internet_provider_login);
                                    position = TYPE_PPPOE;
                                } else if (wanSettings.equals("static")) {
                                    tvConnectValue.setText(R.string.configure_static_ip);
                                    position = TYPE_STATIC;
                                }
                            } else {
                                // After a failed read the dialog offers three ways on: the
                                // positive button opens Wi-Fi settings, the neutral
                                // already-connected button retries the read, and the negative
                                // button leaves the screen.
                                DialogUtil.showConfirmDialog(activity, getString(R.string.title_network_settings), getString(R.string.dialog_wan_settings), getString(R.string.caption_okay_button), getString(R.string.caption_already_connected), getString(R.string.caption_cancel_button), new DialogCallBack() {
                                    @Override
                                    public void callBack(Object... args) {
                                        int which = (int) args[0];
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                                            // The old task is cancelled and cleared before
                                            // updateView starts a new one, so only one read is in
                                            // flight and the field always points at the live task.
                                            if (updateAsyncTask != null) {
                                                updateAsyncTask.cancel(true);
                                                updateAsyncTask = null;
                                            }
                                            updateView();
                                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                            activity.onBackPressed();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    updateAsyncTask.execute();
                } else {
                    // Here Wi-Fi is off or has no SSID. The error handler's action opens Wi-Fi
                    // settings, and disabling the row keeps its click from opening the mode list.
                    ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.header_wifi_check)), getString(R.string.caption_turn_on_wifi), v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
                    tvConnectValue.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the list dialog from outliving the fragment's view.
        if (dialogPlus != null) {
            dialogPlus.dismiss();
            dialogPlus = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // AsyncTask.cancel(true) stops onPostExecute from running, so neither callback touches
        // views or opens dialogs once the fragment has stopped.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnClick({R.id.b_back, R.id.tv_connect_value})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_back:
                // From home the activity handles back. Otherwise popBackStack is called with
                // IndicatorSetupFragment's class name, the same route onBackPressed takes.
                if (fromHome)
                    activity.onBackPressed();
                else
                    popBackStack(IndicatorSetupFragment.class.getName(), false);
                break;
            case R.id.tv_connect_value:
                // Any previous list is dismissed before a new one is built.
                if (dialogPlus != null) {
                    dialogPlus.dismiss();
                    dialogPlus = null;
                }
                dialogPlus = DialogPlus.newDialog(activity)
                        .setContentHolder(new ListHolder())
                        .setCancelable(true)
                        .setAdapter(new ContentAdapter())
                        .setGravity(Gravity.BOTTOM)
                        .setOnItemClickListener((dialog, item, view1, pos) -> {
                            // Filled only for the DHCP row, which posts proto=dhcp. The other two
                            // rows configure their mode in WanSettingsFragment instead.
                            Map<String, String> paramMap = new HashMap<>();
                            switch (pos) {
                                case 0:
                                    // DHCP is committed directly, but only when it isn't already the active mode
                                    if (pos != position) {
                                        DialogUtil.showProgressDialog(activity);
                                        paramMap.put("proto", "dhcp");
                                        // execute returns the task typed as AsyncTask, so it is
                                        // cast back and kept in syncAsyncTask for onStop to
                                        // cancel.
                                        syncAsyncTask = (SyncAsyncTask) new SyncAsyncTask(paramMap, new AsyncTaskCallBack<APIResult>() {
                                            @Override
                                            public void callBack(APIResult result, Object... args) {
                                                DialogUtil.dismiss();
                                                // On success the row shows Auto, position becomes 0
                                                // and the screen is left. On failure position keeps
                                                // its old value, so a later tap on the DHCP row
                                                // still differs from it and can try again.
                                                if (result.isSuccess()) {
                                                    tvConnectValue.setText(R.string.auto);
                                                    position = pos;
                                                    activity.onBackPressed();
                                                } else
                                                    ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.failed_to_commit_dhcp)));
                                            }
                                        }).execute();
                                    }
                                    break;
                                case 1:
                                    // PPPoE and static update the row and position before the
                                    // settings page opens, without waiting for any server reply.
                                    tvConnectValue.setText(R.string.enter_my_internet_provider_login);
                                    position = pos;
                                    forwardPage(WanSettingsFragment.newInstance(TYPE_PPPOE), true);
                                    break;
                                case 2:
                                    tvConnectValue.setText(R.string.configure_static_ip);
                                    position = pos;
                                    forwardPage(WanSettingsFragment.newInstance(TYPE_STATIC), true);
                                    break;
                                default:
                                    break;
                            }
                            // Every row closes the list and clears the field, including a DHCP tap
                            // while DHCP is already active, which does nothing else.
                            dialogPlus.dismiss();
                            dialogPlus = null;
                        })
                        .create();
                dialogPlus.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION:
                // The scanner opens only when exactly one result came back and it was granted; any
                // other request code or outcome does nothing.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    forwardPage(ScannerFragment.newInstance(false), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // From home, the base class decides the result. Otherwise the pop is done here and true
        // reports the back press as handled.
        if (fromHome)
            return super.onBackPressed();
        else
            popBackStack(IndicatorSetupFragment.class.getName(), false);
        return true;
    }

    /**
     * Supplies the fixed three-row list for the mode dialog. The row order must stay DHCP, PPPoE,
     * static to match the TYPE_ constants and the cases in the item listener.
     */
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Each item is its own index, boxed as an Integer; the item listener works from pos,
            // not from this object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered. The icon is made visible
            // once here, and the holder stored in the tag avoids repeating findViewById on reuse.
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.view_option, parent, false);
                ImageView ivIcon = view.findViewById(R.id.iv_icon);
                ivIcon.setVisibility(View.VISIBLE);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                viewHolder = new ViewHolder(ivIcon, tvTitle);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            // Both icon and title are rewritten on every call, so a recycled row never keeps
            // another row's content.
            switch (position) {
                case 0:
                    viewHolder.ivIcon.setImageResource(R.drawable.ic_earth);
                    viewHolder.tvTitle.setText(R.string.auto);
                    break;
                case 1:
                    viewHolder.ivIcon.setImageResource(R.drawable.ic_copy);
                    viewHolder.tvTitle.setText(R.string.enter_my_internet_provider_login);
                    break;
                case 2:
                    viewHolder.ivIcon.setImageResource(R.drawable.ic_hierarchy);
                    viewHolder.tvTitle.setText(R.string.configure_static_ip);
                    break;
                default:
                    break;
            }
            return view;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvTitle;

            public ViewHolder(ImageView ivIcon, TextView tvTitle) {
                this.ivIcon = ivIcon;
                this.tvTitle = tvTitle;
            }
        }

    }

    /**
     * Posts the given WAN parameters off the main thread and hands the result to the callback on
     * the main thread.
     */
    public static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {

        private Map<String, String> paramMap;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        public SyncAsyncTask(Map<String, String> paramMap, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.paramMap = paramMap;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // With no network the API is not called, and the callback gets an internet-error
            // result instead.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            else
                return APIService.postWanSettings(paramMap);
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            // A null callback drops the result. Only the result is passed, with no extra args.
            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(result);
        }

    }

    /**
     * Same shape as SyncAsyncTask but reads the current WAN settings. It is private, so only this
     * class can start it, and in this file that is updateView.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, APIResult> {

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            else
                return APIService.getWanSettings();
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null)
                asyncTaskCallBack.callBack(result);
        }
    }

}
