/*
 * Binds a FirmwareFragment's views from its inflated layout into the fragment's fields, and wires
 * the upgrade switch and the upgrade button to the fragment's handlers. The constructor looks up
 * each required view by id and fails with the quoted field description if one is absent. It keeps
 * the two views that carry listeners so that unbind can detach those listeners later. unbind may
 * be called only once: it nulls the fragment's fields and removes both listeners, so the fragment
 * stops holding the views.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class FirmwareFragment_ViewBinding implements Unbinder {
  private FirmwareFragment target;

  private View scUpgradeView;

  private View bUpgradeView;

  public FirmwareFragment_ViewBinding(final FirmwareFragment target, View source) {
    this.target = target;

    View view;
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    // One lookup serves both the field and the listener, so the view is found once and then cast
    // to its field type.
    view = Utils.findRequiredView(source, R.id.sc_upgrade, "field 'scUpgrade' and method 'onCheckedChange'");
    target.scUpgrade = Utils.castView(view, R.id.sc_upgrade, "field 'scUpgrade'", SwitchCompat.class);
    scUpgradeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every checked-state change, on or off, calls the same no-argument handler, so the
        // handler has to read the new state from the switch itself.
        target.onCheckedChange();
      }
    });
    target.tvVersionValue = Utils.findRequiredViewAsType(source, R.id.tv_version_value, "field 'tvVersionValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_upgrade, "field 'bUpgrade' and method 'onClick'");
    target.bUpgrade = Utils.castView(view, R.id.b_upgrade, "field 'bUpgrade'", Button.class);
    bUpgradeView = view;
    // The debouncing listener from the binding library filters out clicks that arrive in quick
    // succession before it forwards them to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.scUpgrade = null;
    target.tvVersionValue = null;
    target.bUpgrade = null;

    ((CompoundButton) scUpgradeView).setOnCheckedChangeListener(null);
    scUpgradeView = null;
    bUpgradeView.setOnClickListener(null);
    bUpgradeView = null;
  }
}
