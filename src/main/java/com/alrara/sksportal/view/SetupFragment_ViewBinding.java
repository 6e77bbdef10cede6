/*
 * Connects SetupFragment to its layout by attaching listeners to the setup and sign-out buttons,
 * and both listeners call onClick with the clicked view. No view fields are stored in the
 * fragment. unbind detaches both listeners and drops the target, and it may be called only once.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class SetupFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SetupFragment target;

  private View bSetupView;
  private View bSignOutView;

  @UiThread
  public SetupFragment_ViewBinding(final SetupFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.b_setup, "method 'onClick'");
    bSetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment tells the two buttons apart by the clicked view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_sign_out, "method 'onClick'");
    bSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners leaves the buttons holding no reference to the fragment.
    bSetupView.setOnClickListener(null);
    bSetupView = null;
    bSignOutView.setOnClickListener(null);
    bSignOutView = null;
  }
}
