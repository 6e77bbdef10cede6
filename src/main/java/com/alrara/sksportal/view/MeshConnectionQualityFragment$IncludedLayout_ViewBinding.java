/*
 * Wires the two text views of one included portal layout into an IncludedLayout holder by looking
 * each up by id under the given root view, and nulls both fields again on unbind.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class MeshConnectionQualityFragment$IncludedLayout_ViewBinding implements Unbinder {
  private MeshConnectionQualityFragment.IncludedLayout target;

  public MeshConnectionQualityFragment$IncludedLayout_ViewBinding(
      MeshConnectionQualityFragment.IncludedLayout target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.acetName = Utils.findRequiredViewAsType(source, R.id.acet_name, "field 'acetName'", TextView.class);
  }

  @Override
  public void unbind() {
    MeshConnectionQualityFragment.IncludedLayout target = this.target;
    // The first unbind sets target to null, so a second call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.acetName = null;
  }
}
