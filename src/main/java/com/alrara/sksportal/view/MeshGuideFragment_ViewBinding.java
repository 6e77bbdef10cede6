/*
 * Attaches the b_back click to MeshGuideFragment.onClick() and removes it again in unbind(). No
 * view is stored in a fragment field, so unbind() only detaches the listener.
 */
package com.alrara.sksportal.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class MeshGuideFragment_ViewBinding implements Unbinder {
    private MeshGuideFragment target;

    private View bBackView;

    public MeshGuideFragment_ViewBinding(final MeshGuideFragment target, View source) {
        this.target = target;

        View view;

        // Throws if the layout has no b_back view, and the message names the onClick method.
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
        MeshGuideFragment target = this.target;
        // A second call finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        bBackView.setOnClickListener(null);
        bBackView = null;
    }
}
