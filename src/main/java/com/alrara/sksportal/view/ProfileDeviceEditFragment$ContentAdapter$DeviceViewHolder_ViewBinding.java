/*
 * Looks up the icon, name, status and checkbox views of one device row and stores them in the
 * holder's fields; a missing id or a wrong view type fails at once. unbind() nulls those fields
 * again.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileDeviceEditFragment$ContentAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private ProfileDeviceEditFragment.ContentAdapter.DeviceViewHolder target;

  public ProfileDeviceEditFragment$ContentAdapter$DeviceViewHolder_ViewBinding(
      ProfileDeviceEditFragment.ContentAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ProfileDeviceEditFragment.ContentAdapter.DeviceViewHolder target = this.target;
    // The stored target is cleared on the first unbind, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvStatus = null;
    target.cbChoose = null;
  }
}
