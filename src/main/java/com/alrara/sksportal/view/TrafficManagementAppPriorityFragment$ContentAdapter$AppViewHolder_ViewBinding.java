/*
 * Connects an app-row holder of the content list to the views of its inflated row, and later
 * releases them. The constructor looks up each of the five child views by id and assigns it to the
 * matching holder field. unbind nulls those same fields and drops the holder reference, so a
 * binding can be released only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementAppPriorityFragment$ContentAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementAppPriorityFragment.ContentAdapter.AppViewHolder target;

  @UiThread
  public TrafficManagementAppPriorityFragment$ContentAdapter$AppViewHolder_ViewBinding(TrafficManagementAppPriorityFragment.ContentAdapter.AppViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is missing or the view
    // has another type. The quoted field name goes into that error message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvPriority = Utils.findRequiredViewAsType(source, R.id.tv_priority, "field 'tvPriority'", TextView.class);
    target.tvManual = Utils.findRequiredViewAsType(source, R.id.tv_manual, "field 'tvManual'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementAppPriorityFragment.ContentAdapter.AppViewHolder target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvPriority = null;
    target.tvManual = null;
  }
}
