/*
 * Wires InternetFragment's six view fields from its layout and sends clicks on the add row to the
 * fragment's no-argument onClick. unbind reverses both, and it may run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

/**
 * Binds the WAN values, the VPN list and the add row, whose click goes to onClick.
 */
public class InternetFragment_ViewBinding implements Unbinder {
  private InternetFragment target;

  /**
   * Kept apart from target.tvAddVpn so that unbind can still remove the listener after the
   * fragment's field has been cleared.
   */
  private View tvAddVpnView;

  public InternetFragment_ViewBinding(final InternetFragment target, View source) {
    this.target = target;

    View view;
    target.tvStatusValue = Utils.findRequiredViewAsType(source, R.id.tv_status_value, "field 'tvStatusValue'", TextView.class);
    target.tvWanIpValue = Utils.findRequiredViewAsType(source, R.id.tv_wan_ip_value, "field 'tvWanIpValue'", TextView.class);
    target.tvModeValue = Utils.findRequiredViewAsType(source, R.id.tv_mode_value, "field 'tvModeValue'", TextView.class);
    target.rvVpn = Utils.findRequiredViewAsType(source, R.id.rv_vpn, "field 'rvVpn'", RecyclerView.class);
    target.tvNoVpn = Utils.findRequiredViewAsType(source, R.id.tv_no_vpn, "field 'tvNoVpn'", TextView.class);
    // One lookup serves both the field and the click handler, so the error text names both when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_add_vpn, "field 'tvAddVpn' and method 'onClick'");
    // castView throws if the view found under this id is not a TextView.
    target.tvAddVpn = Utils.castView(view, R.id.tv_add_vpn, "field 'tvAddVpn'", TextView.class);
    tvAddVpnView = view;
    // The debouncing listener ignores a second tap that arrives straight after the first, so a
    // double tap opens one settings page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    InternetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatusValue = null;
    target.tvWanIpValue = null;
    target.tvModeValue = null;
    target.rvVpn = null;
    target.tvNoVpn = null;
    target.tvAddVpn = null;

    // Removing the listener keeps a late click from calling into a fragment whose fields are now
    // null.
    tvAddVpnView.setOnClickListener(null);
    tvAddVpnView = null;
  }
}
