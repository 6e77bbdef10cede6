/*
 * Connects the fragment's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each view by id and fails if one is missing or of the wrong type. It also
 * keeps the two buttons' views and gives them debounced listeners that call stop and start. unbind
 * must follow exactly one binding: it clears the target's fields and both listeners.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.alrara.sksportal.R;

public class SpeedtestFragment_ViewBinding implements Unbinder {
  private SpeedtestFragment target;

  /**
   * Kept so unbind can detach the stop button's listener.
   */
  private View view7f090088;

  /**
   * Kept so unbind can detach the start button's listener.
   */
  private View view7f090087;

  public SpeedtestFragment_ViewBinding(final SpeedtestFragment target, View source) {
    this.target = target;

    View view;
    target.tvDownloadValue = Utils.findRequiredViewAsType(source, R.id.tv_download_value, "field 'tvDownloadValue'", TextView.class);
    target.tvDownloadUnit = Utils.findRequiredViewAsType(source, R.id.tv_download_unit, "field 'tvDownloadUnit'", TextView.class);
    target.psDownload = Utils.findRequiredViewAsType(source, R.id.ps_download, "field 'psDownload'", PointerSpeedometer.class);
    target.tvUploadUnit = Utils.findRequiredViewAsType(source, R.id.tv_upload_unit, "field 'tvUploadUnit'", TextView.class);
    target.tvUploadValue = Utils.findRequiredViewAsType(source, R.id.tv_upload_value, "field 'tvUploadValue'", TextView.class);
    target.psUpload = Utils.findRequiredViewAsType(source, R.id.ps_upload, "field 'psUpload'", PointerSpeedometer.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.b_stop, "field 'bStop' and method 'stop'");
    target.bStop = Utils.castView(view, R.id.b_stop, "field 'bStop'", Button.class);
    view7f090088 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run stop
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.stop();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_start, "field 'bStart' and method 'start'");
    target.bStart = Utils.castView(view, R.id.b_start, "field 'bStart'", Button.class);
    view7f090087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.start();
      }
    });
  }

  @Override
  public void unbind() {
    SpeedtestFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching fields
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDownloadValue = null;
    target.tvDownloadUnit = null;
    target.psDownload = null;
    target.tvUploadUnit = null;
    target.tvUploadValue = null;
    target.psUpload = null;
    target.pbProgress = null;
    target.bStop = null;
    target.bStart = null;

    view7f090088.setOnClickListener(null);
    view7f090088 = null;
    view7f090087.setOnClickListener(null);
    view7f090087 = null;
  }
}
