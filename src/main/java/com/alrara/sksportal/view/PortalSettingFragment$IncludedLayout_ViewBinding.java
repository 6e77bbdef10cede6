/*
 * Fills the title and value TextViews of a PortalSettingFragment.IncludedLayout from the given
 * view on construction, and unbind nulls them again.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class PortalSettingFragment$IncludedLayout_ViewBinding implements Unbinder {
  private PortalSettingFragment.IncludedLayout target;

  public PortalSettingFragment$IncludedLayout_ViewBinding(PortalSettingFragment.IncludedLayout target,
      View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PortalSettingFragment.IncludedLayout target = this.target;
    // Target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
