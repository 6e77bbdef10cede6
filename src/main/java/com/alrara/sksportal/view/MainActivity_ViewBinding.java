/*
 * Fills MainActivity's three view fields by looking up their ids under a root view, and sets them
 * back to null on unbind. It must be constructed after the layout is set, because each lookup
 * requires the view to exist. unbind works only once per instance.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.alrara.sksportal.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is used as the root, so the whole activity hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the error
    // message names the field.
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.nvContent = Utils.findRequiredViewAsType(source, R.id.nv_content, "field 'nvContent'", NavigationView.class);
    target.dlContent = Utils.findRequiredViewAsType(source, R.id.dl_content, "field 'dlContent'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clMain = null;
    target.nvContent = null;
    target.dlContent = null;
  }
}
