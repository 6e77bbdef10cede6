/*
 * Binds the fragment's seven view fields to views in its inflated layout. Each lookup by id must
 * find a view of the declared type, or Butter Knife fails with an error naming the field. unbind
 * clears the stored target first and then sets every bound field to null, so the fragment no
 * longer refers to the layout's views.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ExceptionalWebsitesListFragment_ViewBinding implements Unbinder {
    private ExceptionalWebsitesListFragment target;

    public ExceptionalWebsitesListFragment_ViewBinding(ExceptionalWebsitesListFragment target, View source) {
        this.target = target;

        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", AppCompatEditText.class);
        target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.tvNoWebsite = Utils.findRequiredViewAsType(source, R.id.tv_no_website, "field 'tvNoWebsite'", TextView.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ExceptionalWebsitesListFragment target = this.target;
        // A null target means unbind has already run, so a repeated call fails with an exception
        // instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etInput = null;
        target.ivAdd = null;
        target.tvTitle = null;
        target.rvContent = null;
        target.scrollView = null;
        target.tvNoWebsite = null;
        target.srlRefresh = null;
    }
}
