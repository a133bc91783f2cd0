/*
 * Shows one new-property estate by requesting its detail by estate id and language. The result
 * fills a header with the names, photo and hotline grid, the action bar title, and a tabbed
 * ViewPager of up to eight detail pages. setupViews attaches the pager adapter and starts the
 * request. The adapter returns blank pages until the request listener stores detail, and then
 * notifying the adapter rebuilds every page with real fragments. While resumed, a broadcast
 * receiver for download notices refreshes the document pages around the current tab; estId,
 * hasNews and pageTitles must be set before setupViews runs.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.FirsthandHotlineAdapter;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetail;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetailData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.FirstHandDetailRequest;

public class FirstHandDetailActivity extends AbsActivity {

    private static String TAG = "FirstHandDetailActivity";
    
    ImageView photo;
    
    TextView titleTextView;   
    
    TabLayout tabLayout;

    LinearLayout detailLayout;
    
    ViewPager viewPager;
    
    ProgressBar progressBar;
    
    GridView hotlineGrid;
    
    LinearLayout hotlineLayout;
    
    String estId;
    
    /**
     * Chooses the first tab shown: the news page when true, otherwise the info page.
     */
    boolean hasNews = false;
    
    /**
     * Tab labels; their count sets how many pages the pager has, so positions past this list are
     * never requested.
     */
    String[] pageTitles;
    
    String disclaimer;
    String redirectDisclaimer;
    
    /**
     * Null until the request succeeds; the pager adapter and refreshLoadedFragments both check it
     * to tell a loaded estate from an unloaded one.
     */
    FirstHandDetail detail;
    
    /**
     * Fires on the ACTION_DOWNLOAD_NOTIFY broadcast, and only while registered between onResume
     * and onPause.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshLoadedFragments();
		}
    	
    };
    
    private void requestDetail() {
        // Language comes from the app_language preference, falling back to the first language
        // code, so the detail text matches the app setting.
        getSpiceManager().execute(new FirstHandDetailRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]), this.estId), new DetailLoadListener());
    }
    
    final class DetailLoadListener implements RequestListener {

        public void onDetailLoaded(FirstHandDetailData response) {
        	// The spinner is hidden before any check, so it also disappears when the response
        	// carries no data.
        	FirstHandDetailActivity.this.progressBar.setVisibility(View.GONE);
            try {
            	if (response.getData() != null) {
            		FirstHandDetailActivity.this.detailLayout.setVisibility(View.VISIBLE);
            		FirstHandDetailActivity.this.disclaimer = response.getDisclaimer();
            		FirstHandDetailActivity.this.redirectDisclaimer = response.getRedirect_disclaimer();
            		FirstHandDetailActivity.this.detail = response.getData();
            		// Because getItemPosition returns POSITION_NONE, this replaces the blank
            		// placeholder pages with real detail fragments now that detail is set.
            		FirstHandDetailActivity.this.viewPager.getAdapter().notifyDataSetChanged();
            		FirstHandDetailActivity.this.titleTextView.setText(response.getData().getName_zh() + "\n" + response.getData().getName_en());
            		// The hotline section is shown only for a non-null, non-empty array; otherwise
            		// it is hidden.
            		if (response.getData().getHotline() != null && response.getData().getHotline().length != 0) {
            			hotlineLayout.setVisibility(View.VISIBLE);
						FirsthandHotlineAdapter adapter = new FirsthandHotlineAdapter(FirstHandDetailActivity.this.getApplicationContext(), response.getData().getHotline());
						hotlineGrid.setAdapter(adapter);
						hotlineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Phone number", ((TextView) view.findViewById(R.id.grid_firsthand_hotline_label)).getText().toString());
								// The number dialed and tracked is the text of the tapped cell's
								// label, not a value looked up by position.
								AppUtils.dialNumber(FirstHandDetailActivity.this, ((TextView) view.findViewById(R.id.grid_firsthand_hotline_label)).getText().toString());
							}
						});
						Log.v(TAG, Integer.toString(response.getData().getHotline().length));
					}
					else {
						hotlineLayout.setVisibility(View.GONE);
					}
            		
            		
	                if (FirstHandDetailActivity.this.getSupportActionBar() != null) {
	                    if (response.getData() == null) {
	                    	FirstHandDetailActivity.this.getSupportActionBar().setTitle(FirstHandDetailActivity.this.getResources().getString(R.string.lbl_tv_stock_new));
	                    }
	                    else if (AppUtils.getPreferenceString(FirstHandDetailActivity.this, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
	                    	FirstHandDetailActivity.this.getSupportActionBar().setTitle(response.getData().getName_en());
	                    }
	                    else {
	                    	FirstHandDetailActivity.this.getSupportActionBar().setTitle(response.getData().getName_zh());
	                    }
	                }
	                if (response.getData().getWan_doc_path()!= null && !response.getData().getWan_doc_path().isEmpty()) {
						// The image is requested at half the screen width with a 16:9 height; for
						// example, a 1080-pixel screen gives 540 by 303 (540 * 0.5625 = 303.75,
						// truncated by the int cast).
						Picasso.with(FirstHandDetailActivity.this)
						.load(AppUtils.buildWatermarkFreeImageUrl(FirstHandDetailActivity.this, AppUtils.screenWidth / 2, (int) ((AppUtils.screenWidth / 2) * 0.5625),
								response.getData().getWan_doc_path()))
						.placeholder(R.drawable.loading)
						.error(R.drawable.no_photo)
						.into(FirstHandDetailActivity.this.photo);
	                } else {
	                            FirstHandDetailActivity.this.photo.setImageResource(R.drawable.no_photo);
	                    }
	
            	}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}

        public void onRequestFailure(SpiceException spiceException) {
            Log.v("morgan", "failure " + spiceException);
            FirstHandDetailActivity.this.progressBar.setVisibility(View.GONE);
        }

        public void onRequestSuccess(Object obj) {
            // The result is cast to FirstHandDetailData, so any other result type throws
            // ClassCastException here.
            onDetailLoaded((FirstHandDetailData) obj);
        }

    }
    
    public class DetailPagerAdapter extends FragmentStatePagerAdapter {

		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return pageTitles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Positions map to pages as follows: 0 news, 1 estate info, 2 sales manual, 3 price
			// list, 4 sales arrangement, 5 conclude record, 6 branch and 7 declaration; any other
			// position gets a blank fragment.
			Fragment fragment;
			if (detail != null) {
				switch (position) {
				case 0:
					fragment = FirstHandDetailNewsFragment.newInstance(detail.getName_zh());
					break;
				case 1:
					fragment = FirstHandDetailEstateInfoFragment.newInstance(detail, disclaimer, redirectDisclaimer);
					break;
				case 2:
					fragment = FirstHandDetailSalesManualFragment.newInstance(detail);
					break;
				case 3:
					fragment = FirstHandDetailPriceListFragment.newInstance(detail);
					break;
				case 4:
					fragment = FirstHandDetailSalesArrangementFragment.newInstance(detail);
					break;
				case 5:
                    fragment = FirstHandDetailConcludeRecordFragment.newInstance(detail);
					break;
				case 6:
					fragment = FirstHandDetailBranchFragment.newInstance(detail.getEst_id());
					break;
				case 7:
					fragment = FirstHandDetailDeclarationFragment.newInstance(detail.getEst_id());
					break;
				default:
					fragment = new Fragment();
					break;
				}
			}
			else {
				// Empty placeholder page until the detail has loaded
				fragment = new Fragment(); 
			}
			return fragment;
		}
		
		// POSITION_NONE makes every page be recreated when the adapter is notified
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
    }

    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The adapter must be set before setupWithViewPager so the tabs are built from its page
        // titles.
        this.viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The detail area stays hidden until onDetailLoaded shows it.
        this.detailLayout.setVisibility(View.GONE);
        requestDetail();
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each tab switch is recorded as an analytics event named after the page;
				// positions past 7 record nothing.
				switch (position) {
				case 0:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "News");
					break;
				case 1:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Info");
					break;
				case 2:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Brochure");
					break;
				case 3:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Price");
					break;
				case 4:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Arrangements");
					break;
				case 5:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Tx");
					break;
				case 6:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Branch");
					break;
				case 7:
					AppUtils.trackEventWithAction(FirstHandDetailActivity.this, "New Property Detail", "Tab", "Declaration");
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
        
        // Runs after the request is queued, so the initial tab is chosen while the pages are still
        // blank.
        if (hasNews) {
            this.viewPager.setCurrentItem(0);
        }
        else {
            this.viewPager.setCurrentItem(1);
        }
        
        setupLiveChat();
    }
    
    void closeActivity() {
        finish();
    }
    
    public void refreshLoadedFragments() {
		// Before the detail loads every page is blank, so there is nothing to refresh.
		if (detail != null) {
			int currentItem = viewPager.getCurrentItem();
			// Pages 0 and 1 are never refreshed, and neither are 6 and 7. From tab 1 only page 2
			// is refreshed, and from tab 6 or 7 only page 5.
			if (currentItem == 0) {
				// Do nothing for news page
			}
			else if (currentItem == 1) {
				((FirstHandDetailDocumentFragment) this.viewPager.getAdapter().instantiateItem(viewPager, 2)).refreshList();
			}
			else if (currentItem >= 6) {
				((FirstHandDetailDocumentFragment) this.viewPager.getAdapter().instantiateItem(viewPager, 5)).refreshList();
			}
			else {
				// instantiateItem returns the fragment the adapter already holds for that position
				// or creates one. From tab 2 this refreshes pages 2 and 3 (page 1 is skipped);
				// from tab 5 it refreshes pages 4 and 5 (page 6 is skipped).
				for (int i = currentItem - 1; i <= currentItem + 1; i++) {
					if (i != 1 && i < 6) {
						((FirstHandDetailDocumentFragment) this.viewPager.getAdapter().instantiateItem(viewPager, i)).refreshList();
					}
				}
			}
		}
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is swallowed so onPause always completes.
			unregisterReceiver(downloadReceiver);
		}
		catch (Exception e) {
			// Receiver Not Registered
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.trackScreen(this, "New Property Detail");
		IntentFilter intentFilter = new IntentFilter("ACTION_DOWNLOAD_NOTIFY");
		try {
			// Registration failures are swallowed. The refresh below runs on every resume, so it
			// also covers download notices broadcast while the receiver was unregistered.
			registerReceiver(downloadReceiver, intentFilter);
		}
		catch (Exception e) {
			// Receiver Already Registered
		}
		refreshLoadedFragments();
	}
    
}
