/*
 * Fills the four view fields of a drawer row holder from the row's root view, and clears them once
 * in unbind.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class DrawerView$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DrawerView.ContentAdapter.ViewHolder target;

    /**
     * Despite the names, source is the holder being filled and view is the root that is searched
     * for the ids.
     */
    public DrawerView$ContentAdapter$ViewHolder_ViewBinding(DrawerView.ContentAdapter.ViewHolder source, View view) {
        this.target = source;

        source.clContent = Utils.findRequiredView(view, R.id.cl_content, "field 'clContent'");
        source.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        source.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        source.tvDesc = Utils.findRequiredViewAsType(view, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerView.ContentAdapter.ViewHolder viewHolder = this.target;
        // A second unbind finds target null and throws.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            viewHolder.clContent = null;
            viewHolder.ivIcon = null;
            viewHolder.tvTitle = null;
            viewHolder.tvDesc = null;
        }
    }
}
