/*
 * Connects a TrafficManagementPriorityFragment to its layout by finding the required RecyclerView,
 * ScrollView and SwipeRefreshLayout by id and assigning them to the fragment's fields. unbind
 * clears those fields once and throws if it is called again.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementPriorityFragment_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment target;

  @UiThread
  public TrafficManagementPriorityFragment_ViewBinding(
      TrafficManagementPriorityFragment target, View source) {
    this.target = target;

    // The constructor throws if any of the three ids is missing from the source view or holds a
    // view of another class.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementPriorityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the exception above.
    this.target = null;

    target.rvContent = null;
    target.scrollView = null;
    target.srlRefresh = null;
  }
}
