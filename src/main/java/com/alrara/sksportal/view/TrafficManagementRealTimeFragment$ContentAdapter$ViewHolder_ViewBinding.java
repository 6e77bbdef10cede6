/*
 * Connects the real-time traffic row holder to its inflated row. The constructor looks up the
 * icon, name, status and progress views by id and stores them in the holder's fields, and unbind
 * nulls those fields along with the stored target.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class TrafficManagementRealTimeFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementRealTimeFragment.ContentAdapter.ViewHolder target;

  @UiThread
  public TrafficManagementRealTimeFragment$ContentAdapter$ViewHolder_ViewBinding(TrafficManagementRealTimeFragment.ContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from the row or the view
    // there has another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.pbValue = Utils.findRequiredViewAsType(source, R.id.pb_value, "field 'pbValue'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TrafficManagementRealTimeFragment.ContentAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvStatus = null;
    target.pbValue = null;
  }
}
