/*
 * Connects the six views of a device row to the fields of
 * DeviceFragment.ContentAdapter.DeviceViewHolder when a row is built, and clears them again on
 * unbind so the holder stops referring to them.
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

public class DeviceFragment$ContentAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private DeviceFragment.ContentAdapter.DeviceViewHolder target;

  @UiThread
  public DeviceFragment$ContentAdapter$DeviceViewHolder_ViewBinding(DeviceFragment.ContentAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row layout lacks that id, so a
    // renamed or removed id shows up when the row is created rather than later as a null field.
    target.llInfo = Utils.findRequiredView(source, R.id.ll_info, "field 'llInfo'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivAlert = Utils.findRequiredViewAsType(source, R.id.iv_alert, "field 'ivAlert'", ImageView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment.ContentAdapter.DeviceViewHolder target = this.target;
    // Clearing target first makes the binding single-use: a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llInfo = null;
    target.ivIcon = null;
    target.ivAlert = null;
    target.tvOwner = null;
    target.tvName = null;
    target.tvTime = null;
  }
}
