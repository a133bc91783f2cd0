/*
 * Shows a tabbed pager of first-hand lists, plus a search shortcut. setupPager runs once the views
 * are bound. It gives the pager a RegionPagerAdapter whose titles and page count come from
 * regions, links the tabs to the pager, and then jumps to the page that matches the "arg_region"
 * argument. Live chat is set up there and shown again in onDestroy, but only for an AbsActivity
 * host that is not FirstHandListActivity.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.InputSearchActivity_;

import unnamed.AppUtils;

public class FirstHandListFragment extends Fragment{

    /**
     * Holds the tab titles and the page count. The subclass fills it from a string-array resource
     * in onCreate, so it is set before setupPager reads it.
     */
    String[] regions;

    TabLayout tabLayout;

    ViewPager viewPager;

    public FirstHandListFragment() {
    }

    public static FirstHandListFragment newInstance(String region){
        // Builds the subclass, which binds the views and loads regions. A null region leaves the
        // pager on page 0.
        FirstHandListFragment f = new FirstHandListFragment_();
        Bundle b = new Bundle();
        b.putString("arg_region", region);
        f.setArguments(b);
        return f;
    }

    void openSearch(){
        Intent intent = new Intent().setClass(getActivity(), InputSearchActivity_.class);
        intent.putExtra("SEARCH_TYPE", 108);
        startActivity(intent);
    }

    void setupPager(){
        String argRegion = getArguments().getString("arg_region");
        viewPager.setAdapter(new RegionPagerAdapter(getChildFragmentManager()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

        if(argRegion!=null){

            // A value other than HK, KLN or NT leaves index at -1, which matches no case below, so
            // the pager stays on page 0. For example, "KLN" gives index 1 and then page 2.
            int index = -1;
            switch (argRegion){
                case "HK":
                    index = 0;
                    break;
                case "KLN":
                    index = 1;
                    break;
                case "NT":
                    index = 2;
                    break;
            }
            // Page 0 is the hot list, so the regions start at page 1
            switch (index){
                case 0:
                    viewPager.setCurrentItem(1);
                    break;
                case 1:
                    viewPager.setCurrentItem(2);
                    break;
                case 2:
                    viewPager.setCurrentItem(3);
                    break;
            }
        }

        if (getActivity() instanceof AbsActivity)
            if(!(getActivity() instanceof FirstHandListActivity))
                ((AbsActivity)getActivity()).setupLiveChat();
    }

    public class RegionPagerAdapter extends FragmentStatePagerAdapter {

        public RegionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
         * pages are rebuilt rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return regions[position];
        }

        @Override
        public int getCount() {
            return regions.length;
        }

        /**
         * RegionFirstHandListFragment maps position 0 to HOT and 1 to 3 to HK, KLN and NT, the tab
         * order the jump above depends on.
         */
        @Override
        public Fragment getItem(int position) {
            return RegionFirstHandListFragment.newInstance(position);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the setupLiveChat call in setupPager and uses the same host check.
        super.onDestroy();
		if (getActivity() instanceof AbsActivity)
            if(!(getActivity() instanceof FirstHandListActivity))
                ((AbsActivity)getActivity()).showLiveChat();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen(getActivity(), "New Property");
    }
}
