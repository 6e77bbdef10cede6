/*
 * Binds the included category block's title and value text views by id from that block's root
 * view, failing if either is missing or has another type, and unbind releases them once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileUsageAnalyticsDetailFragment$IncludedLayout_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsDetailFragment.IncludedLayout target;

  @UiThread
  public ProfileUsageAnalyticsDetailFragment$IncludedLayout_ViewBinding(
      ProfileUsageAnalyticsDetailFragment.IncludedLayout target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileUsageAnalyticsDetailFragment.IncludedLayout target = this.target;
    // Nulling the target first means the binding can be cleared only once; any later unbind call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
