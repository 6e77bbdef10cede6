/*
 * Connects a priority-choice row holder in the dialog list to its icon container, name,
 * description and radio button, each found by id in the inflated row. unbind nulls the four fields
 * and the holder reference; calling it twice throws because the reference is already null.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementAppPriorityFragment$DialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementAppPriorityFragment.DialogAdapter.ViewHolder target;

  @UiThread
  public TrafficManagementAppPriorityFragment$DialogAdapter$ViewHolder_ViewBinding(TrafficManagementAppPriorityFragment.DialogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The container is cast to RelativeLayout, so the row layout must put that type (or a
    // subclass) under this id, or binding throws.
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementAppPriorityFragment.DialogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.rbChoose = null;
  }
}
