/*
 * Connects ScannerFragment to its layout. The constructor finds the scanner view and assigns it to
 * svScanner. It also finds the b_manual and b_cancel buttons and sends their clicks to
 * target.onClick through debouncing listeners. unbind clears the field and both listeners and may
 * be called only once; a second call throws IllegalStateException.
 */
package com.alrara.sksportal.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScannerFragment_ViewBinding implements Unbinder {

    private ScannerFragment target;

    /**
     * Kept so unbind can remove their click listeners.
     */
    private View view7f090079, view7f090076;

    public ScannerFragment_ViewBinding(final ScannerFragment target, View source) {
        this.target = target;

        // findRequiredView throws with the given description when the id is absent from the
        // layout.
        target.svScanner = Utils.findRequiredViewAsType(source, R.id.sv_scanner, "field 'svScanner'", ScannerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.b_manual, "method 'onClick'");
        view7f090079 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not run onClick twice.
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
    public void unbind() {
        ScannerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svScanner = null;

        view7f090079.setOnClickListener(null);
        view7f090079 = null;
        view7f090076.setOnClickListener(null);
        view7f090076 = null;
    }
}
