/*
 * Shows a screen with two choices: open the setup guide, or sign out. Signing out removes the
 * active account, clears the stored network and box ids, and restarts the app at the splash
 * screen. The data hooks of BaseFragment are empty, since the screen loads nothing.
 */
package com.alrara.sksportal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.R;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

public class SetupFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_setup, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void syncViewData() {
        //do nothing
    }

    @Override
    protected void updateView() {
        //do nothing
    }

    @Override
    protected void setViewEnabled(boolean isEnable) {
        //do nothing
    }

    @OnClick({R.id.b_setup, R.id.b_sign_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_setup:
                // Opens the setup guide on top of this screen.
                forwardPage(GuideTabFragment.newInstance(false), true);
                break;
            case R.id.b_sign_out:
                // The account is removed first, and then both stored ids are cleared, so no
                // binding survives the sign-out.
                AccountUtil.removeAccount(AccountUtil.getActiveAccount());
                SharedPrefUtil.removeSharedPref("PrefNetworkId");
                SharedPrefUtil.removeSharedPref("PrefBoxId");

                // The app restarts at the splash screen, clearing the activities above it, and
                // this activity finishes.
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        //disable
        return true;
    }
}
