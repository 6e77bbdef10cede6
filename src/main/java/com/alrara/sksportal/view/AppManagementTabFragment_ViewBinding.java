/*
 * Binds AppManagementTabFragment's tab bar and pager fields to views by id, and clears them again
 * on unbind.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alrara.sksportal.R;

public class AppManagementTabFragment_ViewBinding implements Unbinder {
  private AppManagementTabFragment target;

  public AppManagementTabFragment_ViewBinding(AppManagementTabFragment target, View source) {
    this.target = target;

    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AppManagementTabFragment target = this.target;
    // A second unbind throws. The target is cleared first, so the binding cannot reach the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTab = null;
    target.vpContent = null;
  }
}
