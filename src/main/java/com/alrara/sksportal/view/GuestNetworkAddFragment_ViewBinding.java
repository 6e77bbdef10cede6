/*
 * ButterKnife.bind builds this class to connect the fragment's seven view fields to views in the
 * inflated layout by id. It also puts a debounced click listener on the visibility icon that calls
 * the fragment's onClick. unbind reverses this: it clears the fields and the listener, and throws
 * if it is called a second time.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class GuestNetworkAddFragment_ViewBinding implements Unbinder {
    private GuestNetworkAddFragment target;

    /**
     * Kept so unbind can still remove the click listener after the target's fields are cleared.
     */
    private View ivVisibilityView;

    public GuestNetworkAddFragment_ViewBinding(final GuestNetworkAddFragment target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is of another type; the quoted text names the
        // field in that error.
        target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", AppCompatEditText.class);
        target.scSecurity = Utils.findRequiredViewAsType(source, R.id.sc_security, "field 'scSecurity'", SwitchCompat.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
        target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
        ivVisibilityView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tv24gValue = Utils.findRequiredViewAsType(source, R.id.tv_24g_value, "field 'tv24gValue'", TextView.class);
        target.tv5gValue = Utils.findRequiredViewAsType(source, R.id.tv_5g_value, "field 'tv5gValue'", TextView.class);
    }

    @Override
    public void unbind() {
        GuestNetworkAddFragment target = this.target;
        // A second call finds target already null and fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPwd = null;
        target.etName = null;
        target.etPwd = null;
        target.scSecurity = null;
        target.ivVisibility = null;
        target.tv24gValue = null;
        target.tv5gValue = null;

        ivVisibilityView.setOnClickListener(null);
        ivVisibilityView = null;
    }
}
