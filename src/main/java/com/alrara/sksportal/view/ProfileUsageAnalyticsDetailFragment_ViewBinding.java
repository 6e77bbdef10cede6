/*
 * Binds the usage analytics detail fragment's views from a given root view into its fields. These
 * are the header icon and name, a category row, text labels, a content list, a bar chart, a search
 * label, an access switch, a scroll view and the refresh layout. Nothing here attaches listeners,
 * so unbind only sets those fields back to null, and it throws IllegalStateException if called
 * again.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.alrara.sksportal.R;

public class ProfileUsageAnalyticsDetailFragment_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsDetailFragment target;

  public ProfileUsageAnalyticsDetailFragment_ViewBinding(ProfileUsageAnalyticsDetailFragment target,
      View source) {
    this.target = target;

    // Every lookup throws, naming the quoted field, if the id is absent from the layout or the
    // view is not of the requested type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Bound as a plain View, so no type check is made for the category row.
    target.vCategory = Utils.findRequiredView(source, R.id.layout_category, "field 'vCategory'");
    target.tvAnalytics = Utils.findRequiredViewAsType(source, R.id.tv_analytics, "field 'tvAnalytics'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // The chart type comes from the charting library, so the layout must declare that class at
    // this id.
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.scAccess = Utils.findRequiredViewAsType(source, R.id.sc_access, "field 'scAccess'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsDetailFragment target = this.target;
    // target doubles as the cleared flag and is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.vCategory = null;
    target.tvAnalytics = null;
    target.tvPeriod = null;
    target.tvVolume = null;
    target.rvContent = null;
    target.scrollView = null;
    target.barChart = null;
    target.tvSearch = null;
    target.srlRefresh = null;
    target.scAccess = null;
  }
}
