/*
 * Binds the device fragment's eight views from its inflated layout into the fragment's fields and
 * clears them again in unbind. Each lookup throws with the field name if the id is absent or the
 * view has an unexpected type. The constructor is marked for the main thread. unbind works only
 * once: it nulls its own target before the fields, so a second call throws IllegalStateException.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.R;

public class ProfileDeviceFragment_ViewBinding implements Unbinder {
  private ProfileDeviceFragment target;

  @UiThread
  public ProfileDeviceFragment_ViewBinding(ProfileDeviceFragment target, View source) {
    this.target = target;

    // ivProfile is looked up as a RoundedImageView, so the iv_profile view in the layout must be
    // of that type or the lookup fails.
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", RoundedImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rlHasDevice = Utils.findRequiredViewAsType(source, R.id.rl_has_device, "field 'rlHasDevice'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
    target.tvNoDevice = Utils.findRequiredViewAsType(source, R.id.tv_no_device, "field 'tvNoDevice'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line the binding holds no target, so a second unbind hits the null check above.
    this.target = null;

    target.ivProfile = null;
    target.tvDesc = null;
    target.rvContent = null;
    target.rlHasDevice = null;
    target.scrollView = null;
    target.fabEdit = null;
    target.tvNoDevice = null;
    target.srlRefresh = null;
  }
}
