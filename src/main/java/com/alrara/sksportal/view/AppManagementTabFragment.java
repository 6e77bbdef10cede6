/*
 * Shows two AppManagementListFragment pages for the same profile id, one built with the flag true
 * and one with false, in a ViewPager kept in step with a two-tab TabLayout. The id comes in
 * through the argument bundle from newInstance and is read in onCreate, before onViewCreated
 * builds the pages. Syncing fetches box data at most once every five minutes, using the same
 * stored timestamp as BaseFragment. On success every page redraws, and updateFail and
 * refreshViewData likewise pass on to each page.
 */
package com.alrara.sksportal.view;

import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class AppManagementTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener{

    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    private ViewPagerAdapter viewPagerAdapter;

    private String itemProfileId;

    private UpdateBoxAsyncTask updateBoxAsyncTask;

    /**
     * Page i of the pager is list index i, so pages must be added in the same order as their tabs.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> baseFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return baseFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return baseFragmentList.size();
        }
    }

    /**
     * The bundle key must match the one read in onCreate. Arguments outlive recreation of the
     * fragment, so the id is restored with it.
     */
    public static AppManagementTabFragment newInstance(String ItemProfileId) {
        AppManagementTabFragment fragment = new AppManagementTabFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", ItemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no arguments itemProfileId stays null, and both pages are built with a null id.
        if (args != null) {
            itemProfileId = args.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        ButterKnife.bind(this, v);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_app_management);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab selection moves the pager through onTabSelected, and the page listener added below
        // moves the tab on swipe, so either side can start a change.
        tlTab.addTab(tlTab.newTab().setText(R.string.title_app_management_blocked));
        tlTab.addTab(tlTab.newTab().setText(R.string.title_app_management_allowed));
        tlTab.addOnTabSelectedListener(this);

        // The adapter is an instance field, so it outlives a destroyed view. When the view is
        // rebuilt the same two pages are reused instead of being added twice. The child fragment
        // manager ties the pages' lifecycle to this fragment.
        if(viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPagerAdapter.baseFragmentList.add(AppManagementListFragment.newInstance(itemProfileId, true));
            viewPagerAdapter.baseFragmentList.add(AppManagementListFragment.newInstance(itemProfileId, false));
        }
        vpContent.setAdapter(viewPagerAdapter);

        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the field after cancel lets the next syncViewData start a new task.
        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }

    @Override
    protected void syncViewData() {
        // A missing timestamp reads as 0, so the difference is the whole clock value and the first
        // call fetches. Example: last update 2 minutes ago gives 120000 < 300000, so nothing is
        // fetched.
        long diff = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        if (diff >= DateUtils.MINUTE_IN_MILLIS * 5) {
            DialogUtil.showProgressDialog(activity);
            updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                @Override
                public void callBack(APIResult result, Object... object) {
                    DialogUtil.dismiss();

                    if (result.isSuccess()) {
                        // The timestamp is shared with BaseFragment.updateBox, so a fetch here
                        // also holds back box fetches there for five minutes.
                        SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                        updateView();
                    } else {
                        ErrorHandleUtil.handle(activity, result);
                    }
                }
            });
            updateBoxAsyncTask.execute();
        }
    }

    @Override
    protected void refreshViewData() {
        // This only restores full alpha and enables each page; it starts no fetch. It needs
        // onViewCreated to have built the adapter first.
        for (BaseFragment fragment : viewPagerAdapter.baseFragmentList) {
            fragment.setViewAlpha(1.0f);
            fragment.setViewEnabled(true);
        }
    }

    @Override
    protected void updateView() {
        // Needs the adapter from onViewCreated. Each page redraws from the data just fetched.
        for (BaseFragment fragment : viewPagerAdapter.baseFragmentList) {
            fragment.updateView();
        }
    }

    @Override
    protected void updateFail() {
        // Each page dims to half alpha and disables itself through its own updateFail.
        for (BaseFragment fragment : viewPagerAdapter.baseFragmentList) {
            fragment.updateFail();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position equals page index because tabs and pages are added in the same order.
        vpContent.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
