/*
 * Finds the six views of one profile row by id inside the given source view and stores them in the
 * matching fields of a ProfileFragment.ContentAdapter.ViewHolder; unbind later sets those fields
 * back to null. Each lookup fails at once if its view is absent or of the wrong type, so a layout
 * change surfaces when the row is bound, not at first use.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.ContentAdapter.ViewHolder target;

  @UiThread
  public ProfileFragment$ContentAdapter$ViewHolder_ViewBinding(
      ProfileFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // clMain is looked up as a plain View, so any view type with this id is accepted; the other
    // five lookups also check the class.
    target.clMain = Utils.findRequiredView(source, R.id.cl_main, "field 'clMain'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment.ContentAdapter.ViewHolder target = this.target;
    // Clearing target first makes unbind usable once: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clMain = null;
    target.ivIcon = null;
    target.ivMore = null;
    target.tvName = null;
    target.tvDevice = null;
    target.tvStatus = null;
  }
}
