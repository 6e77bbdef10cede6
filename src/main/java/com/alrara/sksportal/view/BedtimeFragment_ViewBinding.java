/*
 * Binds BedtimeFragment's text, list, scroll, refresh and action views to views by id. Three of
 * them, the two text buttons and the add button, route clicks to the fragment's onClick.
 * findRequiredView throws if a view is missing from the layout, so every id here must exist in the
 * inflated layout. unbind clears every field and removes the three click listeners.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.R;

public class BedtimeFragment_ViewBinding implements Unbinder {
  private BedtimeFragment target;

  /**
   * These three views are kept so that unbind can remove their click listeners after the target's
   * fields are cleared.
   */
  private View tvPreView;
  private View tvPostView;
  private View fabAddView;

  public BedtimeFragment_ViewBinding(final BedtimeFragment target, View source) {
    this.target = target;

    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    View view;
    // The description string is used only in the exception message when the id is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'");
    target.tvPre = Utils.castView(view, R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls onClick once. The
    // clicked view is passed on, so onClick can tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onClick'");
    target.tvPost = Utils.castView(view, R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.clAction = Utils.findRequiredViewAsType(source, R.id.cl_action, "field 'clAction'", ConstraintLayout.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.tvNoBedtime = Utils.findRequiredViewAsType(source, R.id.tv_no_bedtime, "field 'tvNoBedtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_add, "field 'fabAdd' and method 'onClick'");
    target.fabAdd = Utils.castView(view, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    fabAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BedtimeFragment target = this.target;
    // A second unbind throws. Nulling target first keeps the bound fragment from being reached
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.rvContent = null;
    target.scrollView = null;
    target.tvPre = null;
    target.tvPost = null;
    target.clAction = null;
    target.srlRefresh = null;
    target.tvNoBedtime = null;
    target.fabAdd = null;

    // Listeners are removed so the views no longer hold a reference to the fragment through the
    // anonymous listeners.
    tvPreView.setOnClickListener(null);
    tvPreView = null;
    tvPostView.setOnClickListener(null);
    tvPostView = null;
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
