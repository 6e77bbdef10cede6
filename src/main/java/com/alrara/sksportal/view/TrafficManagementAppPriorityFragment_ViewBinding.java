/*
 * Binds five views of TrafficManagementAppPriorityFragment by id into its fields, and throws if
 * any required view is missing or has the wrong type. No listeners are attached, so unbind only
 * nulls those fields, and it throws if called a second time.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementAppPriorityFragment_ViewBinding implements Unbinder {
  private TrafficManagementAppPriorityFragment target;

  /**
   * There is no single-argument constructor, so the caller must pass the view to search in.
   */
  public TrafficManagementAppPriorityFragment_ViewBinding(TrafficManagementAppPriorityFragment target,
      View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // This one is bound as a plain View, with no type check or cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementAppPriorityFragment target = this.target;
    // Clearing the target first is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClear = null;
    target.view = null;
    target.rvContent = null;
    target.tvNoResult = null;
  }
}
