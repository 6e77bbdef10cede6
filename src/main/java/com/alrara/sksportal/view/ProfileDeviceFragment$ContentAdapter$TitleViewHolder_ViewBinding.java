/*
 * Does the same for a section title row: it finds the single text view by id, stores it in the
 * holder, and unbind clears it; unbind may run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileDeviceFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ProfileDeviceFragment.ContentAdapter.TitleViewHolder target;

  public ProfileDeviceFragment$ContentAdapter$TitleViewHolder_ViewBinding(
      ProfileDeviceFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDeviceFragment.ContentAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw instead of clearing the field
    // again.
    this.target = null;

    target.tvTitle = null;
  }
}
