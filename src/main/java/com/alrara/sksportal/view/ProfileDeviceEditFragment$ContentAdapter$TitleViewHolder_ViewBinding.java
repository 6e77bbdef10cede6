/*
 * Looks up a header row's container and title views and stores them in the holder's fields;
 * unbind() nulls them. Unbinding twice throws, because the first call clears the stored target.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileDeviceEditFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ProfileDeviceEditFragment.ContentAdapter.TitleViewHolder target;

  public ProfileDeviceEditFragment$ContentAdapter$TitleViewHolder_ViewBinding(
      ProfileDeviceEditFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    // clTitle is kept as a plain View, so no view-type check is done for it.
    target.clTitle = Utils.findRequiredView(source, R.id.cl_title, "field 'clTitle'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileDeviceEditFragment.ContentAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clTitle = null;
    target.tvTitle = null;
  }
}
