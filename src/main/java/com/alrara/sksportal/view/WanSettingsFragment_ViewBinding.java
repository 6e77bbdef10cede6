/*
 * Connects WanSettingsFragment to its inflated view. Each required id is looked up, cast where the
 * field's type needs it, and assigned to the fragment. b_cancel and b_apply get debounced
 * listeners that forward to onClick(View). Only those two button views are retained here, because
 * unbind has to detach their listeners, while the fragment's fields are simply nulled.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds the form fields of WanSettingsFragment; b_cancel and b_apply only click, into onClick.
 */
public class WanSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private WanSettingsFragment target;

  private View bCancelView;
  private View bApplyView;

  public WanSettingsFragment_ViewBinding(final WanSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // ll_pppoe and ll_static are plain View fields, so no cast is done and any view class fits.
    target.llPppoe = Utils.findRequiredView(source, R.id.ll_pppoe, "field 'llPppoe'");
    target.llStatic = Utils.findRequiredView(source, R.id.ll_static, "field 'llStatic'");
    target.metUser = Utils.findRequiredViewAsType(source, R.id.met_user, "field 'metUser'", MaterialEditText.class);
    target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", MaterialEditText.class);
    target.metIpaddr = Utils.findRequiredViewAsType(source, R.id.met_ipaddr, "field 'metIpaddr'", MaterialEditText.class);
    target.metNetmask = Utils.findRequiredViewAsType(source, R.id.met_netmask, "field 'metNetmask'", MaterialEditText.class);
    target.metGateway = Utils.findRequiredViewAsType(source, R.id.met_gateway, "field 'metGateway'", MaterialEditText.class);
    target.metDns = Utils.findRequiredViewAsType(source, R.id.met_dns, "field 'metDns'", MaterialEditText.class);
    // The buttons have no fragment fields, so the description names only the method; a missing id
    // throws with that text.
    view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
    bCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_apply, "method 'onClick'");
    bApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must follow the constructor and run only once. It clears target first, so a second call throws
   * before touching any view.
   */
  @Override
  public void unbind() {
    WanSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llPppoe = null;
    target.llStatic = null;
    target.metUser = null;
    target.metPassword = null;
    target.metIpaddr = null;
    target.metNetmask = null;
    target.metGateway = null;
    target.metDns = null;

    // Removing the listeners stops a click on a view that outlives the binding from reaching the
    // unbound fragment.
    bCancelView.setOnClickListener(null);
    bCancelView = null;
    bApplyView.setOnClickListener(null);
    bApplyView = null;
  }
}
