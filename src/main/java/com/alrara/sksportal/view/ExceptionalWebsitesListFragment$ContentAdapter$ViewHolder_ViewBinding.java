/*
 * Binds one website row for ContentAdapter: the constructor finds the row's url text and clear
 * icon by id and stores them in the holder's fields, failing with an error that names the field if
 * either is missing or has the wrong type. unbind nulls those fields, and a second call throws.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ExceptionalWebsitesListFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ExceptionalWebsitesListFragment.ContentAdapter.ViewHolder target;

    public ExceptionalWebsitesListFragment$ContentAdapter$ViewHolder_ViewBinding(ExceptionalWebsitesListFragment.ContentAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        ExceptionalWebsitesListFragment.ContentAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUrl = null;
        target.ivClear = null;
    }
}
