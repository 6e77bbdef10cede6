/*
 * Fills the three TextView fields of one VPN row holder from its inflated row view, and clears
 * them again on unbind.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

/**
 * Binds the three row views of one VPN entry.
 */
public class InternetFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InternetFragment.ContentAdapter.ViewHolder target;

  /**
   * Each lookup throws if the row layout lacks the id or holds a view that is not a TextView, so a
   * broken row layout fails as soon as the holder is created.
   */
  public InternetFragment$ContentAdapter$ViewHolder_ViewBinding(InternetFragment.ContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
    target.tvEnable = Utils.findRequiredViewAsType(source, R.id.tv_enable, "field 'tvEnable'", TextView.class);
  }

  @Override
  public void unbind() {
    InternetFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes any later unbind hit the check above.
    this.target = null;

    target.tvName = null;
    target.tvServer = null;
    target.tvEnable = null;
  }
}
