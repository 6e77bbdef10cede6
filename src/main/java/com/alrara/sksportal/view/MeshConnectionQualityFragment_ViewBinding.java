/*
 * Looks up the views of a MeshConnectionQualityFragment layout, stores them in the fragment's
 * fields, and sends clicks on the cancel button to the fragment's onClick(). The constructor has
 * to run on the inflated view hierarchy before the fragment reads any bound field. unbind() undoes
 * this by nulling every field and removing the listener, and it may run only once per instance
 * because both methods share the target reference.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.alrara.sksportal.R;

public class MeshConnectionQualityFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is how a second unbind() call is detected and rejected.
     */
    private MeshConnectionQualityFragment target;

    /**
     * Kept only so unbind() can remove the listener, since the fragment's own bCancel field is
     * nulled before that happens.
     */
    private View bCancelClickView;

    public MeshConnectionQualityFragment_ViewBinding(final MeshConnectionQualityFragment target, View source) {
        this.target = target;

        View view;

        // One lookup serves both the field and the click binding, and the description names both
        // uses so the error raised for a missing b_cancel mentions each of them.
        view = Utils.findRequiredView(source, R.id.b_cancel, "field 'bCancel' and method 'onClick'");
        target.bCancel = Utils.castView(view, R.id.b_cancel, "field 'bCancel'", Button.class);
        bCancelClickView = view;
        // The debouncing listener drops a tap that arrives before the previous one has been
        // handled, so a quick double tap calls onClick() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.ivLine12 = Utils.findRequiredViewAsType(source, R.id.iv_line_12, "field 'ivLine12'", ImageView.class);
        target.ivLine13 = Utils.findRequiredViewAsType(source, R.id.iv_line_13, "field 'ivLine13'", ImageView.class);
        target.ivLine23 = Utils.findRequiredViewAsType(source, R.id.iv_line_23, "field 'ivLine23'", ImageView.class);
        target.tvLine12 = Utils.findRequiredViewAsType(source, R.id.tv_line_12, "field 'tvLine12'", TextView.class);
        target.tvLine23 = Utils.findRequiredViewAsType(source, R.id.tv_line_23, "field 'tvLine23'", TextView.class);
        target.tvLine13 = Utils.findRequiredViewAsType(source, R.id.tv_line_13, "field 'tvLine13'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", AnimateHorizontalProgressBar.class);
        // These three are stored as plain View, so no type is checked for the portal layouts.
        target.vPortal1 = Utils.findRequiredView(source, R.id.layout_portal1, "field 'vPortal1'");
        target.vPortal2 = Utils.findRequiredView(source, R.id.layout_portal2, "field 'vPortal2'");
        target.vPortal3 = Utils.findRequiredView(source, R.id.layout_portal3, "field 'vPortal3'");
    }

    @Override
    public void unbind() {
        // Copying to a local lets the fields be cleared through it after this.target is already
        // null.
        MeshConnectionQualityFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bCancel = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.ivLine12 = null;
        target.ivLine13 = null;
        target.ivLine23 = null;
        target.tvLine12 = null;
        target.tvLine23 = null;
        target.tvLine13 = null;
        target.progress = null;
        target.vPortal1 = null;
        target.vPortal2 = null;
        target.vPortal3 = null;

        bCancelClickView.setOnClickListener(null);
        bCancelClickView = null;
    }
}
