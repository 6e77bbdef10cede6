/*
 * Connects a choose-dialog row holder to its icon container, name and description text views and
 * radio button, and later releases them. The constructor resolves the four views by id under the
 * given root, checking each type, and stores them on the holder. unbind nulls every field and the
 * holder reference, so calling it twice throws.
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

public class TrafficManagementPriorityFragment$DialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.DialogAdapter.ViewHolder target;

  @UiThread
  public TrafficManagementPriorityFragment$DialogAdapter$ViewHolder_ViewBinding(
      TrafficManagementPriorityFragment.DialogAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: the row layout must hold rl_icon as a RelativeLayout and rb_choose
    // as a RadioButton, or construction throws.
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementPriorityFragment.DialogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first lets the check above reject a repeated unbind.
    this.target = null;

    target.rlIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.rbChoose = null;
  }
}
