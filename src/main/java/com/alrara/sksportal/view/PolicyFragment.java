/*
 * Shows the account policy text. onCreateView inflates the layout, binds tvPolicy and b_back, and
 * sets a back-type toolbar titled with the app policy string. onViewCreated then fills tvPolicy,
 * and b_back hands off to the activity's back handling.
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

public class PolicyFragment extends BaseFragment {
    @BindView(R.id.tv_policy)
    TextView tvPolicy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.app_policy);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getText keeps any styling in the string resource. This runs after onCreateView, so
        // tvPolicy is already bound.
        tvPolicy.setText(getText(R.string.account_policy_content));
    }
}
