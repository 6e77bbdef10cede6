/*
 * Connects a title row's text view to its holder by id when constructed, and clears the holder's
 * field on unbind.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class AppManagementEditFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private AppManagementEditFragment.ContentAdapter.TitleViewHolder target;

  public AppManagementEditFragment$ContentAdapter$TitleViewHolder_ViewBinding(AppManagementEditFragment.ContentAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the row has no such text view, so the title layout must contain it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AppManagementEditFragment.ContentAdapter.TitleViewHolder target = this.target;
    // Throws on a second call, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
