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
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.alrara.sksportal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup guide: a pager of GuideFragment pages. Next moves through the pages, and on the last one
 * leads on to adding a portal (IndicatorSetupFragment).
 */
public class GuideTabFragment extends BaseFragment {

    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Images of the guide pages, in page order.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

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

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * True when opened inside the main screen, which has a toolbar; the setup flow of the splash
     * screen has none.
     */
    private boolean fromHome;

    static GuideTabFragment newInstance(boolean fromHome) {
        GuideTabFragment fragment = new GuideTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromHome", fromHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromHome = getArguments().getBoolean("fromHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_tab, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(fromHome, ToolBarView.TYPE.BACK, R.string.add_new_portal);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and its pages are kept when the view is rebuilt.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            for (int imageId : GUIDE_IMAGES) {
                viewPagerAdapter.baseFragmentList.add(GuideFragment.newInstance(imageId));
            }
        }
        vpContent.setAdapter(viewPagerAdapter);
        // One tab per page, used as the page indicator.
        tlTab.setupWithViewPager(vpContent);
    }

    @OnClick(R.id.b_next)
    public void onClick() {
        int next = vpContent.getCurrentItem() + 1;
        if (next < viewPagerAdapter.getCount()) {
            vpContent.setCurrentItem(next);
        } else {
            forwardPage(new IndicatorSetupFragment(), true);
        }
    }

    /**
     * A static page, so there is nothing to sync, draw or enable.
     */
    @Override
    protected void syncViewData() {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {

    }
}
