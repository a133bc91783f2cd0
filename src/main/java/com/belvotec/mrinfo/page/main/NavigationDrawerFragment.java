package com.belvotec.mrinfo.page.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvotec.mrinfo.R;

/**
 * The navigation drawer. A tap on an item closes the drawer and hands the item's view id to the
 * host, which opens the page; the host then marks the item with highlightSelectedItem.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the host activity.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * position is the view id of the tapped item, e.g. R.id.llMainPage.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    private static final int[] ITEM_IDS = {
            R.id.llMainPage, R.id.llPriceTrend, R.id.llNearestEstate, R.id.llHotEstate, R.id.llAdvancedSearch,
            R.id.tvHotHouseRent, R.id.tvSoleAgentStock, R.id.tvChangeHouseStock, R.id.tvFirstBuyStock,
            R.id.tvReducePriceStock, R.id.tvHosStock, R.id.llNewStock, R.id.llEstateDetail, R.id.llLatestNews,
            R.id.tvAgent, R.id.tvBranches, R.id.llMyFavourite, R.id.llSetting, R.id.llCorpInfo, R.id.llMrinfoClub,
            R.id.llPropertyNews, R.id.llHOSPage, R.id.tvTool, R.id.llTransaction
    };

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ActionBarDrawerToggle drawerToggle;
    private View drawerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        for (final int id : ITEM_IDS) {
            View item = drawerView.findViewById(id);
            if (item != null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectItem(id);
                    }
                });
            }
        }
        return drawerView;
    }

    /**
     * Wires the drawer to the toolbar's navigation button. fragmentId is this fragment's id in
     * the host's layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    private void selectItem(int viewId) {
        closeDrawer();
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(viewId);
        }
    }

    /**
     * Marks the item with this view id as the current page and unmarks the others.
     */
    public void highlightSelectedItem(int viewId) {
        if (drawerView == null) {
            return;
        }
        for (int id : ITEM_IDS) {
            View item = drawerView.findViewById(id);
            if (item != null) {
                item.setSelected(id == viewId);
            }
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    /**
     * Shows drawableRes as the icon of the favourites item.
     */
    public void setFavouriteImage(int drawableRes) {
        if (drawerView != null) {
            ((ImageView) drawerView.findViewById(R.id.ivMyFavourite)).setImageResource(drawableRes);
        }
    }
}
