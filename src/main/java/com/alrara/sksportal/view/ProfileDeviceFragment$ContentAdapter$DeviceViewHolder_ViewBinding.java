/*
 * Looks up the four child views of a device row inside the given root view and stores them in the
 * holder's fields, so the adapter can fill them without searching again; unbind later nulls those
 * fields. Each lookup throws if no view has that id or the view has another type, and names the
 * field in the message.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileDeviceFragment$ContentAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private ProfileDeviceFragment.ContentAdapter.DeviceViewHolder target;

  public ProfileDeviceFragment$ContentAdapter$DeviceViewHolder_ViewBinding(
      ProfileDeviceFragment.ContentAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDeviceFragment.ContentAdapter.DeviceViewHolder target = this.target;
    // Reading and nulling target before the fields are cleared makes unbind one-shot: a second
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvOwner = null;
    target.tvName = null;
    target.tvTime = null;
  }
}
