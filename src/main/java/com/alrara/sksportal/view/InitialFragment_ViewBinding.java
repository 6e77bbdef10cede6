package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

/**
 * Binds the policy text of fragment_initial and sends its three clickable views to
 * InitialFragment's onClick(View). Every id must exist in the layout, or construction throws.
 */
public class InitialFragment_ViewBinding implements Unbinder {
  private InitialFragment target;

  private View bSignInView;

  private View bSignUpView;

  private View view2131296653;

  public InitialFragment_ViewBinding(final InitialFragment target, View source) {
    this.target = target;

    View view;
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_sign_in, "method 'onClick'");
    bSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_sign_up, "method 'onClick'");
    bSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment names this id by its number, so it is bound by the same number; the layout
    // pins it on its clickable logo.
    view = Utils.findRequiredView(source, 2131296653, "method 'onClick'");
    view2131296653 = view;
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
    InitialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPolicy = null;

    bSignInView.setOnClickListener(null);
    bSignInView = null;
    bSignUpView.setOnClickListener(null);
    bSignUpView = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
  }
}
