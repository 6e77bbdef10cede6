/*
 * Looks up AppManagementEditFragment's search box, clear icon, divider view, result list,
 * empty-result label and search bar, and assigns them to the fragment's fields. There are no click
 * listeners, so unbind() only nulls those fields. A second unbind() throws.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class AppManagementEditFragment_ViewBinding implements Unbinder {
  private AppManagementEditFragment target;

  public AppManagementEditFragment_ViewBinding(AppManagementEditFragment target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // Bound as a plain View with no cast, so any widget type under R.id.view is accepted.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AppManagementEditFragment target = this.target;
    // A null target means unbind() already ran; throwing stops a second call from touching the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClear = null;
    target.view = null;
    target.rvContent = null;
    target.tvNoResult = null;
    target.rlSearch = null;
  }
}
