/*
 * Connects IndicatorSetupFailFragment to its layout. The constructor looks up six views by id,
 * stores them in the fragment's fields, and gives the connection row and back button click
 * listeners that both forward to the fragment's onClick. unbind reverses this by clearing the
 * fields and listeners, and it can run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class IndicatorSetupFailFragment_ViewBinding implements Unbinder {
    private IndicatorSetupFailFragment target;

    /**
     * Kept only so unbind can remove the listeners attached in the constructor.
     */
    private View view7f0902d2;
    private View view7f090075;

    @UiThread
    public IndicatorSetupFailFragment_ViewBinding(final IndicatorSetupFailFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with a message naming the field if the layout lacks the id or the
        // view has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tvConnect'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_connect_value, "field 'tvConnectValue' and method 'onClick'");
        target.tvConnectValue = Utils.castView(view, R.id.tv_connect_value, "field 'tvConnectValue'", TextView.class);
        view7f0902d2 = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap opens one mode list, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator, "field 'ivIndicator'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.b_back, "field 'bBack' and method 'onClick'");
        target.bBack = Utils.castView(view, R.id.b_back, "field 'bBack'", Button.class);
        view7f090075 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IndicatorSetupFailFragment target = this.target;
        // A second call throws instead of touching already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvDesc = null;
        target.tvConnect = null;
        target.tvConnectValue = null;
        target.ivIndicator = null;
        target.bBack = null;

        view7f0902d2.setOnClickListener(null);
        view7f0902d2 = null;
        view7f090075.setOnClickListener(null);
        view7f090075 = null;
    }
}
