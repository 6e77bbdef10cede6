/*
 * Connects a device row holder to its icon and its owner, name and time text views, and later
 * releases them. The constructor resolves all four views by id under the given root and stores
 * them on the holder, checking each one's type. unbind nulls all four fields and its own holder
 * reference, which makes a second call throw.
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

public class TrafficManagementPriorityFragment$ContentAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.ContentAdapter.DeviceViewHolder target;

  @UiThread
  public TrafficManagementPriorityFragment$ContentAdapter$DeviceViewHolder_ViewBinding(
      TrafficManagementPriorityFragment.ContentAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class throws here, so a changed
    // row layout fails when the holder is created.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementPriorityFragment.ContentAdapter.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that a repeated call is caught by the check
    // above.
    this.target = null;

    target.ivIcon = null;
    target.tvOwner = null;
    target.tvName = null;
    target.tvTime = null;
  }
}
