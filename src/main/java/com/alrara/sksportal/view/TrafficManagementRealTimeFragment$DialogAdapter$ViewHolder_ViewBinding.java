/*
 * Connects the device picker row holder to its inflated row. The constructor looks up the icon,
 * name, description and radio button by id and stores them in the holder, and unbind clears them
 * together with the stored target.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementRealTimeFragment$DialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementRealTimeFragment.DialogAdapter.ViewHolder target;

  @UiThread
  public TrafficManagementRealTimeFragment$DialogAdapter$ViewHolder_ViewBinding(TrafficManagementRealTimeFragment.DialogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type under that id, makes the lookup throw with the field
    // name in its message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
  }

  @Override
  public void unbind() {
    TrafficManagementRealTimeFragment.DialogAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.rbChoose = null;
  }
}
