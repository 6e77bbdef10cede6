/*
 * Connects a category-title holder to the title and description text views of its row. unbind
 * nulls both fields and the holder reference, and a second unbind throws because the reference is
 * already gone.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementAppPriorityFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementAppPriorityFragment.ContentAdapter.TitleViewHolder target;

  @UiThread
  public TrafficManagementAppPriorityFragment$ContentAdapter$TitleViewHolder_ViewBinding(TrafficManagementAppPriorityFragment.ContentAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // Both lookups fail with an exception if the row layout lacks the id or holds another view
    // type there.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementAppPriorityFragment.ContentAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
  }
}
