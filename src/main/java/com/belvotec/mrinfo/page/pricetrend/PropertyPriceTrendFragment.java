/*
 * Hosts the price trend pages in a tabbed pager. The number of pages and the tab titles both come
 * from the estate_regions string array. Page 0 is the general trend and each other page is a
 * region page created with its position. setupPager requires viewPager and tabLayout to be
 * assigned first.
 */
package com.belvotec.mrinfo.page.pricetrend;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belvotec.mrinfo.R;

import unnamed.AppUtils;

public class PropertyPriceTrendFragment extends Fragment
{
    ViewPager viewPager;

    TabLayout tabLayout;

    public static PropertyPriceTrendFragment newInstance()
    {
        // The generated subclass is returned, which is the variant that assigns the pager and tab
        // views.
        return new PropertyPriceTrendFragment_();
    }

    void setupPager()
    {
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new PriceTrendPagerAdapter(getChildFragmentManager()));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tabs are built from the adapter's count and page titles, so they follow the
        // estate_regions array.
        tabLayout.setupWithViewPager(viewPager);
    }

    public class PriceTrendPagerAdapter extends FragmentStatePagerAdapter
    {
        public PriceTrendPagerAdapter(FragmentManager supportFragmentManager)
        {
            super(supportFragmentManager);
        }

        @Override
        public int getCount()
        {
            // One page per array entry; with four entries there is one general page and three
            // region pages at positions 1 to 3.
            return getResources().getStringArray(R.array.estate_regions).length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // The first tab shows the overall trend, the others a single region
            if (position == 0)
            {
                return GeneralTrendFragment.newInstance();
            }
            else
            {
                // The pager position is passed unchanged, so region pages receive an index
                // starting at 1 that matches their title's position in estate_regions.
                return SpecificEstatePriceTrendFragment.newInstance(position);
            }
        }

        // Pages are always recreated when the data set changes
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return getResources().getStringArray(R.array.estate_regions)[position];
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports the screen name "Price Chart" each time the fragment resumes.
        AppUtils.trackScreen(getActivity(), "Price Chart");
    }
}
