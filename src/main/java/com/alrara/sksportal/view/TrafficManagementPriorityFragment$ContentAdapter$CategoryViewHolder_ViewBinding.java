/*
 * Connects a category row holder to its title and value text views, and later releases them. The
 * constructor looks up both views by id under the given root and stores them on the holder. unbind
 * nulls both fields and this object's holder reference, so it can be done only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementPriorityFragment$ContentAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.ContentAdapter.CategoryViewHolder target;

  @UiThread
  public TrafficManagementPriorityFragment$ContentAdapter$CategoryViewHolder_ViewBinding(
      TrafficManagementPriorityFragment.ContentAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    // Both lookups are required: a missing id or a view that is not a TextView throws here rather
    // than during binding.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementPriorityFragment.ContentAdapter.CategoryViewHolder target = this.target;
    // A second unbind finds the reference already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
