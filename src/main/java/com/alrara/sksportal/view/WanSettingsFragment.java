/*
 * Collects WAN settings for one of two modes, fixed at creation by the Type argument, and shows
 * only that mode's input group. On apply it checks the visible fields in order, builds a parameter
 * map and hands it to IndicatorSetupFailFragment.SyncAsyncTask behind a progress dialog. The
 * task's callback dismisses the dialog, then either pops back or passes the failed result to
 * ErrorHandleUtil. The task reference is shared between onClick, which sets it, and onStop, which
 * cancels and clears it.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.PatternUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Form for the router's WAN mode picked on IndicatorSetupFailFragment: the provider login for
 * PPPoE, or the addresses for a static IP. Apply commits it and goes back on success.
 */
public class WanSettingsFragment extends BaseFragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are usable only after that
     * call. The binding class in this package assigns them directly, so they stay package-visible.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_pppoe)
    View llPppoe;
    @BindView(R.id.ll_static)
    View llStatic;
    @BindView(R.id.met_user)
    MaterialEditText metUser;
    @BindView(R.id.met_password)
    MaterialEditText metPassword;
    @BindView(R.id.met_ipaddr)
    MaterialEditText metIpaddr;
    @BindView(R.id.met_netmask)
    MaterialEditText metNetmask;
    @BindView(R.id.met_gateway)
    MaterialEditText metGateway;
    @BindView(R.id.met_dns)
    MaterialEditText metDns;

    /**
     * IndicatorSetupFailFragment.TYPE_PPPOE or TYPE_STATIC.
     */
    private int type;
    /**
     * Holds the most recently started save task so that onStop can cancel it. It is null until
     * apply is pressed, and again after stop.
     */
    private IndicatorSetupFailFragment.SyncAsyncTask syncAsyncTask;

    /**
     * The mode goes into the arguments Bundle, so it survives the system recreating the fragment,
     * which a constructor parameter would not.
     */
    static WanSettingsFragment newInstance(int type) {
        WanSettingsFragment fragment = new WanSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("Type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than TYPE_PPPOE is treated as static IP, both in onViewCreated and in
        // onClick. That includes the default 0 when no arguments were set.
        if (getArguments() != null) {
            type = getArguments().getInt("Type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wan_settings, container, false);
        // Binding happens before the view is returned, because onViewCreated dereferences the
        // bound fields right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both groups are set explicitly so exactly one shows. For example, TYPE_PPPOE makes
        // ll_pppoe visible and sets ll_static to GONE, which also removes it from layout.
        boolean isPppoe = type == IndicatorSetupFailFragment.TYPE_PPPOE;
        tvTitle.setText(isPppoe ? R.string.enter_my_internet_provider_login : R.string.configure_static_ip);
        llPppoe.setVisibility(isPppoe ? View.VISIBLE : View.GONE);
        llStatic.setVisibility(isPppoe ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled task never reaches onPostExecute, so the callback cannot touch the activity
        // after stop.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * The form starts empty and loads nothing.
     */
    @Override
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {

    }

    /**
     * Nothing is disabled while a save runs.
     */
    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }

    @OnClick({R.id.b_cancel, R.id.b_apply})
    public void onClick(View view) {
        // Both buttons share this handler, which dispatches on the view id.
        switch (view.getId()) {
            case R.id.b_cancel:
                activity.onBackPressed();
                break;
            case R.id.b_apply:
                // A fresh map is built on each click and holds only the chosen mode's keys: proto
                // with username and password, or proto with the four addresses.
                Map<String, String> paramMap = new HashMap<>();
                if (type == IndicatorSetupFailFragment.TYPE_PPPOE) {
                    // getValue can return null, and isValueValid receives it as is.
                    String user = getValue(metUser);
                    String password = getValue(metPassword);
                    // Checked like the VPN login, and stopping at the first failure.
                    if (!PatternUtil.isValueValid(user, PatternUtil.PATTERN_VPN_USER)) {
                        // Only the first failing field gets an error. For example, if both user
                        // and password are bad, only metUser shows a message and nothing is sent.
                        metUser.setError(getString(R.string.invalid_user_message));
                        return;
                    }
                    if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_VPN_PASSWORD)) {
                        metPassword.setError(getString(R.string.err_value_only_ascii_characters));
                        return;
                    }
                    paramMap.put("proto", "pppoe");
                    paramMap.put("username", user);
                    paramMap.put("password", password);
                } else {
                    String ipaddr = getValue(metIpaddr);
                    String netmask = getValue(metNetmask);
                    String gateway = getValue(metGateway);
                    String dns = getValue(metDns);
                    // All four are dotted IPv4 values.
                    if (!PatternUtil.isValueValid(ipaddr, PatternUtil.PATTERN_IP)) {
                        metIpaddr.setError(getString(R.string.ip_address_not_valid));
                        return;
                    }
                    if (!PatternUtil.isValueValid(netmask, PatternUtil.PATTERN_IP)) {
                        metNetmask.setError(getString(R.string.ip_address_not_valid));
                        return;
                    }
                    if (!PatternUtil.isValueValid(gateway, PatternUtil.PATTERN_IP)) {
                        metGateway.setError(getString(R.string.ip_address_not_valid));
                        return;
                    }
                    if (!PatternUtil.isValueValid(dns, PatternUtil.PATTERN_IP)) {
                        metDns.setError(getString(R.string.ip_address_not_valid));
                        return;
                    }
                    paramMap.put("proto", "static");
                    paramMap.put("ipaddr", ipaddr);
                    paramMap.put("netmask", netmask);
                    paramMap.put("gateway", gateway);
                    paramMap.put("dns", dns);
                }

                // The dialog is shown before the task starts and is dismissed in the callback on
                // both outcomes.
                DialogUtil.showProgressDialog(activity);
                // The callback dismisses the dialog before navigating or reporting, so the dialog
                // does not cover the back step or the error handling.
                syncAsyncTask = new IndicatorSetupFailFragment.SyncAsyncTask(paramMap, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult result, Object... args) {
                        DialogUtil.dismiss();
                        if (result.isSuccess())
                            activity.onBackPressed();
                        else
                            ErrorHandleUtil.handle(activity, result);
                    }
                });
                // execute returns at once; the result arrives later in callBack.
                syncAsyncTask.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Returns null only when the field has no Editable. An empty field gives an empty string,
     * which the pattern checks then judge.
     */
    private static String getValue(MaterialEditText editText) {
        return editText.getText() == null ? null : editText.getText().toString();
    }
}
