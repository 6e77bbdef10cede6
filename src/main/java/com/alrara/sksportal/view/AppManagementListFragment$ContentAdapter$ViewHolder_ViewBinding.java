/*
 * Binds the four child views of a row in AppManagementListFragment's list (icon, name, category
 * and a checkbox) to the ViewHolder's fields. The adapter's ViewHolder constructor creates it
 * through ButterKnife.bind, once per inflated row. unbind() nulls those fields and may run only
 * once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class AppManagementListFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppManagementListFragment.ContentAdapter.ViewHolder target;

  public AppManagementListFragment$ContentAdapter$ViewHolder_ViewBinding(AppManagementListFragment.ContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivApp = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivApp'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The field tvCategroy is filled from R.id.tv_category; the field name and the id spell it
    // differently.
    target.tvCategroy = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategroy'", TextView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AppManagementListFragment.ContentAdapter.ViewHolder target = this.target;
    // Same guard as the other bindings: a null target means this holder was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivApp = null;
    target.tvName = null;
    target.tvCategroy = null;
    target.cbChoose = null;
  }
}
