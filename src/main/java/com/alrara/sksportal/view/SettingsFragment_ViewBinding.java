/*
 * Connects SettingsFragment to its layout. The constructor looks up each bound view by id in
 * source, checks its type, and stores it in the fragment's fields. It attaches listeners so that
 * Restart calls restart, Remove calls remove, and both node buttons call removeNode with the
 * clicked view. unbind reverses this by clearing the fragment's fields, detaching the four
 * listeners, and dropping the target, and it may be called only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SettingsFragment target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View bRestartView;
  private View bRemoveView;
  private View bNode1View;
  private View bNode2View;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type; the text names the
    // field in that error.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    View view;
    // Buttons are looked up as plain views first, because the same view is both stored in a field
    // and given a click listener.
    view = Utils.findRequiredView(source, R.id.b_restart, "field 'bRestart' and method 'restart'");
    target.bRestart = Utils.castView(view, R.id.b_restart, "field 'bRestart'", TextView.class);
    bRestartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restart();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_remove, "field 'bRemove' and method 'remove'");
    target.bRemove = Utils.castView(view, R.id.b_remove, "field 'bRemove'", Button.class);
    bRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remove();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_node1, "field 'bNode1' and method 'removeNode'");
    target.bNode1 = Utils.castView(view, R.id.b_node1, "field 'bNode1'", Button.class);
    bNode1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets removeNode read that button's ItemAP tag.
        target.removeNode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_node2, "field 'bNode2' and method 'removeNode'");
    target.bNode2 = Utils.castView(view, R.id.b_node2, "field 'bNode2'", Button.class);
    bNode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeNode(p0);
      }
    });
    target.llNode2 = Utils.findRequiredViewAsType(source, R.id.ll_node2, "field 'llNode2'", LinearLayout.class);
    target.clMesh = Utils.findRequiredViewAsType(source, R.id.cl_mesh, "field 'clMesh'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no references to the views.
    target.srlRefresh = null;
    target.scrollView = null;
    target.bRestart = null;
    target.bRemove = null;
    target.bNode1 = null;
    target.bNode2 = null;
    target.llNode2 = null;
    target.clMesh = null;

    // Detaching the listeners leaves the views holding no references to the fragment.
    bRestartView.setOnClickListener(null);
    bRestartView = null;
    bRemoveView.setOnClickListener(null);
    bRemoveView = null;
    bNode1View.setOnClickListener(null);
    bNode1View = null;
    bNode2View.setOnClickListener(null);
    bNode2View = null;
  }
}
