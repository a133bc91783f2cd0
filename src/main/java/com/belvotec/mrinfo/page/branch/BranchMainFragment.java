/*
 * Tabbed branch screen. A ViewPager shows the nearest-branch list on tab 0 and OtherBranchFragment
 * pages on the rest, with one tab per entry in tabTitles. The map-view menu item is visible only
 * while tab 0 is current; the page listener and onCreateOptionsMenu keep it in sync, and selecting
 * it opens BranchMapActivity_. setupViewPager also requests fine location permission on API 21 and
 * later. A denial shows a dialog and moves to tab 1; a grant moves to tab 0 and refreshes the
 * nearest-branch fragment.
 */
package com.belvotec.mrinfo.page.branch;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.belvotec.mrinfo.R;

import unnamed.AppUtils;

public class BranchMainFragment extends Fragment {

    /**
     * Returns the subclass because it is the one that fills tabTitles, binds the views and calls
     * setupViewPager.
     */
    public static BranchMainFragment newInstance() {
        return new BranchMainFragment_();
    }

    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Stays true until the first onPageScrolled at position 0, so that path logs the "Nearby item"
     * event only once.
     */
    private boolean initialized = true;
    /**
     * Set in onCreateOptionsMenu; the page callbacks below read it, so they need the menu to exist
     * first.
     */
    Menu optionsMenu;

    String[] tabTitles;
    TabPagerAdapter adapter;

    public void setupViewPager() {
        adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position here is the leftmost visible page, so while swiping from tab 0 to tab 1
                // the item stays visible until page 0 leaves the screen.
                switch (position) {
                    case 0:
                        if (initialized) {
                            AppUtils.trackEventWithLabel(getActivity(), "Branch List", "Nearby item");
                            initialized = false;
                        }
                        optionsMenu.findItem(R.id.action_map_view).setVisible(true);
                        break;
                    default:
                        optionsMenu.findItem(R.id.action_map_view).setVisible(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        AppUtils.trackEventWithLabel(getActivity(), "Branch List", "Nearby item");
                        optionsMenu.findItem(R.id.action_map_view).setVisible(true);
                        break;
                    default:
                        optionsMenu.findItem(R.id.action_map_view).setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The outcome arrives in onRequestPermissionsResult under request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map_view, menu);
        optionsMenu = menu;
        // A recreated menu while a later tab is showing must start with the item hidden.
        if (tabLayout.getSelectedTabPosition() != 0)
            optionsMenu.findItem(R.id.action_map_view).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_map_view:
                getContext().startActivity(new Intent(getContext(), BranchMapActivity_.class));
                handled = true;
                break;
            default:
                // Returning false leaves unhandled items to other menu handlers.
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen(getActivity(), "Branch List");
    }

    public void selectTab(int index) {
        viewPager.setCurrentItem(index);
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when it needs a fresh fragment for a position.
            Log.v("Man", "getItem");
                // Position 0 is built through NearestBranchFragment.newInstance(). Other
                // positions pass their index to OtherBranchFragment.
                return position == 0 ? NearestBranchFragment.newInstance() : OtherBranchFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes a data-set change drop and rebuild every page instead of keeping
            // existing fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // The length of tabTitles sets the number of tabs.
            return tabTitles.length;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result, as when the request is interrupted, is handled as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setMessage(getString(R.string.permission_no_gps));
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialogBuilder.show();
                    // After a denial the pager moves to tab 1, the first OtherBranchFragment page.
                    selectTab(1);
                } else {
                    // selectTab(0) runs first, so the current item is 0 and instantiateItem
                    // returns the tab 0 fragment, existing or new; the cast relies on getItem
                    // building tab 0 with NearestBranchFragment.newInstance().
                    selectTab(0);
                    ((NearestBranchFragment) viewPager.getAdapter().
                            instantiateItem(viewPager, viewPager.getCurrentItem())).
                            resetAndRefresh(getContext(), true);
                }
                break;
        }
    }
}
