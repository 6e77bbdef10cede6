/*
 * Binds AppManagementListFragment's title, app list, list container, empty label, edit button,
 * scroll view and refresh layout to the fragment's fields. The fragment calls ButterKnife.bind in
 * onCreateView, which creates this binding. It sets no listeners; the fragment wires the button,
 * refresh and scroll handling itself in onViewCreated. unbind() nulls the same seven fields and
 * throws if it is called a second time.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.R;

public class AppManagementListFragment_ViewBinding implements Unbinder {
  private AppManagementListFragment target;

  /**
   * Each view must exist in the inflated layout with the stated type; a missing id or a wrong type
   * throws here, before onViewCreated uses the fields.
   */
  public AppManagementListFragment_ViewBinding(AppManagementListFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.llHasApp = Utils.findRequiredViewAsType(source, R.id.ll_has_app, "field 'llHasApp'", LinearLayout.class);
    target.tvNoApp = Utils.findRequiredViewAsType(source, R.id.tv_no_app, "field 'tvNoApp'", TextView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AppManagementListFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeated call fails the null check
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code that runs later and uses them (such
    // as a pending load's callback) would fail.
    target.tvTitle = null;
    target.rvContent = null;
    target.llHasApp = null;
    target.tvNoApp = null;
    target.fabEdit = null;
    target.scrollView = null;
    target.srlRefresh = null;
  }
}
