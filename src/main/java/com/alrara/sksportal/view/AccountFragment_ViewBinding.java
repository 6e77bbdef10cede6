/*
 * Binds AccountFragment's views from the inflated layout, assigns them to the fragment's fields,
 * and routes clicks from six views to the single target.onClick(View) handler. The constructor
 * does all lookups and listener wiring at once, and unbind() reverses them. The target reference
 * and the six clickable views are kept so that unbind() can null the fragment's fields and detach
 * every listener. unbind() may run only once per binding.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  /**
   * Each clickable view is kept here, not only on the fragment, because tv_policy and cb_agree
   * have no fragment field and unbind() must still reach them to remove their listeners.
   */
  private View bActionView;

  private View bSwitchView;

  private View tvActionView;

  private View ivVisibilityView;

  private View tvPolicyView;

  private View cbAgreeView;

  /**
   * Each lookup uses a findRequired helper, which throws with the quoted description if the layout
   * lacks that id, so a missing view fails at bind time rather than as a later null field.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_action, "field 'bAction' and method 'onClick'");
    target.bAction = Utils.castView(view, R.id.b_action, "field 'bAction'", Button.class);
    bActionView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap on the button reaches
    // onClick once; the handler tells the sources apart by the View it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_switch, "field 'bSwitch' and method 'onClick'");
    target.bSwitch = Utils.castView(view, R.id.b_switch, "field 'bSwitch'", Button.class);
    bSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClick'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.metUser = Utils.findRequiredViewAsType(source, R.id.met_user, "field 'metUser'", MaterialEditText.class);
    target.metPhone = Utils.findRequiredViewAsType(source, R.id.met_phone, "field 'metPhone'", MaterialEditText.class);
    target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", MaterialEditText.class);
    target.metCode = Utils.findRequiredViewAsType(source, R.id.met_code, "field 'metCode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    ivVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_policy is bound for its click only; no fragment field is set for it, so it appears only
    // in tvPolicyView.
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onClick'");
    tvPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cb_agree is also click-only; its checked state is not read here, so onClick receives the
    // CheckBox itself and must query it.
    view = Utils.findRequiredView(source, R.id.cb_agree, "method 'onClick'");
    cbAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // target doubles as the "still bound" flag: a second unbind() sees null and throws instead of
    // clearing fields that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bAction = null;
    target.bSwitch = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.metUser = null;
    target.metPhone = null;
    target.metPassword = null;
    target.metCode = null;
    target.ivVisibility = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold
    // callbacks into the fragment.
    bActionView.setOnClickListener(null);
    bActionView = null;
    bSwitchView.setOnClickListener(null);
    bSwitchView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    ivVisibilityView.setOnClickListener(null);
    ivVisibilityView = null;
    tvPolicyView.setOnClickListener(null);
    tvPolicyView = null;
    cbAgreeView.setOnClickListener(null);
    cbAgreeView = null;
  }
}
