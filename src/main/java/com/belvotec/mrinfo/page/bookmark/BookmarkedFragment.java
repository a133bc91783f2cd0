/*
 * Hosts the bookmark tabs in a ViewPager with one page per titles entry: position 0 is bookmarked
 * stock, 1 agents, 2 saved searches, 3 browsed stock, and any other position falls back to stock.
 * setupTabs loads user preferences through the hosting activity, builds the pager adapter,
 * attaches the TabLayout and gives each tab a custom view with a badge driven by LocationStore
 * unread counters. The "read all" menu action is shown only on tab 0 while unread stock exists;
 * confirming it hides the action, resets the stock list and asks PushNotificationClient to mark
 * all favourite stock read. Other screens reach child pages through instantiateItem, which returns
 * the page fragment the adapter already holds or creates one. titles and the view fields are set
 * by BookmarkedFragment_ before setupTabs runs.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.notification.NotificationCloudResponse;
import com.belvotec.mrinfo.page.main.MainActivity;

import unnamed.LocationStore;
import unnamed.AppUtils;
import unnamed.PushNotificationClient;
import unnamed.DataChangeListener;

public class BookmarkedFragment extends Fragment
implements unnamed.DataChangeListener{

    TabLayout bookmarkedTabLayout;

    ViewPager bookmarkedViewpager;

    /**
     * Tab labels; the array length sets the page count and the number of custom tab views.
     */
    String[] titles;

    Menu menu;

    /**
     * Set from the "arg_type" argument; true opens the pager on page 2.
     */
    boolean showNewTab = false;
    /**
     * Cleared by markAllRead; updateReadAllMenu does not consult it.
     */
    boolean readAllAvailable = true;

    /**
     * An "arg_type" of "new" makes the fragment open on the saved-search tab; create() passes no
     * arguments and opens on tab 0.
     */
    public static BookmarkedFragment newInstance(String type) {
        BookmarkedFragment fragment = new BookmarkedFragment_();
        Bundle args = new Bundle();
        args.putString("arg_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static BookmarkedFragment create() {
        BookmarkedFragment fragment = new BookmarkedFragment_();
        return fragment;
    }

    void setupTabs(){

        // The host must be MainActivity or BookmarkedActivity; any other host fails the cast in
        // the else branch.
        if(isAdded()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).loadUserPreferences();
            } else {
                ((BookmarkedActivity) getActivity()).fetchUserPreferences();
            }
        }

        // The containsKey check keeps equals from being called on a missing value.
        if(getArguments() != null && getArguments().containsKey("arg_type") && getArguments().getString("arg_type").equals("new")){
            showNewTab = true;
        }

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        bookmarkedViewpager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        bookmarkedTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        bookmarkedTabLayout.setupWithViewPager(bookmarkedViewpager);

        bookmarkedViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab selection in step with the pager and re-evaluates the menu action
                // for the new page.
                bookmarkedTabLayout.getTabAt(i).select();
                updateReadAllMenu();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if(showNewTab){
            // Must come after setAdapter, since the pager has no pages to select before that.
            bookmarkedViewpager.setCurrentItem(2);
        }

        // Badges show on tab 0 and tab 2 only when their unread flag is above zero. A failure on
        // one tab is caught so the remaining tabs still get their views.
        for(int i=0; i<titles.length; i++) {
            try {
                View tabCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_bookmark_icon_text, null);
                ImageView tabNewImageView = (ImageView) tabCustomView.findViewById(R.id.tabNewImageView);
                TextView tabTextView = (TextView) tabCustomView.findViewById(R.id.tabTextView);
                tabTextView.setText(titles[i]);

                switch (i) {
                    case 0:
                        if(LocationStore.getInstance().getHasUnreadStock()>0) {
                            tabNewImageView.setVisibility(View.VISIBLE);
                        } else{
                            tabNewImageView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        tabNewImageView.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        if(LocationStore.getInstance().getHasUnreadCriteria()>0) {
                            tabNewImageView.setVisibility(View.VISIBLE);
                        } else{
                            tabNewImageView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3:
                        tabNewImageView.setVisibility(View.INVISIBLE);
                        break;
                }
                bookmarkedTabLayout.getTabAt(i).setCustomView(tabCustomView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The cast requires the tab layout's parent to be a LinearLayout; the height is fixed at
        // 56dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bookmarkedTabLayout.getLayoutParams();
        layoutParams.height = (int) AppUtils.dpToPx(56f, getActivity());
        bookmarkedTabLayout.setLayoutParams(layoutParams);

    }

    /**
     * For current pages 0 to 2 it fetches page 1 and reloads it; on page 3 nothing happens.
     */
    public void refreshAgentTab(){
        if(bookmarkedViewpager.getCurrentItem()<3){
            ((BookmarkedAgentFragment) bookmarkedViewpager.getAdapter().instantiateItem(bookmarkedViewpager,1)).refresh();
        }
    }

    public boolean isReadAllAvailable() {
        return readAllAvailable;
    }

    public void setReadAllAvailable(boolean readAllAvailable) {
        this.readAllAvailable = readAllAvailable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for items other than read all, so they are left for other handlers.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_read_all:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setMessage(getString(R.string.lbl_stock_read_all));
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                markAllRead();
                            }
                        });
                builder.show();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Updates the UI first and then calls the server; an error is only logged, so the screen stays
     * in the "all read" state whatever the result.
     */
    private void markAllRead(){
        AppUtils.trackEventWithAction(getActivity(), "My Favourite", "Stock", "Read all");
        readAllAvailable = false;


        // menu is set here, since this path starts from a menu item.
        menu.findItem(R.id.action_read_all).setVisible(false);

        // The stock page is reset only while it is the visible page.
        if(bookmarkedViewpager.getCurrentItem()==0) {
            BookmarkedStockFragment fragment = (BookmarkedStockFragment) bookmarkedViewpager.getAdapter().instantiateItem(bookmarkedViewpager, 0);
            fragment.resetAdapter();
        }

        PushNotificationClient.getInstance().markFavStockReadAll(getActivity(), new PushNotificationClient.CloudCallback<NotificationCloudResponse>() {
            @Override
            public void onSuccess(NotificationCloudResponse response) {

            }

            @Override
            public void onError(int code) {
                Log.v("robin", "onRequestFail " + code);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_read_all, menu);
        // Kept for updateReadAllMenu and markAllRead, which change the action's visibility later.
        this.menu = menu;
        updateReadAllMenu();

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDataChanged() {
        // Forwards to page 0 while page 0 or 1 is showing; page 0 must implement
        // DataChangeListener.
        if(bookmarkedViewpager.getCurrentItem()<2) {
            ((unnamed.DataChangeListener) bookmarkedViewpager.getAdapter()
                    .instantiateItem(bookmarkedViewpager, 0))
                    .onDataChanged();
        }
    }

    /**
     * On page 0 the query goes to markStockRead; on page 2 the search page reloads and the query
     * is not used; on other pages nothing happens.
     */
    public void search(String query){
        if(bookmarkedViewpager.getCurrentItem()==0) {
            BookmarkedStockFragment fragment = (BookmarkedStockFragment) bookmarkedViewpager.getAdapter().instantiateItem(bookmarkedViewpager, 0);
            fragment.markStockRead(query);
        } else if(bookmarkedViewpager.getCurrentItem()==2) {
            BookmarkedSearchFragment fragment = (BookmarkedSearchFragment) bookmarkedViewpager.getAdapter().instantiateItem(bookmarkedViewpager, 2);
            fragment.reload();
        }
    }

    /**
     * Read all is visible only on tab 0 while hasUnreadStock is above zero. menu is null until
     * onCreateOptionsMenu, and the resulting exception is caught.
     */
    public void updateReadAllMenu(){
        try {
        if(bookmarkedViewpager.getCurrentItem()==0) {
                if (LocationStore.getInstance().getHasUnreadStock() > 0) {
                    menu.findItem(R.id.action_read_all).setVisible(true);
                } else {
                    menu.findItem(R.id.action_read_all).setVisible(false);
                }
        } else{
            menu.findItem(R.id.action_read_all).setVisible(false);
        }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab needs a custom view from setupTabs; if it is missing, getCustomView returns null
     * and the exception is caught.
     */
    public void updateStockBadge(){
        try {
            if (LocationStore.getInstance().getHasUnreadStock() > 0) {
                bookmarkedTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabNewImageView).setVisibility(View.VISIBLE);
            } else {
                bookmarkedTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabNewImageView).setVisibility(View.INVISIBLE);
            }

            bookmarkedTabLayout.getTabAt(0).getCustomView().invalidate();
            updateReadAllMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSearchBadge(){
        try {
            // Any non-zero hasUnreadCriteria shows the badge here.
            if (LocationStore.getInstance().getHasUnreadCriteria()!=0) {
                bookmarkedTabLayout.getTabAt(2).getCustomView().findViewById(R.id.tabNewImageView).setVisibility(View.VISIBLE);
            } else {
                bookmarkedTabLayout.getTabAt(2).getCustomView().findViewById(R.id.tabNewImageView).setVisibility(View.INVISIBLE);
            }
            bookmarkedTabLayout.getTabAt(2).getCustomView().invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The state adapter can destroy and rebuild page fragments, which is why callers fetch pages
     * through instantiateItem instead of keeping references.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            AbsBookmarkedFragment fragment;
            switch (position){
                case 0:
                    fragment = BookmarkedStockFragment.newInstance();
                    break;
                case 1:
                    fragment = BookmarkedAgentFragment.newInstance();
                    break;
                case 2:
                    fragment = BookmarkedSearchFragment.newInstance();
                    break;
                case 3:
                    fragment = BrowsedStockFragment.newBrowsedInstance();
                    break;
                default:
                    fragment = BookmarkedStockFragment.newInstance();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time the fragment resumes, not only on first display.
        AppUtils.trackScreen(getActivity(), "My Favourite");
    }
}
