/*
 * Attaches each row holder in the guest list to the row's icon, title, description, clear icon and
 * two click areas by resource id, and detaches them again on unbind. The constructor fills all six
 * holder fields from the inflated row. Unbind works only once, because it clears the stored
 * target.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class GuestNetworkFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GuestNetworkFragment.ContentAdapter.ViewHolder target;

  public GuestNetworkFragment$ContentAdapter$ViewHolder_ViewBinding(GuestNetworkFragment.ContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row layout or the view
    // has the wrong type, so the layout must keep all six ids.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivVisibility = Utils.findRequiredViewAsType(source, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    target.rlTitle = Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlValue = Utils.findRequiredView(source, R.id.rl_value, "field 'rlValue'");
  }

  @Override
  public void unbind() {
    GuestNetworkFragment.ContentAdapter.ViewHolder target = this.target;
    // The stored target is cleared before the fields are, so a second unbind throws here instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.ivVisibility = null;
    target.rlTitle = null;
    target.rlValue = null;
  }
}
