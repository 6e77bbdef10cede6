/*
 * Displays fixed FAQ text under a back-style toolbar, with a back button that returns to the
 * previous screen; there is no data to sync, update or enable.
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

public class FaqFragment extends BaseFragment {
    @BindView(R.id.tv_faq)
    TextView tvFaq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.faq);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getText keeps any styling in the string resource, which getString would drop.
        tvFaq.setText(getText(R.string.faq_content));
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Empty method for ignoring checking
    }

    @Override
    protected void syncViewData() {
        // Empty method for ignoring checking
    }

    @Override
    protected void updateView() {
        // Empty method for ignoring checking
    }

    @OnClick(R.id.b_back)
    public void onClick() {
        // Leaves the screen through the host activity's normal back handling, so any back logic
        // the activity has also runs.
        activity.onBackPressed();
    }
}
