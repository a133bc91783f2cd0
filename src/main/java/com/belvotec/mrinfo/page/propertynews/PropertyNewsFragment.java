/*
 * Hosts a tabbed ViewPager of property news pages, each page a PropertyNewsDetailsFragment for one
 * page id. setupPager runs once the views are bound: it attaches the adapter, links the tabs and
 * sends a NewsPageRequest. On success, populateTabs fills titles and pageIds and refreshes the
 * adapter. Until then both lists are empty, so no pages are shown, and a failed request leaves
 * them empty. Live chat is shown in setupPager and hidden in onDestroy under the same activity
 * check.
 */
package com.belvotec.mrinfo.page.propertynews;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.belvotec.mrinfo.model.news.NewsData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.InputSearchActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandListActivity;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsPageRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class PropertyNewsFragment extends Fragment {

    TabLayout tabLayout;

    ViewPager viewPager;

    PropertyNewsPagerAdapter pagerAdapter;

    /**
     * The two lists are matched by index: getPageTitle reads titles and getItem reads pageIds,
     * while getCount uses only titles. Both lists must therefore have the same length, which is 7
     * each after populateTabs.
     */
    List<String> titles = new ArrayList<>();
    List<String> pageIds = new ArrayList<>();

    private void requestTabs() {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new NewsPageRequest("Dummy", "Dummy", 20, 1),
                new NewsDataCallback());
    }

    final class NewsDataCallback implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {}

        @Override
        public void onRequestSuccess(Object o) {
            populateTabs((NewsData) o);
        }

        /**
         * Replaces any earlier tabs, so each success leaves one full set of tabs. The
         * response data is not read.
         */
        public void populateTabs(NewsData data) {
            titles.clear();
            pageIds.clear();
            // 加入資訊主頁
            titles.add("資訊主頁");
            titles.add("樓市新聞");
            titles.add("視頻專區");
            titles.add("置業貼士");
            // 加入名家專欄
            titles.add("名家專欄");
            titles.add("新盤資訊");

            titles.add("Dummy");

            pageIds.add("MY CENTRAL");

            pageIds.add("OASIS KAI TAK");
            pageIds.add("城．點");
            pageIds.add("喜遇");
            pageIds.add("MOUNT VIENNA");
            pageIds.add("全．城滙");
            pageIds.add("63 POKFULAM");

            // Because getItemPosition returns POSITION_NONE, this call rebuilds every page instead
            // of keeping the old fragments.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    // 顯示 search view
    void openSearch() {
        // Starts the search activity with a fixed SEARCH_TYPE extra.
        Intent intent = new Intent().setClass(getActivity(), InputSearchActivity_.class).putExtra("SEARCH_TYPE", 108);
        startActivity(intent);
    }

    void setupPager() {
        // Uses this fragment's child fragment manager for the pages.
        pagerAdapter = new PropertyNewsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from getPageTitle, so the tabs follow titles each time the adapter
        // changes.
        tabLayout.setupWithViewPager(viewPager);

        // FirstHandListActivity is left out both here and in onDestroy, so live chat is shown and
        // hidden for the same activities.
        if (getActivity() instanceof AbsActivity && !(getActivity() instanceof FirstHandListActivity)) {
            ((AbsActivity) getActivity()).setupLiveChat();
        }

        requestTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() instanceof AbsActivity && !(getActivity() instanceof FirstHandListActivity)) {
            ((AbsActivity) getActivity()).hideLiveChat();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class PropertyNewsPagerAdapter extends FragmentStatePagerAdapter {

        public PropertyNewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PropertyNewsDetailsFragment.newInstance(pageIds.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone on notifyDataSetChanged, so the pages are
            // recreated from the current ids.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
