/*
 * Binds tvPolicy into a PolicyFragment and sends b_back clicks to its onClick(). unbind() nulls
 * the field and detaches the listener, and it may be called only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class PolicyFragment_ViewBinding implements Unbinder {
    private PolicyFragment target;

    /**
     * b_back has no fragment field, so this reference is the only way unbind() can reach the view
     * to remove its listener.
     */
    private View bBackView;

    public PolicyFragment_ViewBinding(final PolicyFragment target, View source) {
        this.target = target;

        View view;
        target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
        view = Utils.findRequiredView(source, R.id.b_back, "method 'onClick'");
        bBackView = view;
        // Debounced, so a tap that arrives before the previous one is handled is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        PolicyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPolicy = null;

        bBackView.setOnClickListener(null);
        bBackView = null;
    }
}
