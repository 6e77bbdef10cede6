/*
 * Shows a static mesh guide screen. onCreateView inflates the layout, binds its views with Butter
 * Knife, and sets up a back-type toolbar titled with the guide string. A tap on b_back passes
 * control to the host activity's back handling.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;

public class MeshGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mesh_guide, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, getString(R.string.mesh_guide_title));
        return view;
    }

    @OnClick(R.id.b_back)
    public void onClick() {
        activity.onBackPressed();
    }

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
