/*
 * Binds LicenseFragment's license text view and sends back-button clicks to its onClick. unbind
 * clears both and may run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

/**
 * Binds tvLicense and the back button for LicenseFragment.
 */
public class LicenseFragment_ViewBinding implements Unbinder {
    private LicenseFragment target;

    /**
     * Kept so unbind can detach the listener; no fragment field holds the back button.
     */
    private View bBackView;

    public LicenseFragment_ViewBinding(final LicenseFragment target, View source) {
        this.target = target;

        View view;
        target.tvLicense = Utils.findRequiredViewAsType(source, R.id.tv_license, "field 'tvLicense'", TextView.class);
        // The back button is looked up only for its click, so a missing id fails here with the
        // method named in the error text.
        view = Utils.findRequiredView(source, R.id.b_back, "method 'onClick'");
        bBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        LicenseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLicense = null;

        // Detaching the listener keeps a late click from reaching the cleared fragment.
        bBackView.setOnClickListener(null);
        bBackView = null;
    }
}
