/*
 * Edits the cached portal's 2.4G and 5G networks and indicator light, then sends the changes to
 * the server. updateView takes deep copies of both bands; dialogs and switches change only those
 * copies, mirrorBands copies 2.4G onto 5G while the bands are joined, and refreshWirelessView
 * redraws before updateApply compares the copies with the cache to set isChanged and the toolbar
 * Apply button. saveChange posts only the differing parts through SyncAsyncTask, which updates the
 * cache on success. A second task counts mesh nodes to show or hide the mesh quality row.
 */
package com.alrara.sksportal.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.item.ItemWireless;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.PatternUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Wi-Fi settings of the bound portal: SSID, password and security per band, the separate-bands
 * switch and the indicator light. Edits stay local until Apply (or the back prompt) posts them.
 * The rows at the bottom open the firmware, speed test and mesh quality pages.
 */
public class PortalSettingFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_channel_5gl)
    TextView tvChannel5gl;
    @BindView(R.id.tv_channel_5gl_value)
    TextView tvChannel5glValue;
    @BindView(R.id.tv_channel_5g_value)
    TextView tvChannel5gValue;
    @BindView(R.id.tv_channel_24g_value)
    TextView tvChannel24gValue;
    @BindView(R.id.sc_security_24g)
    SwitchCompat scSecurity24g;
    @BindView(R.id.sc_separate)
    SwitchCompat scSeparate;
    @BindView(R.id.sc_security_5g)
    SwitchCompat scSecurity5g;
    @BindView(R.id.sc_indicator)
    SwitchCompat scIndicator;
    @BindView(R.id.layout_ssid_24g)
    View vSsid24g;
    @BindView(R.id.layout_pwd_24g)
    View vPwd24g;
    @BindView(R.id.layout_ssid_5g)
    View vSsid5g;
    @BindView(R.id.layout_pwd_5g)
    View vPwd5g;
    @BindView(R.id.layout_firmware)
    View vFirmware;
    @BindView(R.id.layout_speedtest)
    View vSpeedtest;
    @BindView(R.id.layout_mesh_quality)
    View vMeshQuality;

    /**
     * These holders get their views in onCreateView, so onViewCreated can set their titles.
     */
    private IncludedLayout icSsid24g = new IncludedLayout();
    private IncludedLayout icPwd24g = new IncludedLayout();
    private IncludedLayout icSsid5g = new IncludedLayout();
    private IncludedLayout icPwd5g = new IncludedLayout();
    private IncludedLayout icFirmware = new IncludedLayout();
    private IncludedLayout icSpeedtest = new IncludedLayout();
    private IncludedLayout icMeshQuality = new IncludedLayout();

    /**
     * Reset on every updateView to the current cached portal; it is the baseline that edits are
     * compared against and the source of the other bands when saving.
     */
    private ItemPortal itemPortal;
    /**
     * Working copies of the stored 2.4G and 5G entries. The cached ItemPortal stays untouched
     * until the server accepts the change.
     */
    private ItemWireless wireless24g;
    private ItemWireless wireless5g;
    /**
     * True while the copies or the light switch differ from the cache; it drives the Apply button
     * and the save prompt on back.
     */
    private boolean isChanged;
    /**
     * Nodes besides the master, from the latest UpdateAsyncTask; it is handed to the mesh quality
     * page.
     */
    private int nodeSize;
    /**
     * Made once here and handed to the toolbar only while there are changes.
     */
    private View.OnClickListener applyListener;

    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_portal_setting, container, false);
        ButterKnife.bind(this, rootView);
        // Each included row is bound against its own root, because every row reuses the tv_title
        // and tv_value ids and a lookup from the page root could not tell the rows apart.
        ButterKnife.bind(icSsid24g, vSsid24g);
        ButterKnife.bind(icPwd24g, vPwd24g);
        ButterKnife.bind(icSsid5g, vSsid5g);
        ButterKnife.bind(icPwd5g, vPwd5g);
        ButterKnife.bind(icFirmware, vFirmware);
        ButterKnife.bind(icSpeedtest, vSpeedtest);
        ButterKnife.bind(icMeshQuality, vMeshQuality);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.portal_setting_title);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        icSsid24g.tvTitle.setText(R.string.title_ssid);
        icPwd24g.tvTitle.setText(R.string.password);
        icSsid5g.tvTitle.setText(R.string.title_ssid);
        icPwd5g.tvTitle.setText(R.string.password);
        icFirmware.tvTitle.setText(R.string.title_firmware);
        icSpeedtest.tvTitle.setText(R.string.header_speed_test);
        icMeshQuality.tvTitle.setText(R.string.mesh_connection_quality);
        // Passwords are shown masked; the edit dialog shows them in full.
        icPwd24g.tvValue.setTransformationMethod(PasswordTransformationMethod.getInstance());
        icPwd5g.tvValue.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Apply saves and stays on the page, and does nothing when nothing differs.
        applyListener = view1 -> {
            if (isChanged) {
                saveChange(NEXT_ACTION.STAY);
            }
        };

        // The lambdas read the fields at click time, so they edit the copies from the latest
        // updateView; before that the fields are null and the edit methods return at once.
        vSsid24g.setOnClickListener(v -> editSsid(wireless24g));
        vPwd24g.setOnClickListener(v -> editPassword(wireless24g));
        vSsid5g.setOnClickListener(v -> editSsid(wireless5g));
        vPwd5g.setOnClickListener(v -> editPassword(wireless5g));
        vFirmware.setOnClickListener(v -> forwardPage(new FirmwareFragment(), true));
        vSpeedtest.setOnClickListener(v -> forwardPage(new SpeedtestFragment(), true));
        // nodeSize is read at click time, so the page gets the count from the latest background
        // count.
        vMeshQuality.setOnClickListener(v -> forwardPage(MeshConnectionQualityFragment.newInstance(nodeSize), true));

        // Only user toggles count; updateView sets the switches itself.
        scSecurity24g.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                wireless24g.setSecurity(isChecked ? Constants.SECURITY_ENABLE : Constants.SECURITY_DISABLE);
                // While the bands are joined, the new 2.4G security is carried over to 5G as well.
                mirrorBands();
                refreshWirelessView();
            }
        });
        scSecurity5g.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                wireless5g.setSecurity(isChecked ? Constants.SECURITY_ENABLE : Constants.SECURITY_DISABLE);
                // Only 5G changes here; setViewEnabled enables this switch only while the bands
                // are separate.
                refreshWirelessView();
            }
        });
        scSeparate.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                // Joining the bands (switch off) overwrites the 5G copy with the 2.4G values at
                // once; separating them keeps the 5G copy, so both bands start out equal.
                mirrorBands();
                refreshWirelessView();
            }
        });
        scIndicator.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                // The light has no working copy; updateApply compares the switch state itself with
                // the cache.
                updateApply();
            }
        });

        srlRefresh.setEnabled(true);
        // Four identical colors give the spinner one steady color.
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner is hidden at once. refreshViewData shows a progress dialog instead.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh works only when the scroll view is at the top.
        addOnScrollChangedListener(scrollView, () ->
                srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    public void onStop() {
        super.onStop();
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
    public void onDestroyView() {
        super.onDestroyView();
        // The shared toolbar must not call into this page once it is gone.
        setApplyView(false, null);
    }

    @Override
    public boolean onBackPressed() {
        // With unsaved changes the back press is consumed and the dialog decides: the positive
        // button saves and leaves only on success, and any other button drops the changes and
        // leaves at once.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... args) {
                    if ((int) args[0] == DialogInterface.BUTTON_POSITIVE) {
                        saveChange(NEXT_ACTION.BACK);
                    } else {
                        // The flag is cleared first, so if this method is asked again during the
                        // back press it passes through instead of prompting again.
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void updateView() {
        itemPortal = ItemPortal.getInstance();
        // Nothing is drawn until the portal settings hold both bands, as on the home page.
        if (itemPortal != null && itemPortal.getItemWireless("2.4G") != null && itemPortal.getItemWireless("5G") != null) {
            wireless24g = copyOf(itemPortal.getItemWireless("2.4G"));
            wireless5g = copyOf(itemPortal.getItemWireless("5G"));

            // Channels are shown from the copies but are never edited on this page.
            tvChannel24gValue.setText(String.valueOf(wireless24g.getChannel()));
            tvChannel5gValue.setText(String.valueOf(wireless5g.getChannel()));
            // A tri-band portal reports a third "5GL" radio; only then is its channel row shown.
            ItemWireless wireless5gl = itemPortal.getItemWireless("5GL");
            tvChannel5gl.setVisibility(wireless5gl != null ? View.VISIBLE : View.GONE);
            tvChannel5glValue.setVisibility(wireless5gl != null ? View.VISIBLE : View.GONE);
            if (wireless5gl != null) {
                tvChannel5glValue.setText(String.valueOf(wireless5gl.getChannel()));
            }

            // The bands count as joined when they broadcast the same network.
            scSeparate.setChecked(!isSameNetwork(wireless24g, wireless5g));
            scIndicator.setChecked(itemPortal.isLightEnable());
            // The page now matches the cache, so the flag is reset before refreshWirelessView
            // recomputes it through updateApply.
            isChanged = false;
            refreshWirelessView();
        }

        // The mesh quality page needs at least one node besides the master.
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<Integer>() {
            @Override
            public void callBack(Integer size, Object... objects) {
                // A count of zero or less hides the mesh row; for example, a network with only the
                // master gives 0.
                nodeSize = size;
                vMeshQuality.setVisibility(nodeSize > 0 ? View.VISIBLE : View.GONE);
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        // When an update fails, pending edits stop counting and Apply is hidden.
        super.updateFail();
        isChanged = false;
        setApplyView(false, null);
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {
        // Nothing can be edited before both bands are loaded.
        boolean editable = isEnabled && wireless24g != null && wireless5g != null;
        // The 2.4G rows, the separate switch and the light switch need only the loaded copies.
        vSsid24g.setEnabled(editable);
        vPwd24g.setEnabled(editable);
        scSecurity24g.setEnabled(editable);
        scSeparate.setEnabled(editable);
        scIndicator.setEnabled(editable);
        // The 5G rows follow the separate switch as well.
        boolean separate = editable && scSeparate.isChecked();
        vSsid5g.setEnabled(separate);
        vPwd5g.setEnabled(separate);
        scSecurity5g.setEnabled(separate);
    }

    private void refreshWirelessView() {
        if (wireless24g == null || wireless5g == null) {
            return;
        }
        // The switches set below do fire their listeners, but isPressed is false then, so no edit
        // loops back.
        icSsid24g.tvValue.setText(wireless24g.getName());
        icPwd24g.tvValue.setText(wireless24g.getPassword());
        scSecurity24g.setChecked(isSecured(wireless24g));
        // The password row is only meaningful while the band is secured.
        vPwd24g.setVisibility(isSecured(wireless24g) ? View.VISIBLE : View.GONE);

        icSsid5g.tvValue.setText(wireless5g.getName());
        icPwd5g.tvValue.setText(wireless5g.getPassword());
        scSecurity5g.setChecked(isSecured(wireless5g));
        vPwd5g.setVisibility(isSecured(wireless5g) ? View.VISIBLE : View.GONE);

        // Joined bands are edited through the 2.4G rows, so the 5G rows are dimmed and locked.
        float alpha = scSeparate.isChecked() ? 1.0f : 0.5f;
        vSsid5g.setAlpha(alpha);
        vPwd5g.setAlpha(alpha);
        scSecurity5g.setAlpha(alpha);
        // Re-applies the enabled states so the 5G rows follow the separate switch just set, then
        // recomputes isChanged.
        setViewEnabled(true);
        updateApply();
    }

    private void editSsid(ItemWireless itemWireless) {
        if (itemWireless == null) {
            return;
        }
        // The dialog opens with the current name; its callback gets the button in params[0] and
        // the entered text in params[1].
        DialogUtil.showInputDialog(activity, getString(R.string.title_ssid), null, new String[]{itemWireless.getName()}, null, false, new DialogCallBack() {
            @Override
            public void callBack(Object... params) {
                if ((Integer) params[0] == Dialog.BUTTON_POSITIVE) {
                    // The SSID is trimmed before the check; an invalid value shows an error and
                    // leaves the copy unchanged.
                    String ssid = ((String) params[1]).trim();
                    if (!PatternUtil.isValueValid(ssid, PatternUtil.PATTERN_WIRELESS_SSID)) {
                        ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.invalid_ssid_message)));
                        return;
                    }
                    itemWireless.setName(ssid);
                    mirrorBands();
                    refreshWirelessView();
                } else DialogUtil.dismiss();
            }
        });
    }

    private void editPassword(ItemWireless itemWireless) {
        if (itemWireless == null) {
            return;
        }
        DialogUtil.showInputDialog(activity, getString(R.string.password), null, new String[]{itemWireless.getPassword()}, null, false, new DialogCallBack() {
            @Override
            public void callBack(Object... params) {
                if ((Integer) params[0] == Dialog.BUTTON_POSITIVE) {
                    // Unlike the SSID, the password is not trimmed, so spaces at either end stay
                    // part of it and are checked with it.
                    String pwd = (String) params[1];
                    if (!PatternUtil.isValueValid(pwd, PatternUtil.PATTERN_WIRELESS_PASSWORD)) {
                        ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.invalid_password_message)));
                        return;
                    }
                    itemWireless.setPassword(pwd);
                    mirrorBands();
                    refreshWirelessView();
                } else DialogUtil.dismiss();
            }
        });
    }

    /**
     * While the bands are joined, the 5G radio carries the 2.4G network.
     */
    private void mirrorBands() {
        // The separate switch off means joined; the 5G rows are locked then, so copying one way
        // keeps both bands equal.
        if (!scSeparate.isChecked()) {
            wireless5g.setName(wireless24g.getName());
            wireless5g.setPassword(wireless24g.getPassword());
            wireless5g.setSecurity(wireless24g.getSecurity());
        }
    }

    private void updateApply() {
        if (itemPortal == null || wireless24g == null || wireless5g == null) {
            return;
        }
        // For example, renaming the 2.4G network while joined changes both copies, so Apply
        // appears; renaming it back makes both match the cache again and Apply is hidden.
        isChanged = !isSameNetwork(wireless24g, itemPortal.getItemWireless("2.4G"))
                || !isSameNetwork(wireless5g, itemPortal.getItemWireless("5G"))
                || scIndicator.isChecked() != itemPortal.isLightEnable();
        // Hiding Apply also removes its listener.
        setApplyView(isChanged, isChanged ? applyListener : null);
    }

    private enum NEXT_ACTION {
        /**
         * After a successful save, STAY reloads the page from the updated cache and BACK leaves
         * the page.
         */
        STAY, BACK
    }

    private void saveChange(final NEXT_ACTION nextAction) {
        // A secured band needs a valid password, which an opened-up band may not have yet.
        if ((isSecured(wireless24g) && !PatternUtil.isValueValid(wireless24g.getPassword(), PatternUtil.PATTERN_WIRELESS_PASSWORD))
                || (isSecured(wireless5g) && !PatternUtil.isValueValid(wireless5g.getPassword(), PatternUtil.PATTERN_WIRELESS_PASSWORD))) {
            ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(R.string.invalid_password_message)));
            return;
        }

        // Only the changed parts are sent: the wireless list and/or the light.
        ItemPortal partial = new ItemPortal();
        if (!isSameNetwork(wireless24g, itemPortal.getItemWireless("2.4G"))
                || !isSameNetwork(wireless5g, itemPortal.getItemWireless("5G"))) {
            List<ItemWireless> itemWirelessList = new ArrayList<>();
            // Walks the cached list so the posted list keeps every band in its cached order, with
            // 2.4G and 5G replaced by the copies; for example, cached [2.4G, 5G, 5GL] gives [2.4G
            // copy, 5G copy, cached 5GL].
            for (ItemWireless itemWireless : itemPortal.getItemWirelessList()) {
                if (itemWireless.getBand().equals("2.4G")) {
                    itemWirelessList.add(wireless24g);
                } else if (itemWireless.getBand().equals("5G")) {
                    itemWirelessList.add(wireless5g);
                } else {
                    itemWirelessList.add(itemWireless);
                }
            }
            partial.setItemWirelessList(itemWirelessList);
        }
        // If only the light changed, partial keeps a null wireless list, and SyncAsyncTask then
        // leaves the cached list alone.
        if (scIndicator.isChecked() != itemPortal.isLightEnable()) {
            partial.setLight(scIndicator.isChecked() ? "enable" : "disable");
        }

        // The progress dialog stays up until the callback dismisses it, on success or failure.
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(partial, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    isChanged = false;
                    setApplyView(false, null);
                    if (nextAction == NEXT_ACTION.STAY) {
                        // updateView reads the cache that SyncAsyncTask just updated, so the new
                        // copies match it and the page starts clean.
                        updateView();
                    } else {
                        activity.onBackPressed();
                    }
                } else {
                    // On failure the copies and isChanged are kept, so the edits stay on screen
                    // and Apply can be tried again.
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        });
        syncAsyncTask.execute();
    }

    private static ItemWireless copyOf(ItemWireless itemWireless) {
        // The JSON round trip gives a separate object, so edits to it leave the cached entry
        // untouched; only fields that Gson serializes carry over.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(itemWireless), ItemWireless.class);
    }

    private static boolean isSecured(ItemWireless itemWireless) {
        // The constant is the receiver, so a null security counts as open, as does any value other
        // than SECURITY_ENABLE.
        return Constants.SECURITY_ENABLE.equals(itemWireless.getSecurity());
    }

    private static boolean isSameNetwork(ItemWireless a, ItemWireless b) {
        // TextUtils.equals treats two nulls as equal; channel and band are not compared, so only
        // name, password and security count as a change.
        return TextUtils.equals(a.getName(), b.getName())
                && TextUtils.equals(a.getPassword(), b.getPassword())
                && TextUtils.equals(a.getSecurity(), b.getSecurity());
    }

    /**
     * Holds the title and value views of one included row.
     */
    static class IncludedLayout {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_value)
        TextView tvValue;
    }

    /**
     * Posts the partial settings, then writes the same parts into the cached ItemPortal.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        /**
         * Any part that did not change is left null here.
         */
        private ItemPortal partial;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(ItemPortal partial, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.partial = partial;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Without a network the post is not attempted, and an empty or missing box id gives an
            // error result instead of a request.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }

            APIResult apiResult = APIService.postPortalSetting(boxId, partial);
            if (apiResult.isSuccess()) {
                // The cache changes only after the server accepts, so a failure leaves it as it
                // was.
                ItemPortal itemPortal = ItemPortal.getInstance();
                // Only the parts present in partial are copied into the cache, so an unchanged
                // light or wireless list keeps its cached value.
                if (partial.getItemWirelessList() != null) {
                    itemPortal.setItemWirelessList(partial.getItemWirelessList());
                }
                if (partial.getLight() != null) {
                    itemPortal.setLight(partial.getLight());
                }
                // The changed object is stored back, so later calls to getInstance return the
                // saved settings.
                ItemPortal.setInstance(itemPortal);
                Timber.d("Status: Portal settings saved = %s", itemPortal);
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
     * Counts the bound network's nodes besides the master, from the local database.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Integer> {
        private AsyncTaskCallBack<Integer> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<Integer> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // A missing network id, or no stored network for it, gives a count of 0.
            String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (!TextUtils.isEmpty(networkId)) {
                ItemNetwork itemNetwork = LCApplication.getInstance().getDB().itemNetworkDao().getById(networkId);
                if (itemNetwork != null) {
                    // The AP list includes the master, hence the minus one; a network with three
                    // APs gives 2.
                    return itemNetwork.getItemAPList().size() - 1;
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer size) {
            super.onPostExecute(size);
            // Runs on the main thread, where the fragment shows or hides the mesh row.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(size);
            }
        }
    }
}
