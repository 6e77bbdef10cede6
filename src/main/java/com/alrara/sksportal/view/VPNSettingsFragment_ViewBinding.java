/*
 * Connects VPNSettingsFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's package-visible fields, and installs debounced click listeners that
 * forward to the fragment's onClick(View). The three clickable views are also kept here so that
 * unbind can detach their listeners. Unbind then nulls the fragment's fields, so it must come
 * after construction and run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds fragment_vpn_settings to VPNSettingsFragment's fields and sends b_cancel, b_apply and
 * iv_visibility to its onClick(View). Every id must exist in the layout, or construction throws.
 */
public class VPNSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and used there as the flag that tells a bound binding
   * from a cleared one.
   */
  private VPNSettingsFragment target;

  /**
   * Kept only so unbind can remove its listener; the fragment's ivVisibility field points to the
   * same view.
   */
  private View ivVisibilityView;

  private View bApplyView;

  private View bCancelView;

  public VPNSettingsFragment_ViewBinding(final VPNSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.metName = Utils.findRequiredViewAsType(source, R.id.met_name, "field 'metName'", MaterialEditText.class);
    target.metUser = Utils.findRequiredViewAsType(source, R.id.met_user, "field 'metUser'", MaterialEditText.class);
    target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", MaterialEditText.class);
    // One lookup serves both the field and the click route: the view is fetched untyped and then
    // cast to ImageView, so a view of the wrong class throws here rather than at first use.
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    ivVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.metServer = Utils.findRequiredViewAsType(source, R.id.met_server, "field 'metServer'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.b_apply, "field 'bApply' and method 'onClick'");
    target.bApply = Utils.castView(view, R.id.b_apply, "field 'bApply'", Button.class);
    bApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // b_cancel has no field on the fragment; only its click is routed.
    view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
    bCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Callable once. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    VPNSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.metName = null;
    target.metUser = null;
    target.metPassword = null;
    target.ivVisibility = null;
    target.metServer = null;
    target.bApply = null;

    // Detaching each listener drops the anonymous class's captured reference to the fragment, so a
    // view that outlives the binding can no longer call into it.
    ivVisibilityView.setOnClickListener(null);
    ivVisibilityView = null;
    bApplyView.setOnClickListener(null);
    bApplyView = null;
    bCancelView.setOnClickListener(null);
    bCancelView = null;
  }
}
