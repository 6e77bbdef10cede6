/*
 * Binds DoneFragment's name label and sends clicks on the edit icon and the home button, through
 * debounced listeners, to the fragment's onClick. It keeps both clickable views so unbind can
 * detach their listeners; a second unbind throws.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class DoneFragment_ViewBinding implements Unbinder {
    private DoneFragment target;
    /**
     * Held only for unbind; the fragment has no field for the edit icon or the home button.
     */
    private View ivEditView;
    private View bHomeView;

    public DoneFragment_ViewBinding(DoneFragment target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // The description names only the method because this view is not stored on the fragment.
        view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onClick'");
        ivEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.b_home, "method 'onClick'");
        bHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DoneFragment target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvName = null;
            this.ivEditView.setOnClickListener(null);
            this.ivEditView = null;
            this.bHomeView.setOnClickListener(null);
            this.bHomeView = null;
        }
    }
}
