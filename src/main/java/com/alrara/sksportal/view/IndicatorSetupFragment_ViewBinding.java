/*
 * Binds the four tappable views of IndicatorSetupFragment (normal, internet, power and cancel) to
 * its onClick. None of them is stored in a fragment field; each is kept only in this object so
 * unbind can detach its listener. Every listener is debounced, so rapid repeat taps reach onClick
 * once.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class IndicatorSetupFragment_ViewBinding implements Unbinder {
    private IndicatorSetupFragment target;

    /**
     * One field per bound view, each holding the view whose listener unbind must clear later.
     */
    private View view7f090235;
    private View view7f090232;
    private View view7f090237;
    private View view7f090076;

    @UiThread
    public IndicatorSetupFragment_ViewBinding(final IndicatorSetupFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks the id, naming onClick as the member that needed it.
        view = Utils.findRequiredView(source, R.id.rl_normal, "method 'onClick'");
        view7f090235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_internet, "method 'onClick'");
        view7f090232 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_power, "method 'onClick'");
        view7f090237 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
        view7f090076 = view;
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
        IndicatorSetupFragment target = this.target;
        // Calling unbind twice throws. The target reference is dropped before the listeners are
        // cleared, so this object no longer holds the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f090235.setOnClickListener(null);
        view7f090235 = null;
        view7f090232.setOnClickListener(null);
        view7f090232 = null;
        view7f090237.setOnClickListener(null);
        view7f090237 = null;
        view7f090076.setOnClickListener(null);
        view7f090076 = null;
    }
}
