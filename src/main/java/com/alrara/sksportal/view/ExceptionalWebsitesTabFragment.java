/*
 * Shows a two-tab screen of exceptional websites for one item profile. Page 0 is a blocked list
 * and page 1 an allowed list, and each is an ExceptionalWebsitesListFragment built for the profile
 * id given to newInstance. The id travels through the fragment arguments and is read back in
 * onCreate before onViewCreated builds the pages. Tab clicks move the ViewPager and page swipes
 * move the tab strip, so the two stay in step. Refresh, update and failure calls are passed on to
 * every page through the adapter's list, and syncViewData first fetches fresh box data when the
 * stored update time is old enough.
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
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ExceptionalWebsitesTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Profile id read from the "ItemProfileId" argument; it stays null if the fragment was created
     * without arguments, and that null is then passed to both pages.
     */
    private String itemProfileId;
    /**
     * Kept across view re-creation so the same two page fragments are reused; the list-walking
     * methods below assume onViewCreated has already created it.
     */
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Serves pages straight from a fixed list, so page positions are list indexes and the page
     * count is the list size.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> baseFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
     * Stores the id in the arguments bundle, which the framework keeps when it recreates the
     * fragment, unlike a plain field.
     */
    public static ExceptionalWebsitesTabFragment newInstance(String itemProfileId) {
        ExceptionalWebsitesTabFragment fragment = new ExceptionalWebsitesTabFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            itemProfileId = args.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_exceptional_websites);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab order must match page order: tab 0 is the blocked list and tab 1 the allowed list.
        tlTab.addTab(tlTab.newTab().setText(R.string.title_exceptional_websites_blocked));
        tlTab.addTab(tlTab.newTab().setText(R.string.title_exceptional_websites_allowed));
        tlTab.addOnTabSelectedListener(this);

        // Built only once per fragment instance; on a later view re-creation the existing adapter
        // and its pages are set on the new ViewPager instead of adding two more pages.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPagerAdapter.baseFragmentList.add(ExceptionalWebsitesListFragment.newInstance(itemProfileId, true));
            viewPagerAdapter.baseFragmentList.add(ExceptionalWebsitesListFragment.newInstance(itemProfileId, false));
        }
        vpContent.setAdapter(viewPagerAdapter);
        // Mirrors page changes back to the tab strip, while onTabSelected handles the other
        // direction.
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Empty method for ignoring checking
    }

    @Override
    protected void syncViewData() {
        // Time elapsed since the last successful box update; with no saved value the default 0
        // makes this the whole current time in milliseconds, so the update runs unless the
        // threshold is larger than that.
        long lastUpdate = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        long updateInterval = Constants.THRESHOLD_LAST_UPDATE_MS;
        // Below the threshold nothing is fetched and the pages keep their current data.
        if (lastUpdate >= updateInterval) {
            DialogUtil.showProgressDialog(activity);
            new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                @Override
                public void callBack(APIResult result, Object... args) {
                    DialogUtil.dismiss();
                    // The timestamp is saved only on success, so a failed update is tried again on
                    // the next sync.
                    if (result.isSuccess()) {
                        SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                        updateView();
                    } else {
                        ErrorHandleUtil.handle(activity, result);
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void refreshViewData() {
        // Puts every page back to full opacity and enabled input.
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.setViewAlpha(1.0f);
            baseFragment.setViewEnabled(true);
        }
    }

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
     * Setting the same adapter again and notifying it makes the ViewPager rebuild its pages; the
     * flag then picks page 0 for the blocked list or page 1 for the allowed list. Does nothing if
     * no adapter has been set yet.
     */
    void forceUpdateAllPage(boolean isBlockTab) {
        ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) vpContent.getAdapter();
        if (viewPagerAdapter != null) {
            vpContent.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
            vpContent.setCurrentItem(isBlockTab ? 0 : 1);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions equal page indexes, so the tab position is used directly as the page.
        vpContent.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Empty method for ignoring checking
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Empty method for ignoring checking
    }
}
