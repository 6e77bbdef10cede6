/*
 * Finds the fragment's six main views by id in the inflated layout and stores them in
 * ProfileFragment's fields, failing at once if one is missing or has another type.
 * ButterKnife.bind in onCreateView reaches this class, which is why those fields are usable from
 * onViewCreated on; unbind sets them back to null.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // Each lookup also checks the class, so a layout that gives one of these ids to a different
    // view type fails here.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rlHasProfile = Utils.findRequiredViewAsType(source, R.id.rl_has_profile, "field 'rlHasProfile'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvNoProfile = Utils.findRequiredViewAsType(source, R.id.tv_no_profile, "field 'tvNoProfile'", TextView.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // target is cleared before the fields are reset, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.rlHasProfile = null;
    target.scrollView = null;
    target.tvNoProfile = null;
    target.fabAdd = null;
    target.srlRefresh = null;
  }
}
