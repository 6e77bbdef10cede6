/*
 * Shows the entry screen with a policy text and sign-in and sign-up buttons. Each button opens
 * AccountFragment in the matching mode through forwardPage.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;

public class InitialFragment extends BaseFragment {

    @BindView(R.id.tv_policy)
    TextView tvPolicy;

    public InitialFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LinkMovementMethod makes links inside the policy text respond to taps; without it they
        // would be drawn but do nothing.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Empty, as this screen has no data to load or refresh.
     */
    @Override
    protected void syncViewData() {

    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    @Override
    protected void updateView() {

    }

    @OnClick({R.id.b_sign_in, R.id.b_sign_up, 2131296653})
    public void onClick(View view) {
        // Only the sign-in and sign-up ids have cases; an id without a case falls to default and
        // nothing happens.
        switch (view.getId()) {
            case R.id.b_sign_in:
                forwardPage(AccountFragment.newInstance(AccountFragment.TYPE.SIGN_IN), true);
                break;
            case R.id.b_sign_up:
                forwardPage(AccountFragment.newInstance(AccountFragment.TYPE.SIGN_UP), true);
                break;
            default:
                break;
        }
    }

}
