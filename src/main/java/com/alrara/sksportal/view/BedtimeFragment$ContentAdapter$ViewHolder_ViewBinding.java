/*
 * Attaches a bedtime row's child views to the matching fields of a
 * BedtimeFragment.ContentAdapter.ViewHolder, and clears those fields again in unbind. The
 * constructor runs once per holder against the inflated row view, and unbind is the one way to
 * release the references.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class BedtimeFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BedtimeFragment.ContentAdapter.ViewHolder target;

    @UiThread
    public BedtimeFragment$ContentAdapter$ViewHolder_ViewBinding(BedtimeFragment.ContentAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id stops binding with an error whose message uses
        // the quoted field name; only clContent stays a plain View, the others are checked as
        // TextView or ImageView.
        target.clContent = Utils.findRequiredView(source, R.id.cl_content, "field 'clContent'");
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvSunday = Utils.findRequiredViewAsType(source, R.id.tv_sunday, "field 'tvSunday'", TextView.class);
        target.tvMonday = Utils.findRequiredViewAsType(source, R.id.tv_monday, "field 'tvMonday'", TextView.class);
        target.tvTuesday = Utils.findRequiredViewAsType(source, R.id.tv_tuesday, "field 'tvTuesday'", TextView.class);
        target.tvWednesday = Utils.findRequiredViewAsType(source, R.id.tv_wednesday, "field 'tvWednesday'", TextView.class);
        target.tvThursday = Utils.findRequiredViewAsType(source, R.id.tv_thursday, "field 'tvThursday'", TextView.class);
        target.tvFriday = Utils.findRequiredViewAsType(source, R.id.tv_friday, "field 'tvFriday'", TextView.class);
        target.tvSaturday = Utils.findRequiredViewAsType(source, R.id.tv_saturday, "field 'tvSaturday'", TextView.class);
        target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BedtimeFragment.ContentAdapter.ViewHolder target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind call throws here
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clContent = null;
        target.tvTime = null;
        target.tvSunday = null;
        target.tvMonday = null;
        target.tvTuesday = null;
        target.tvWednesday = null;
        target.tvThursday = null;
        target.tvFriday = null;
        target.tvSaturday = null;
        target.ivRemove = null;
    }
}
