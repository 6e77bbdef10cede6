/*
 * Shows the help menu with a back toolbar and opens the chosen help page through forwardPage. The
 * four rows share one click handler, which picks the page by the tapped view's id.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;

/**
 * Help menu of the home toolbar: one row per help page.
 */
public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.bind(this, view);
        // Always passes true, since this menu is opened inside the main screen, which has a
        // toolbar.
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.help_title);
        return view;
    }

    /**
     * An id that has no case in the switch does nothing, so a new row needs both its id in this
     * list and a case below.
     */
    @OnClick({R.id.tv_help_faq, R.id.tv_help_mesh_guide, R.id.tv_help_feedback, R.id.tv_help_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_help_faq:
                forwardPage(new FaqFragment(), true);
                break;
            case R.id.tv_help_mesh_guide:
                forwardPage(new MeshGuideFragment(), true);
                break;
            case R.id.tv_help_feedback:
                forwardPage(new FeedbackFragment(), true);
                break;
            case R.id.tv_help_about:
                forwardPage(new AboutFragment(), true);
                break;
        }
    }

    /**
     * A menu only, so the data and enable hooks do nothing.
     */
    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void syncViewData() {

    }
}
