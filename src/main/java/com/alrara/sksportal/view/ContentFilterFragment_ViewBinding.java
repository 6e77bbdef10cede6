/*
 * Connects ContentFilterFragment's view fields to views in its inflated layout and wires the two
 * navigation labels to its onClick. Each lookup is required, so a layout lacking one of these IDs
 * fails at bind time with a message naming the field. unbind reverses the work: it nulls every
 * field, detaches both click listeners and may run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ContentFilterFragment_ViewBinding implements Unbinder {
  private ContentFilterFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View tvPreView;

  private View tvPostView;

  public ContentFilterFragment_ViewBinding(final ContentFilterFragment target, View source) {
    this.target = target;

    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", RoundedImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rvBlocked = Utils.findRequiredViewAsType(source, R.id.rv_blocked, "field 'rvBlocked'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
    target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreView = view;
    // A debounced listener, so a rapid second tap is dropped instead of reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onClick'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = view;
    // Both labels route to the same onClick, which tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clAction = Utils.findRequiredViewAsType(source, R.id.cl_action, "field 'clAction'", ConstraintLayout.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ContentFilterFragment target = this.target;
    // Fails on a second call, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfile = null;
    target.tvDesc = null;
    target.rvBlocked = null;
    target.scrollView = null;
    target.tvPre = null;
    target.tvPost = null;
    target.clAction = null;
    target.srlRefresh = null;

    // Removing the listeners stops taps after unbind from reaching the fragment.
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
  }
}
