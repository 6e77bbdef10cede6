/*
 * Fills a list row holder's title text and checkbox fields from its inflated row view, and clears
 * them again on unbind so the holder drops its view references.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ContentFilterFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContentFilterFragment.ContentAdapter.ViewHolder target;

  public ContentFilterFragment$ContentAdapter$ViewHolder_ViewBinding(
      ContentFilterFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ContentFilterFragment.ContentAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cbChoose = null;
  }
}
