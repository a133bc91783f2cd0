/*
 * Wires RoomFilterActivity to its layout and launch intent through AndroidAnnotations view
 * notification. onCreate installs this instance's notifier, registers as a listener and reads the
 * search criteria before the base onCreate runs. It then restores the previous notifier and sets
 * the content view. Every setContentView overload fires onViewChanged, which binds the room filter
 * view and calls setupViews, so the criteria are already in place when the views are set up.
 */
package com.belvotec.mrinfo.page.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockRoomFilterLayout;
import com.belvotec.mrinfo.model.search.SearchCriteria;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class RoomFilterActivity_
		extends RoomFilterActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle bundle) {
        // Registration goes to whichever notifier is current, which onCreate has just swapped to
        // viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readCriteria();
    }

    private void readCriteria () {
    	Bundle extras = getIntent().getExtras();
    	// criteria keeps its previous value when the extras lack the key, so a new intent without
    	// criteria does not clear it.
    	if (extras != null && extras.containsKey("ARG_CRITERIA")) {
			this.criteria = (SearchCriteria) extras.getParcelable("ARG_CRITERIA");
    	}
    	
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier viewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewchangednotifier);
        setContentView(R.layout.activity_room_filter);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem) {
        boolean flag;
        switch (menuitem.getItemId()) {
        // The action bar Up button is handled by goBack and the event is consumed; other items go
        // to the base class.
        case android.R.id.home:
            goBack();
            flag = true;
            break;

        default:
            flag = super.onOptionsItemSelected(menuitem);
            break;
        }
        return flag;
    }

    public void onViewChanged(HasViews viewfinder) {
        roomFilter = (StockRoomFilterLayout)viewfinder.internalFindViewById(R.id.roomFilter);
        setupViews();
    }

    public void setContentView(int i) {
        super.setContentView(i);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }
    
    public void setIntent (Intent intent) {
    	super.setIntent(intent);
    	// Re-reading keeps criteria in step with getIntent after the intent is replaced.
    	readCriteria();
    }
}
