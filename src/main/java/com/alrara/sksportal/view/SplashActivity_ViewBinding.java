/*
 * Wires the SplashActivity views and handlers declared by its ButterKnife annotations. The
 * constructor looks up each required view by id, casts it into the target's field, and attaches
 * listeners that forward clicks to onClick and check changes to onChecked. The listened views are
 * kept here so that unbind can detach their listeners, after it nulls every bound field. unbind
 * works once only.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View bStartView;

  private View tvPolicyView;

  private View cbAgreeView;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // The window's decor view is the search root, so any view in the set content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that message.
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    View view = Utils.findRequiredView(source, R.id.b_start, "field 'bStart' and method 'onClick'");
    target.bStart = Utils.castView(view, R.id.b_start, "field 'bStart'", Button.class);
    bStartView = view;
    // The debouncing listener drops clicks that come before the first one has been handled, so a
    // double tap on Start runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clPolicy = Utils.findRequiredViewAsType(source, R.id.cl_policy, "field 'clPolicy'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_policy, "field 'tvPolicy' and method 'onClick'");
    target.tvPolicy = Utils.castView(view, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    tvPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cb_agree has no field. It is bound only for onChecked and kept in cbAgreeView so unbind can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.cb_agree, "method 'onChecked'");
    cbAgreeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second call finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clMain = null;
    target.clLoading = null;
    target.flContent = null;
    target.bStart = null;
    target.clPolicy = null;
    target.tvPolicy = null;

    bStartView.setOnClickListener(null);
    bStartView = null;
    tvPolicyView.setOnClickListener(null);
    tvPolicyView = null;
    ((CompoundButton) cbAgreeView).setOnCheckedChangeListener(null);
    cbAgreeView = null;
  }
}
