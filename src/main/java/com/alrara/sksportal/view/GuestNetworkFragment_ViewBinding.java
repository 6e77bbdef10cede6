/*
 * Binds the guest network screen's refresh layout, list, list container, empty message and add row
 * onto the fragment by resource id. It routes clicks on the add row to the fragment's onClick
 * through a debouncing listener. unbind clears those fields and removes the listener, and it
 * throws if called a second time.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class GuestNetworkFragment_ViewBinding implements Unbinder {
  private GuestNetworkFragment target;

  /**
   * The add row is kept here as well, so that unbind can remove its click listener after the
   * fragment's field has been cleared.
   */
  private View rlAddView;

  @UiThread
  public GuestNetworkFragment_ViewBinding(final GuestNetworkFragment target, View source) {
    this.target = target;

    View view;
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rlHasGuest = Utils.findRequiredViewAsType(source, R.id.rl_has_guest, "field 'rlHasGuest'", RelativeLayout.class);
    target.tvNoGuest = Utils.findRequiredViewAsType(source, R.id.tv_no_guest, "field 'tvNoGuest'", TextView.class);
    // The add row is first found as a plain View and then cast, because the same view fills the
    // rlAdd field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'rlAdd' and method 'onClick'");
    target.rlAdd = Utils.castView(view, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    rlAddView = view;
    // The debouncing listener ignores a rapid second click, so a double tap does not open the add
    // page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestNetworkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.rvContent = null;
    target.rlHasGuest = null;
    target.tvNoGuest = null;
    target.rlAdd = null;

    // Removing the listener drops its reference to the fragment held by the view.
    rlAddView.setOnClickListener(null);
    rlAddView = null;
  }
}
