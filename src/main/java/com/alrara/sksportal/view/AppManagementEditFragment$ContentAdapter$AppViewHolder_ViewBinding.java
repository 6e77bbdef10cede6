/*
 * Connects an app row's views to its holder. The constructor looks up the icon, name, category and
 * checkbox views by id in the row view and stores them in the holder's fields, and unbind sets
 * those fields back to null.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class AppManagementEditFragment$ContentAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private AppManagementEditFragment.ContentAdapter.AppViewHolder target;

  public AppManagementEditFragment$ContentAdapter$AppViewHolder_ViewBinding(AppManagementEditFragment.ContentAdapter.AppViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or it has another type, so the app
    // row layout must contain all four.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AppManagementEditFragment.ContentAdapter.AppViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvCategory = null;
    target.cbChoose = null;
  }
}
