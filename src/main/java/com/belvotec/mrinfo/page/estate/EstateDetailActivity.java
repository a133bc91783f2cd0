/*
 * Shows one estate's details as swipeable tabs. Intent extras fill estateId, estateName,
 * districtName and position, and tabTitles comes from resources, all before setupViewPager runs
 * once the views are bound. setupViewPager installs EstatePagerAdapter, links the tabs to the
 * pager, jumps to the requested tab, records the estate with AppUtils and reports later tab
 * switches as tracking events. The adapter builds each page's fragment from the estate fields, and
 * its page count and titles come from tabTitles, so that array's length sets how many tabs exist.
 * reloadBookmarks reaches into the adapter to tell the info or stock fragment that its data
 * changed.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;

import unnamed.AppUtils;

public class EstateDetailActivity extends AbsBookmarkActionActivity {

    String estateId;

    String estateName;

    String districtName;

    /**
     * Index of the tab to open first; stays 0 when the "position" extra is absent.
     */
    int position;

    /**
     * One entry per tab: its length is the pager's page count, and each entry is that tab's label.
     */
    String[] tabTitles;

    TabLayout tabLayout;

    ViewPager viewPager;

    @Override
    protected void onBookmarkResult(Intent data) {

    }

    @Override
    protected void refreshViews() {

    }

    /**
     * Only the info tab (index 0) and the stock tab (index 3) are refreshed; on the other tabs
     * nothing happens. instantiateItem returns the fragment the adapter already holds for that
     * index when one exists, so onDataChanged reaches the page on screen rather than a new copy.
     */
    @Override
    protected void reloadBookmarks() {

        Log.v("devlog", "estatesViewPager.getCurrentItem() " + viewPager.getCurrentItem());

        switch (viewPager.getCurrentItem()) {
            case 0:
                EstateInfoFragment info = (EstateInfoFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                info.onDataChanged();
                break;

            case 3:
                // The cast relies on getItem sending index 3 to EstateStockFragment through its
                // default case.
                EstateStockFragment stock = (EstateStockFragment) viewPager.getAdapter().instantiateItem(viewPager, 3);
                stock.onDataChanged();
                break;
        }
    }

    void closeActivity() {
        finish();
    }

    void setupViewPager() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_estate_detail));
        }

        viewPager.setAdapter(new EstatePagerAdapter(getSupportFragmentManager()));
        // Keeps up to two pages on each side of the current one alive; with four tabs, a page two
        // steps away is not rebuilt when the user reaches it.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager takes its labels from the adapter's getPageTitle, so the adapter has
        // to be set first.
        tabLayout.setupWithViewPager(viewPager);

        // Opens the tab named by the "position" extra; at 0 the pager already starts there.
        if (position != 0) {
            viewPager.setCurrentItem(position);
        }

        AppUtils.addBrowsedEstate(estateId, this);

        // The listener is attached after setCurrentItem above, so opening the first tab sends no
        // tab event; only later switches are tracked.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indexes follow the page order built in getItem: info, chart, transactions,
                // stock.
                switch (position) {
                    case 0:
                        AppUtils.trackEventWithAction(EstateDetailActivity.this, "Estate Detail", "Tab", "Info");
                        break;

                    case 1:
                        AppUtils.trackEventWithAction(EstateDetailActivity.this, "Estate Detail", "Tab", "Chart");
                        break;

                    case 2:
                        AppUtils.trackEventWithAction(EstateDetailActivity.this, "Estate Detail", "Tab", "Tx");
                        break;

                    case 3:
                        AppUtils.trackEventWithAction(EstateDetailActivity.this, "Estate Detail", "Tab", "Stock");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupLiveChat();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show even though nothing is inflated here.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen counts as a new screen view.
        AppUtils.trackScreen(this, "Estate Detail");
    }

    public class EstatePagerAdapter extends FragmentStatePagerAdapter {
        public EstatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The set of tabs depends on the brand the app is built for
            if ("northwind".equals("northwind")) {

                // Indexes 0 to 2 map to info, price trend and transactions; any higher index falls
                // to the default and gets the stock page.
                switch (position) {
                    case 0:
                        return EstateInfoFragment.newInstance(estateId, estateName);

                    case 1:
                        return EstatePriceTrendFragment.newInstance(estateId, estateName, districtName);

                    case 2:
                        return EstateTransactionFragment.newInstance(estateId);

                    default:
                        return EstateStockFragment.newInstance(estateId);

                }
            } else if ("northwind".equals("eastgate")) {
                // This layout has three kinds of page: transactions at index 1, and stock from
                // index 2 on.
                switch (position) {
                    case 0:
                        return EstateInfoFragment.newInstance(estateId, estateName);

                    case 1:
                        return EstateTransactionFragment.newInstance(estateId);

                    default:
                        return EstateStockFragment.newInstance(estateId);
                }
            } else {

                switch (position) {
                    case 0:
                        return EstateInfoFragment.newInstance(estateId, estateName);

                    case 1:
                        return EstatePriceTrendFragment.newInstance(estateId, estateName, districtName);

                    case 2:
                        return EstateTransactionFragment.newInstance(estateId);

                    default:
                        return EstateStockFragment.newInstance(estateId);

                }
            }
        }

        @Override
        public int getCount() {
            // The tab count follows the string array, not the number of cases in getItem.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
