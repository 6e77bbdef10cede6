/*
 * Connects a TrafficManagementFragment to its inflated layout. The constructor finds each required
 * child view by id, stores it in the fragment's matching field, and attaches click listeners to
 * the download and upload layouts that forward to the fragment's onClick. unbind must be called
 * once after construction. It clears the fragment fields and detaches both listeners, and a second
 * call throws.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.alrara.sksportal.R;

public class TrafficManagementFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null means the bindings have already been released.
   */
  private TrafficManagementFragment target;

  /**
   * Kept only so unbind can remove the click listener placed on the download layout.
   */
  private View view7f09019b;

  /**
   * Kept only so unbind can remove the click listener placed on the upload layout.
   */
  private View view7f0901ae;

  @UiThread
  public TrafficManagementFragment_ViewBinding(final TrafficManagementFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing from the source
    // view or the view there is of another class.
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tvDownloadUnit'", TextView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit, "field 'tvUploadUnit'", TextView.class);
    target.tvDetails = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'tvDetails'", TextView.class);
    target.tvSpeedtest = Utils.findRequiredViewAsType(source, R.id.tv_speedtest, "field 'tvSpeedtest'", TextView.class);
    target.vPriority = Utils.findRequiredView(source, R.id.layout_priority, "field 'vPriority'");
    view = Utils.findRequiredView(source, R.id.layout_download, "field 'vDownload' and method 'onClick'");
    target.vDownload = view;
    view7f09019b = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_upload, "field 'vUpload' and method 'onClick'");
    target.vUpload = view;
    view7f0901ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scEnable = Utils.findRequiredViewAsType(source, R.id.sc_enable, "field 'scEnable'", SwitchCompat.class);
    target.scGaming = Utils.findRequiredViewAsType(source, R.id.sc_gaming, "field 'scGaming'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficManagementFragment target = this.target;
    // A second unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineChart = null;
    target.tvDownload = null;
    target.tvDownloadUnit = null;
    target.tvUpload = null;
    target.tvUploadUnit = null;
    target.tvDetails = null;
    target.tvSpeedtest = null;
    target.vPriority = null;
    target.vDownload = null;
    target.vUpload = null;
    target.scEnable = null;
    target.scGaming = null;

    // Removing the listeners breaks the link from the views to the fragment that the anonymous
    // listeners capture.
    view7f09019b.setOnClickListener(null);
    view7f09019b = null;
    view7f0901ae.setOnClickListener(null);
    view7f0901ae = null;
  }
}
