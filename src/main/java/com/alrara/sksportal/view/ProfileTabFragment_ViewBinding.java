/*
 * Finds the tab strip and the pager in the given root view and stores them in the fragment's
 * fields. unbind sets both back to null and throws IllegalStateException on a second call, since
 * the first call clears target.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alrara.sksportal.R;

public class ProfileTabFragment_ViewBinding implements Unbinder {
  private ProfileTabFragment target;

  public ProfileTabFragment_ViewBinding(ProfileTabFragment target, View source) {
    this.target = target;

    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ProfileTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTab = null;
    target.vpContent = null;
  }
}
