/*
 * Connects the single title text view of a section-title row to TitleViewHolder.tvTitle, and
 * clears it on unbind.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class DeviceFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private DeviceFragment.ContentAdapter.TitleViewHolder target;

  @UiThread
  public DeviceFragment$ContentAdapter$TitleViewHolder_ViewBinding(DeviceFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFragment.ContentAdapter.TitleViewHolder target = this.target;
    // target is nulled right after this check, so a second unbind call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
