/*
 * Connects FaqFragment to its layout. The constructor finds the FAQ text view and the back button
 * and routes back-button clicks to the fragment's onClick. unbind clears the text field and
 * removes the click listener.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class FaqFragment_ViewBinding implements Unbinder {
    private FaqFragment target;

    /**
     * Holds the back button so that unbind can detach its listener later.
     */
    private View view7f090075;

    public FaqFragment_ViewBinding(final FaqFragment target, View source) {
        this.target = target;

        View view;
        target.tvFaq = Utils.findRequiredViewAsType(source, R.id.tv_faq, "field 'tvFaq'", TextView.class);
        view = Utils.findRequiredView(source, R.id.b_back, "method 'onClick'");
        view7f090075 = view;
        // The debouncing listener ignores clicks that arrive too quickly after one another, so a
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        FaqFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvFaq = null;

        // Removing the listener drops the anonymous listener, which holds a reference to the
        // fragment.
        view7f090075.setOnClickListener(null);
        view7f090075 = null;
    }
}
