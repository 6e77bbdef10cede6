/*
 * Binds a DeviceInformationFragment to its inflated layout by looking up each required view by id
 * and storing it in the fragment's fields. The name, owner, type and priority rows also get
 * debounced click listeners that all call the fragment's single onClick, and this object keeps its
 * own reference to those four rows. unbind is meant to run once after the constructor: it nulls
 * every fragment view field and detaches the four listeners. A second call throws.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class DeviceInformationFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; set to null by unbind, which is how a repeated unbind is detected.
     */
    private DeviceInformationFragment target;
    /**
     * Held only so unbind can remove this row's click listener; the fragment's vName field points
     * to the same view.
     */
    private View layoutNameView;
    private View layoutOwnerView;
    private View layoutTypeView;
    private View layoutPriorityView;

    public DeviceInformationFragment_ViewBinding(DeviceInformationFragment target, View source) {
        this.target = target;

        // Reused for each of the four clickable rows, which are stored both on the fragment and in
        // this binding's own fields.
        View view;
        // Butter Knife's required lookups throw when the id is absent or the type does not match,
        // and the quoted text names the field in the message, so a layout missing any of these
        // views fails here at bind time.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_name, "field 'vName' and method 'onClick'");
        target.vName = view;
        layoutNameView = view;
        // The debouncing listener drops a click that arrives before the previous dispatch has
        // finished, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four rows call the same method, so the fragment tells them apart by the
                // clicked view's id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_owner, "field 'vOwner' and method 'onClick'");
        target.vOwner = view;
        layoutOwnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_type, "field 'vType' and method 'onClick'");
        target.vType = view;
        layoutTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_priority, "field 'vPriority' and method 'onClick'");
        target.vPriority = view;
        layoutPriorityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These five rows, and the views below, are only assigned to fields; they get no click
        // handling here.
        target.vOs = Utils.findRequiredView(source, R.id.layout_os, "field 'vOs'");
        target.vBrand = Utils.findRequiredView(source, R.id.layout_brand, "field 'vBrand'");
        target.vModel = Utils.findRequiredView(source, R.id.layout_model, "field 'vModel'");
        target.vIP = Utils.findRequiredView(source, R.id.layout_ip, "field 'vIP'");
        target.vMac = Utils.findRequiredView(source, R.id.layout_mac, "field 'vMac'");
        target.scInternet = Utils.findRequiredViewAsType(source, R.id.sc_internet, "field 'scInternet'", SwitchCompat.class);
        target.bAction = Utils.findRequiredViewAsType(source, R.id.b_action, "field 'bAction'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DeviceInformationFragment deviceInformationFragment = this.target;
        // A null target means unbind already ran on this binding.
        if (deviceInformationFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before the fields makes any later unbind call fail fast instead of
            // running the cleanup again.
            this.target = null;
            deviceInformationFragment.ivIcon = null;
            deviceInformationFragment.tvName = null;
            deviceInformationFragment.tvOwner = null;
            deviceInformationFragment.tvTime = null;
            deviceInformationFragment.vName = null;
            deviceInformationFragment.vOwner = null;
            deviceInformationFragment.vType = null;
            deviceInformationFragment.vPriority = null;
            deviceInformationFragment.vOs = null;
            deviceInformationFragment.vBrand = null;
            deviceInformationFragment.vModel = null;
            deviceInformationFragment.vIP = null;
            deviceInformationFragment.vMac = null;
            deviceInformationFragment.scInternet = null;
            deviceInformationFragment.bAction = null;
            deviceInformationFragment.scrollView = null;
            deviceInformationFragment.srlRefresh = null;
            // The anonymous listeners capture the fragment, so removing them stops these views
            // from keeping it reachable after unbind.
            this.layoutNameView.setOnClickListener(null);
            this.layoutNameView = null;
            this.layoutOwnerView.setOnClickListener(null);
            this.layoutOwnerView = null;
            this.layoutTypeView.setOnClickListener(null);
            this.layoutTypeView = null;
            this.layoutPriorityView.setOnClickListener(null);
            this.layoutPriorityView = null;
        }
    }
}
