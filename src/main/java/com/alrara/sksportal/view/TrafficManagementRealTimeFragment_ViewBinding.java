/*
 * Binds a TrafficManagementRealTimeFragment to its layout. The constructor looks up twelve
 * required views by id: one ImageView, seven TextViews, two RelativeLayouts, a RecyclerView and a
 * BarChart. It stores each view in the fragment's field of the same role and attaches no
 * listeners. unbind reverses this exactly once and rejects a second call.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.alrara.sksportal.R;

public class TrafficManagementRealTimeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as released.
   */
  private TrafficManagementRealTimeFragment target;

  @UiThread
  public TrafficManagementRealTimeFragment_ViewBinding(TrafficManagementRealTimeFragment target,
      View source) {
    this.target = target;

    // Every lookup is required, so a layout that lacks one of these ids, or holds a view of
    // another class under one, makes construction throw at that field.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.rlChoose = Utils.findRequiredViewAsType(source, R.id.rl_choose, "field 'rlChoose'", RelativeLayout.class);
    // These ids also appear in TrafficManagementFragment_ViewBinding. Each binding searches only
    // inside its own source view, so the shared ids resolve to each layout's own views.
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tvDownloadUnit'", TextView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit, "field 'tvUploadUnit'", TextView.class);
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rlChart = Utils.findRequiredViewAsType(source, R.id.rl_chart, "field 'rlChart'", RelativeLayout.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementRealTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After the fields below are cleared, the fragment holds no references into this view
    // hierarchy.
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvOwner = null;
    target.rlChoose = null;
    target.tvDownload = null;
    target.tvDownloadUnit = null;
    target.tvUpload = null;
    target.tvUploadUnit = null;
    target.tvSwitch = null;
    target.rvContent = null;
    target.rlChart = null;
    target.barChart = null;
  }
}
