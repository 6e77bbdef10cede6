/*
 * Connects ExceptionalWebsitesTabFragment to its inflated layout. The constructor looks up the tab
 * strip and pager by id and writes them into the fragment's fields, and unbind clears those fields
 * again.
 */
package com.alrara.sksportal.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alrara.sksportal.R;

public class ExceptionalWebsitesTabFragment_ViewBinding implements Unbinder {
    private ExceptionalWebsitesTabFragment target;

    public ExceptionalWebsitesTabFragment_ViewBinding(ExceptionalWebsitesTabFragment target, View source) {
        this.target = target;

        // Throws if the view is absent or of the wrong type, naming the field in the message.
        target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ExceptionalWebsitesTabFragment target = this.target;
        if (target == null) {
            // unbind may run only once per binding; a second call fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tlTab = null;
        target.vpContent = null;
    }
}
