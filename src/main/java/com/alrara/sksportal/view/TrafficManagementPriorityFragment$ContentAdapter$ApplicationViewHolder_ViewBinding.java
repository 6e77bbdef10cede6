/*
 * Connects an application row holder to the one title text view in its row layout, and later
 * releases it. The constructor finds the view by id under the given root and stores it on the
 * holder. unbind clears that field and this object's own holder reference.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementPriorityFragment$ContentAdapter$ApplicationViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.ContentAdapter.ApplicationViewHolder target;

  @UiThread
  public TrafficManagementPriorityFragment$ContentAdapter$ApplicationViewHolder_ViewBinding(
      TrafficManagementPriorityFragment.ContentAdapter.ApplicationViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no tv_title view or it is not a TextView, so
    // a layout change shows up when the holder is built.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementPriorityFragment.ContentAdapter.ApplicationViewHolder target = this.target;
    // The holder reference is dropped after the first call, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
