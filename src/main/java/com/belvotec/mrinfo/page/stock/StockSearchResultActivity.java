/*
 * Hosts a StockSearchResultFragment in R.id.container, built from the search parameters held in
 * its fields. showResultFragment replaces whatever the container holds with a new instance built
 * from those fields. Back presses go first to the fragment's filters and then to its suggestions,
 * and bookmark reloads are passed on to its onDataChanged.
 */
package com.belvotec.mrinfo.page.stock;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;

public class StockSearchResultActivity extends AbsBookmarkActionActivity {

    /**
     * These fields are package-visible so that StockSearchResultActivity_ can fill them from
     * intent extras before showResultFragment runs.
     */
    String feature;
    String txType;
    String estId;
    String estName;
    String distId;
    String distName;
    SearchCriteria searchCriteria;

    @Override
    protected void reloadBookmarks(){

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The call is forwarded only when the container holds a result fragment; a null or
        // different fragment fails instanceof and is ignored.
        if ((fragment instanceof StockSearchResultFragment)){
            ((StockSearchResultFragment)fragment).onDataChanged();
        }
    }
    @Override
    protected void onBookmarkResult(Intent data){

    }

    @Override
    protected void refreshViews(){

    }

    void closeScreen() {
        finish();
    }

    void showResultFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Missing text parameters become empty strings, so newInstance never gets a null string,
        // while searchCriteria can still be null.
        if (feature == null) feature = "";
        if ( txType  == null)txType  = "";
        if ( estId   == null)estId   = "";
        if ( estName == null)estName = "";
        if ( distId  == null)distId  = "";
        if ( distName == null)distName = "";
        if ( searchCriteria == null)searchCriteria = null;

        // replace discards any fragment already in the container, so each call builds a fresh
        // fragment from the current field values.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                StockSearchResultFragment.newInstance(feature, txType, estId, estName, distId, distName, searchCriteria)
        ).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean handled = false;
        // Open filters are closed first; if there are none, suggestions are hidden; only when
        // neither step reports handling does the default back action run.
        if ((fragment instanceof StockSearchResultFragment)) {
            StockSearchResultFragment frag = (StockSearchResultFragment) fragment;
            if (frag.closeFilters()) handled = true;
            else if (frag.hideSuggestions()) handled = true;
        }

        if (!handled) super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUp();
    }
}
