/*
 * Lists hot estates in one tab per region, each page a RegionHotEstateFragment, with a search
 * action and screen tracking. setupTabs reads region and district from the arguments, fills the
 * pager and links the tabs, then may jump to a tab chosen by the region code.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvotec.mrinfo.page.InputSearchActivity_;

import unnamed.AppUtils;

public class HotEstateFragment extends EstateListingFragment {
    String region;
    String district;

    public static HotEstateFragment newInstance(String region, String district) {
        HotEstateFragment fragment = new HotEstateFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("arg_region", region);
        bundle.putString("arg_district", district);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openSearch() {
        // Logs the search tap before opening InputSearchActivity_ with SEARCH_TYPE 105.
        AppUtils.trackEventWithLabel(getActivity(), "Hot Estate", "Search icon");
        startActivity(new Intent().setClass(getActivity(), InputSearchActivity_.class)
                .putExtra("SEARCH_TYPE", 105));
    }

    /**
     * Sets up the pager and tabs and opens the tab of the given region.
     */
    @Override
    public void setupTabs() {
        // Relies on the arguments set by newInstance; a null bundle here throws.
        region = getArguments().getString("arg_region");
        district = getArguments().getString("arg_district");

        viewPager.setAdapter(new RegionPagerAdapter(getChildFragmentManager()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        // The jump happens only when both values are non-empty. Region "10", "20" and "30" select
        // tabs 1, 2 and 3, and any other code leaves the pager on tab 0.
        if (region != null && !region.isEmpty() && district != null && !district.isEmpty()) {
            switch (region) {
                case "10":
                    viewPager.setCurrentItem(1);
                    break;
                case "20":
                    viewPager.setCurrentItem(2);
                    break;
                case "30":
                    viewPager.setCurrentItem(3);
                    break;
            }
        }
    }

    public class RegionPagerAdapter extends EstateListingFragment.RegionPagerAdapter {
        public RegionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets the same district and region; only the position differs.
            return RegionHotEstateFragment.newInstance(position, district, region);
        }
    }

    @Override
    public void trackPageView() {
        AppUtils.trackScreen(getActivity(), "Hot Estate");
    }
}
