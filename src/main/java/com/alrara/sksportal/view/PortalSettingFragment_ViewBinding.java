/*
 * Fills the view fields of a PortalSettingFragment from its inflated layout and clears them again
 * in unbind(). Only field bindings are made here, with no click listeners, so unbind() just nulls
 * the seventeen fields after checking that it has not already run. The constructor must finish
 * before the fragment reads these fields, and after unbind() they are all null.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class PortalSettingFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), and a null value marks the binding as already cleared.
     */
    private PortalSettingFragment target;

    /**
     * The parameter is not final because no listener here captures it.
     */
    public PortalSettingFragment_ViewBinding(PortalSettingFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or, for the typed lookups, if
        // the view is not of the named class. The quoted field name goes into that error message.
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.tvChannel5gl = Utils.findRequiredViewAsType(source, R.id.tv_channel_5gl, "field 'tvChannel5gl'", TextView.class);
        target.tvChannel5glValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_5gl_value, "field 'tvChannel5glValue'", TextView.class);
        target.tvChannel5gValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_5g_value, "field 'tvChannel5gValue'", TextView.class);
        target.tvChannel24gValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_24g_value, "field 'tvChannel24gValue'", TextView.class);
        target.scSecurity24g = Utils.findRequiredViewAsType(source, R.id.sc_security_24g, "field 'scSecurity24g'", SwitchCompat.class);
        target.scSeparate = Utils.findRequiredViewAsType(source, R.id.sc_separate, "field 'scSeparate'", SwitchCompat.class);
        target.scSecurity5g = Utils.findRequiredViewAsType(source, R.id.sc_security_5g, "field 'scSecurity5g'", SwitchCompat.class);
        target.scIndicator = Utils.findRequiredViewAsType(source, R.id.sc_indicator, "field 'scIndicator'", SwitchCompat.class);
        // These containers are stored as plain View, so their concrete layout class is never
        // checked.
        target.vSsid24g = Utils.findRequiredView(source, R.id.layout_ssid_24g, "field 'vSsid24g'");
        target.vPwd24g = Utils.findRequiredView(source, R.id.layout_pwd_24g, "field 'vPwd24g'");
        target.vSsid5g = Utils.findRequiredView(source, R.id.layout_ssid_5g, "field 'vSsid5g'");
        target.vPwd5g = Utils.findRequiredView(source, R.id.layout_pwd_5g, "field 'vPwd5g'");
        target.vFirmware = Utils.findRequiredView(source, R.id.layout_firmware, "field 'vFirmware'");
        target.vSpeedtest = Utils.findRequiredView(source, R.id.layout_speedtest, "field 'vSpeedtest'");
        target.vMeshQuality = Utils.findRequiredView(source, R.id.layout_mesh_quality, "field 'vMeshQuality'");
    }

    @Override
    public void unbind() {
        PortalSettingFragment target = this.target;
        // Guards against a second call, because the first call sets target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlRefresh = null;
        target.scrollView = null;
        target.tvChannel5gl = null;
        target.tvChannel5glValue = null;
        target.tvChannel5gValue = null;
        target.tvChannel24gValue = null;
        target.scSecurity24g = null;
        target.scSeparate = null;
        target.scSecurity5g = null;
        target.scIndicator = null;
        target.vSsid24g = null;
        target.vPwd24g = null;
        target.vSsid5g = null;
        target.vPwd5g = null;
        target.vFirmware = null;
        target.vSpeedtest = null;
        target.vMeshQuality = null;
    }
}
