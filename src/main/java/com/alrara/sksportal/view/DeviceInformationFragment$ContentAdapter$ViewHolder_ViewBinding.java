/*
 * Binds the six child views of one chooser row to the fields of a ContentAdapter.ViewHolder by
 * looking each one up by id in the row view, and sets those fields back to null on unbind.
 * findRequiredViewAsType fails if a view is missing or has another type, so the row layout must
 * contain all six ids. unbind may run only once per binding, because it drops the stored target
 * first and a second call throws IllegalStateException.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class DeviceInformationFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceInformationFragment.ContentAdapter.ViewHolder target;

  public DeviceInformationFragment$ContentAdapter$ViewHolder_ViewBinding(DeviceInformationFragment.ContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivRound = Utils.findRequiredViewAsType(source, R.id.iv_round, "field 'ivRound'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
  }

  @Override
  public void unbind() {
    DeviceInformationFragment.ContentAdapter.ViewHolder target = this.target;
    // The target is copied into a local before the field is nulled, so the view fields below can
    // still be cleared after this binding has dropped its target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlIcon = null;
    target.ivIcon = null;
    target.ivRound = null;
    target.tvName = null;
    target.tvDesc = null;
    target.rbChoose = null;
  }
}
