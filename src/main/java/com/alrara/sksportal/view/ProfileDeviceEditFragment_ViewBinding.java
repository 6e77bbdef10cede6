/*
 * Connects a ProfileDeviceEditFragment to its layout by filling eleven view fields and making both
 * tv_pre and tv_post send clicks to one onClick(View) method. Because the same handler serves both
 * views, the clicked view is passed along so the fragment can tell them apart, for example by id.
 * unbind() nulls the fields and detaches both listeners. The shared target field makes a second
 * unbind() fail.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileDeviceEditFragment_ViewBinding implements Unbinder {
    private ProfileDeviceEditFragment target;

    /**
     * These are held separately from tvPre and tvPost because unbind() nulls those fields before
     * it removes the listeners.
     */
    private View tvPreClickView;
    private View tvPostClickView;

    public ProfileDeviceEditFragment_ViewBinding(final ProfileDeviceEditFragment target, View source) {
        this.target = target;

        View view;

        target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", RoundedImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.rlHasDevice = Utils.findRequiredViewAsType(source, R.id.rl_has_device, "field 'rlHasDevice'", RelativeLayout.class);
        // One findRequiredView result feeds both the castView field binding and the listener, so
        // the view is looked up only once. castView throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
        target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
        tvPreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // clickedView is the view this listener is attached to, which here is the tv_pre
                // view.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onClick'");
        target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
        tvPostClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // This uses the same handler as tv_pre, and the view passed in is the tv_post
                // view.
                target.onClick(clickedView);
            }
        });
        target.clAction = Utils.findRequiredViewAsType(source, R.id.cl_action, "field 'clAction'", ConstraintLayout.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
        target.tvNoDevice = Utils.findRequiredViewAsType(source, R.id.tv_no_device, "field 'tvNoDevice'", TextView.class);
        target.llProfile = Utils.findRequiredViewAsType(source, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProfileDeviceEditFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivProfile = null;
        target.tvDesc = null;
        target.rvContent = null;
        target.scrollView = null;
        target.rlHasDevice = null;
        target.tvPre = null;
        target.tvPost = null;
        target.clAction = null;
        target.srlRefresh = null;
        target.tvNoDevice = null;
        target.llProfile = null;

        // Removing the listeners drops the references to the target fragment that the anonymous
        // listener classes captured.
        tvPreClickView.setOnClickListener(null);
        tvPreClickView = null;
        tvPostClickView.setOnClickListener(null);
        tvPostClickView = null;
    }
}
