/*
 * Binds the title and value text views of one included row to a
 * TrafficManagementFragment.IncludedLayout holder. The constructor looks up both views by id
 * inside the given root view, and ButterKnife throws if either one is missing.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementFragment$IncludedLayout_ViewBinding implements Unbinder {
  private TrafficManagementFragment.IncludedLayout target;

  public TrafficManagementFragment$IncludedLayout_ViewBinding(TrafficManagementFragment.IncludedLayout target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementFragment.IncludedLayout target = this.target;
    // A second unbind() call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
