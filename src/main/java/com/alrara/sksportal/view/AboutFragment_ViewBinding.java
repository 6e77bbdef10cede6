/*
 * Connects AboutFragment to its inflated layout. The constructor finds each required view, assigns
 * it to the fragment's fields and attaches the click and long-click handlers. It keeps the views
 * that have listeners so that unbind can detach them later. unbind may run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View policyView;
  private View licenseView;
  private View xportalView;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or has the wrong type; the quoted text names the member in that
    // error.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_policy, "field 'tvPolicy' and method 'onClick'");
    target.tvPolicy = Utils.castView(view, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    policyView = view;
    // The debouncing listener filters rapid repeat taps and then passes the tapped view to
    // onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_license, "field 'tvLicense' and method 'onClick'");
    target.tvLicense = Utils.castView(view, R.id.tv_license, "field 'tvLicense'", TextView.class);
    licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_xportal, "method 'onLongClick'");
    xportalView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClick();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind call fails here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvCopyright = null;
    target.tvPolicy = null;
    target.tvLicense = null;

    // Removing the listeners stops the views from keeping references to the fragment after
    // unbinding.
    policyView.setOnClickListener(null);
    policyView = null;
    licenseView.setOnClickListener(null);
    licenseView = null;
    xportalView.setOnLongClickListener(null);
    xportalView = null;
  }
}
