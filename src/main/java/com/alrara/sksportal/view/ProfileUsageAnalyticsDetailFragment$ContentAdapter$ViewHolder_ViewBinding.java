/*
 * Binds a list row holder's title and description text views by id from the row view, failing at
 * once if either is missing or is not a TextView, and unbind clears both fields again.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileUsageAnalyticsDetailFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsDetailFragment.ContentAdapter.ViewHolder target;

  @UiThread
  public ProfileUsageAnalyticsDetailFragment$ContentAdapter$ViewHolder_ViewBinding(
      ProfileUsageAnalyticsDetailFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileUsageAnalyticsDetailFragment.ContentAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed per binding: the target is nulled before the fields are cleared,
    // so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
  }
}
