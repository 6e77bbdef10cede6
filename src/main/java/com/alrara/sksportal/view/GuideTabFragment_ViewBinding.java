/*
 * Connects GuideTabFragment to its inflated layout. The constructor finds the tab layout and the
 * pager, stores them in the fragment's fields, and hooks the next button to onClick; unbind later
 * clears the fields and the listener. The button is kept in bNextView because the fragment has no
 * field for it, and unbind needs it to remove the listener.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alrara.sksportal.R;

/**
 * Binds the tab layout, the pager and the next button, whose click goes to onClick.
 */
public class GuideTabFragment_ViewBinding implements Unbinder {
  private GuideTabFragment target;

  private View bNextView;

  public GuideTabFragment_ViewBinding(final GuideTabFragment target, View source) {
    this.target = target;

    View view;
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.b_next, "method 'onClick'");
    bNextView = view;
    // A debouncing listener drops a tap that arrives while an earlier one is still pending, so a
    // quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    GuideTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTab = null;
    target.vpContent = null;

    bNextView.setOnClickListener(null);
    bNextView = null;
  }
}
