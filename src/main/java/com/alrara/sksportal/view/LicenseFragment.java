/*
 * Inflates the license layout, binds its views and sets a back toolbar in onCreateView, then fills
 * the text once the view exists; the back button hands off to the activity's own back handling.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;

/**
 * Shows the license text under a back toolbar.
 */
public class LicenseFragment extends BaseFragment {
    @BindView(R.id.tv_license)
    TextView tvLicense;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license, container, false);
        // Binding here fills tvLicense before onViewCreated sets its text, which would otherwise
        // hit a null field.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.app_license);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getText keeps any styling in the string resource, which a plain String would drop.
        tvLicense.setText(getText(R.string.license_content));
    }

    @OnClick(R.id.b_back)
    public void onClick() {
        activity.onBackPressed();
    }

    /**
     * Static text only, so the data and enable hooks do nothing.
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
