/*
 * Connects the five row views of a ContentAdapter.ViewHolder to its layout. The constructor looks
 * up each id in source, casts the view to the field's type and stores it in the holder, and
 * findRequiredViewAsType throws if a view is missing or has another type. unbind later clears
 * those fields and drops the holder reference.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileUsageAnalyticsFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ProfileUsageAnalyticsFragment.ContentAdapter.ViewHolder target;

    public ProfileUsageAnalyticsFragment$ContentAdapter$ViewHolder_ViewBinding(ProfileUsageAnalyticsFragment.ContentAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.ivForbidden = Utils.findRequiredViewAsType(source, R.id.iv_forbidden, "field 'ivForbidden'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileUsageAnalyticsFragment.ContentAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so the fields are never cleared
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.ivForbidden = null;
        target.tvName = null;
        target.tvCategory = null;
        target.tvTotal = null;
    }
}
