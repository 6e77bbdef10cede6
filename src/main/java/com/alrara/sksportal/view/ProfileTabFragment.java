/*
 * Hosts a two-tab pager for one profile, with a settings page and a usage analytics page, both
 * built from the profile id passed through newInstance. Selecting a tab moves the pager, and
 * swiping the pager moves the tab selection. syncViewData chains a box update and then a usage
 * update, and skips each one while its stored timestamp is younger than
 * Constants.THRESHOLD_LAST_UPDATE_MS. The outcome then goes to both pages through updateView or
 * updateFail. refreshViewData clears both timestamps to force both fetches, and onStop cancels any
 * task still running.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.service.UpdateBoxAsyncTask;
import com.alrara.sksportal.service.UpdateUsageAsyncTask;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Keeps its pages in a plain list that the enclosing fragment fills. getItem returns the
     * stored instance for the index, so the list order is the pager's page order.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> baseFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return baseFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return baseFragmentList.size();
        }
    }

    /**
     * Read from the arguments in onCreate. It stays null when no arguments were set and is passed
     * as is to both pages.
     */
    private String itemProfileId;
    private ViewPagerAdapter viewPagerAdapter;
    private UpdateBoxAsyncTask updateBoxAsyncTask;
    private UpdateUsageAsyncTask updateUsageAsyncTask;
    /**
     * Set only after a successful box update and never reset here, so it stays true for the rest
     * of this fragment instance.
     */
    private boolean isUpdated;

    /**
     * The id travels in the arguments under the key "ItemProfileId", which onCreate reads back.
     */
    public static ProfileTabFragment newInstance(String itemProfileId) {
        ProfileTabFragment fragment = new ProfileTabFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemProfileId = getArguments().getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, viewGroup, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_parental_control);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs are added on every view creation, matching a freshly inflated TabLayout. Their
        // order, settings then usage analytics, must match the page list, because onTabSelected
        // uses the tab position as the page index.
        tlTab.addTab(tlTab.newTab().setText(R.string.title_profile_settings));
        tlTab.addTab(tlTab.newTab().setText(R.string.title_profile_usage_analytics));
        tlTab.addOnTabSelectedListener(this);
        // The adapter and its two pages survive view recreation, so returning to this fragment
        // reuses the same page instances instead of adding new ones.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPagerAdapter.baseFragmentList.add(ProfileSettingsFragment.newInstance(itemProfileId));
            viewPagerAdapter.baseFragmentList.add(ProfileUsageAnalyticsFragment.newInstance(itemProfileId));
        }
        vpContent.setAdapter(viewPagerAdapter);
        // Pager swipes update the selected tab, and onTabSelected moves the pager, so both stay on
        // the same index.
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
    }

    /**
     * Cancels any box or usage task still referenced, with interruption allowed, and drops the
     * reference.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }
        if (updateUsageAsyncTask != null) {
            updateUsageAsyncTask.cancel(true);
            updateUsageAsyncTask = null;
        }
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {}

    @Override
    protected void syncViewData() {
        // The progress dialog is dismissed when the box update fails, or in the SYNC_USAGE branch,
        // either in the usage callback or right away when usage data is still fresh.
        DialogUtil.showProgressDialog(activity);
        syncViewData(SYNC_TYPE.SYNC_BOX);
    }

    // Box and usage data are fetched again only when the last update is at least five minutes old.
    private void syncViewData(SYNC_TYPE type) {
        switch (type) {
            case SYNC_BOX:
                // A missing timestamp reads as 0L, so the elapsed time equals the full current
                // epoch time and a box that was never updated gets fetched.
                if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... object) {
                            // On success the box timestamp is saved before the usage step, so a
                            // later sync within the threshold skips the box fetch. On failure the
                            // chain stops and the usage step never runs.
                            if (result.isSuccess()) {
                                isUpdated = true;
                                SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                                syncViewData(SYNC_TYPE.SYNC_USAGE);
                            } else {
                                DialogUtil.dismiss();
                                ErrorHandleUtil.handle(activity, result);
                                updateFail();
                            }
                        }
                    });
                    updateBoxAsyncTask.execute();
                } else {
                    // A box that is still fresh goes straight to the usage step without touching
                    // isUpdated.
                    syncViewData(SYNC_TYPE.SYNC_USAGE);
                }
                break;
            case SYNC_USAGE:
                if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    updateUsageAsyncTask = new UpdateUsageAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... object) {
                            // Dismissed before either branch, so the dialog closes on success and
                            // on failure alike.
                            DialogUtil.dismiss();
                            if (result.isSuccess()) {
                                SharedPrefUtil.putSharedPref("PrefLastUpdateUsage", System.currentTimeMillis());
                                updateView();
                            } else {
                                ErrorHandleUtil.handle(activity, result);
                                updateFail();
                            }
                        }
                    });
                    updateUsageAsyncTask.execute();
                } else {
                    // When usage data is fresh, pages are redrawn only if the box was fetched in
                    // this instance. If both timestamps are fresh and no box fetch has succeeded
                    // yet, neither updateView nor updateFail runs.
                    DialogUtil.dismiss();
                    if (isUpdated) {
                        updateView();
                    }
                }
                break;
        }
    }

    /**
     * Relies on viewPagerAdapter, which exists only after onViewCreated has run; updateView and
     * updateFail have the same precondition.
     */
    @Override
    protected void refreshViewData() {
        // Both pages are set back to full opacity and enabled before the fetch starts.
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.setViewAlpha(1f);
            baseFragment.setViewEnabled(true);
        }
        if (CommonUtil.isNetworkAvailable()) {
            DialogUtil.showProgressDialog(activity);
            // With both timestamps removed, each stored value reads as 0L, so the box fetch and
            // the usage fetch both run whatever the threshold is.
            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
            SharedPrefUtil.removeSharedPref("PrefLastUpdateUsage");
            syncViewData(SYNC_TYPE.SYNC_BOX);
        } else {
            // When offline, the internet error is shown with an action that calls refreshViewData
            // again, which checks the network once more.
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), view -> refreshViewData());
        }
    }

    /**
     * Pushes the result to both pages in list order.
     */
    @Override
    protected void updateView() {
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.updateView();
        }
    }

    @Override
    protected void updateFail() {
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.updateFail();
        }
    }

    /**
     * Tab position maps directly to page index: 0 is settings, 1 is usage analytics.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        vpContent.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

}
