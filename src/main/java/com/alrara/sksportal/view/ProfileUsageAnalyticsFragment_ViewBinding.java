/*
 * Binds the usage analytics fragment's views from a given root view into its fields. The layout
 * has three sections: time usage, bandwidth and alerts. Each has a title, a RecyclerView, a "show"
 * label and a plain View, and the first two also have a description label. Around them sit the
 * header icon and name, a period label, a label for the case with no analytics, the scroll view
 * and the refresh layout. unbind nulls every field bound here, has no listeners to detach, and
 * throws IllegalStateException if called twice.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileUsageAnalyticsFragment_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsFragment target;

  public ProfileUsageAnalyticsFragment_ViewBinding(ProfileUsageAnalyticsFragment target, View source) {
    this.target = target;

    // The icon must be a RoundedImageView in the layout; a plain ImageView at this id fails the
    // type check and throws.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
    target.tvTitleTimeUsage = Utils.findRequiredViewAsType(source, R.id.tv_title_time_usage, "field 'tvTitleTimeUsage'", TextView.class);
    target.tvDescTimeUsage = Utils.findRequiredViewAsType(source, R.id.tv_desc_time_usage, "field 'tvDescTimeUsage'", TextView.class);
    target.rvTimeUsage = Utils.findRequiredViewAsType(source, R.id.rv_time_usage, "field 'rvTimeUsage'", RecyclerView.class);
    target.tvShowTimeUsage = Utils.findRequiredViewAsType(source, R.id.tv_show_time_usage, "field 'tvShowTimeUsage'", TextView.class);
    // Section views bound as a plain View are not type-checked, so any widget at these ids is
    // accepted.
    target.viewTimeUsage = Utils.findRequiredView(source, R.id.view_time_usage, "field 'viewTimeUsage'");
    target.tvTitleBandwidth = Utils.findRequiredViewAsType(source, R.id.tv_title_bandwidth, "field 'tvTitleBandwidth'", TextView.class);
    target.tvDescBandwidth = Utils.findRequiredViewAsType(source, R.id.tv_desc_bandwidth, "field 'tvDescBandwidth'", TextView.class);
    target.rvBandwidth = Utils.findRequiredViewAsType(source, R.id.rv_bandwidth, "field 'rvBandwidth'", RecyclerView.class);
    target.tvShowBandwidth = Utils.findRequiredViewAsType(source, R.id.tv_show_bandwidth, "field 'tvShowBandwidth'", TextView.class);
    target.viewBandwidth = Utils.findRequiredView(source, R.id.view_bandwidth, "field 'viewBandwidth'");
    // The alert section has no description label, unlike the time usage and bandwidth sections.
    target.tvTitleAlert = Utils.findRequiredViewAsType(source, R.id.tv_title_alert, "field 'tvTitleAlert'", TextView.class);
    target.rvAlert = Utils.findRequiredViewAsType(source, R.id.rv_alert, "field 'rvAlert'", RecyclerView.class);
    target.tvShowAlert = Utils.findRequiredViewAsType(source, R.id.tv_show_alert, "field 'tvShowAlert'", TextView.class);
    target.viewAlert = Utils.findRequiredView(source, R.id.view_alert, "field 'viewAlert'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvNoUsageAnalytics = Utils.findRequiredViewAsType(source, R.id.tv_no_usage_analytics, "field 'tvNoUsageAnalytics'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields set in the constructor. A view added there needs a matching line
    // here, or the fragment keeps a reference to it after unbinding.
    target.ivIcon = null;
    target.tvName = null;
    target.tvPeriod = null;
    target.tvTitleTimeUsage = null;
    target.tvDescTimeUsage = null;
    target.rvTimeUsage = null;
    target.tvShowTimeUsage = null;
    target.viewTimeUsage = null;
    target.tvTitleBandwidth = null;
    target.tvDescBandwidth = null;
    target.rvBandwidth = null;
    target.tvShowBandwidth = null;
    target.viewBandwidth = null;
    target.tvTitleAlert = null;
    target.rvAlert = null;
    target.tvShowAlert = null;
    target.viewAlert = null;
    target.scrollView = null;
    target.tvNoUsageAnalytics = null;
    target.srlRefresh = null;
  }
}
