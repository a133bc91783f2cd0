/*
 * Hosts a tabbed pager of estate listings, with one tab per entry in the estate_regions string
 * array and a RegionEstateListingFragment for that tab's index on each page. newInstance returns
 * the EstateListingFragment_ subclass, which inflates the layout, fills viewPager and tabLayout
 * and then calls setupTabs, so setupTabs needs both fields already set. Every resume records a
 * screen view, and openSearch records an event before opening the search activity.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.InputSearchActivity_;

import unnamed.AppUtils;

public class EstateListingFragment extends Fragment {
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    public static EstateListingFragment newInstance() {
        // Returns the subclass, because only the subclass assigns viewPager and tabLayout and
        // calls setupTabs.
        return new EstateListingFragment_();
    }

    public void openSearch() {
        AppUtils.trackEventWithLabel(getActivity(), "Estate Page", "Search icon");
        startActivity(new Intent().setClass(getActivity(), InputSearchActivity_.class));
    }

    public void setupTabs() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new RegionPagerAdapter(getChildFragmentManager()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter is set before this call, so the tabs are built from its getCount and
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void trackPageView() {
        AppUtils.trackScreen(getActivity(), "Estate Page");
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    public class RegionPagerAdapter extends FragmentStatePagerAdapter {
        public RegionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            // getCount and getPageTitle read the same array, so the number of tabs matches the
            // number of titles.
            return getResources().getStringArray(R.array.estate_regions).length;
        }

        // Forces every page to be recreated when the data set changes
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override public Fragment getItem(int position) {
            return RegionEstateListingFragment.newInstance(position);
        }

        @Override public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.estate_regions)[position];
        }
    }
}
