/*
 * Offers three indicator choices plus cancel and routes each to its next step. The normal choice
 * asks for confirmation, secures camera permission and opens ScannerFragment. The internet choice
 * offers Wi-Fi settings or, through the already-connected button, the "Internet" troubleshooting
 * screen, while the power choice opens the "Power" screen directly. Both troubleshooting screens
 * get fromHome false, so their back navigation returns here. The BaseFragment hooks are empty,
 * since the screen shows only static choices.
 */
package com.alrara.sksportal.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;

import java.util.Arrays;

import timber.log.Timber;

public class IndicatorSetupFragment extends BaseFragment {

    /**
     * Checked in onRequestPermissionsResult to recognise the camera request.
     */
    private static final int REQ_PERMISSION = 100;

    public IndicatorSetupFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_setup, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void syncViewData() {

    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    @Override
    protected void updateView() {

    }

    @OnClick({R.id.rl_normal, R.id.rl_internet, R.id.rl_power, R.id.b_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_normal:
                // Only the positive choice is acted on; the other buttons lead nowhere from here.
                DialogUtil.showConfirmDialog(activity, getString(R.string.add_new_portal), getString(R.string.scanner_message), getString(R.string.caption_okay_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                    @Override
                    public void callBack(Object... args) {
                        int which = (int) args[0];
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Without camera permission the request is made, and the scanner opens
                            // later from onRequestPermissionsResult; with it, the scanner opens at
                            // once. Both paths pass true to ScannerFragment.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION);
                            else
                                forwardPage(ScannerFragment.newInstance(true), true);
                        }
                    }
                });
                break;
            case R.id.rl_internet:
                DialogUtil.showConfirmDialog(activity, getString(R.string.title_network_settings), getString(R.string.dialog_wan_settings), getString(R.string.caption_okay_button), getString(R.string.caption_already_connected), getString(R.string.caption_cancel_button), new DialogCallBack() {
                    @Override
                    public void callBack(Object... args) {
                        int which = (int) args[0];
                        // The negative button is not handled, so the user stays on this screen.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        else if (which == DialogInterface.BUTTON_NEUTRAL)
                            forwardPage(IndicatorSetupFailFragment.newInstance("Internet", false), true);
                    }
                });
                break;
            case R.id.rl_power:
                forwardPage(IndicatorSetupFailFragment.newInstance("Power", false), true);
                break;
            case R.id.b_cancel:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("Status: onRequestPermissionsResult with requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions) + ", grantResult = " + Arrays.toString(grantResults));
        // Only the first result is checked, which covers the single camera permission requested. A
        // denial leaves the user here with no further message.
        if (requestCode == REQ_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            forwardPage(ScannerFragment.newInstance(true), true);
    }

}
