/*
 * Shows a district's schools in a tabbed pager, with one SchoolListFragment per title in the
 * schools string array. The district fields must be set, and the views bound, before setupViews
 * runs. setupViews wires the adapter to the tabs and opens on the second tab. It keeps the header
 * text in step with the selected page, sends one tracking event per known tab, and fills the
 * district net label.
 */
package com.belvotec.mrinfo.page.estate;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.AbsActivity;

import unnamed.AppUtils;

public class SchoolNetworkActivity extends AbsActivity {	
	/**
	 * District values shown in the header and handed to every list fragment; nothing in this class
	 * assigns them, so each is null unless set before setupViews.
	 */
	String regionName;
	String distId;
	String distName;
	String distNet;
	String kgDistCode;
	String ssDistCode;
	
	TextView tvSchoolNetHeader;
	TextView tvDistNetNo;
	
	TabLayout schoolNetTabs;
	
	ViewPager schoolNetViewPager;
	
	void setupViews() {
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_school_network));
		}
		// The adapter has to be attached before setupWithViewPager so the tabs take their text
		// from getPageTitle.
		schoolNetViewPager.setAdapter(new SchoolPagerAdapter(getSupportFragmentManager()));
		schoolNetTabs.setTabGravity(TabLayout.GRAVITY_FILL);
		schoolNetTabs.setupWithViewPager(schoolNetViewPager);
		
		// Needs at least two entries in the schools array, or getTabAt(1) returns null. The header
		// is set by hand here because the page listener is only added below, so it does not see
		// this first selection.
		schoolNetTabs.getTabAt(1).select();
		tvSchoolNetHeader.setText(buildHeaderText(1));
		schoolNetViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Rebuilding from the selected position keeps the header right whether the user
				// swipes or taps a tab.
				tvSchoolNetHeader.setText(buildHeaderText(position));
				
				// Only positions 0 to 2 send an event; any further pages change the header but are
				// not tracked.
				switch(position) {
				case 0:
					AppUtils.trackEventWithAction(SchoolNetworkActivity.this, "School List", "Tab", "Kindergarten");
					break;
				case 1:
					AppUtils.trackEventWithAction(SchoolNetworkActivity.this, "School List", "Tab", "Primary");
					break;
				case 2:
					AppUtils.trackEventWithAction(SchoolNetworkActivity.this, "School List", "Tab", "Secondary");
					break;
				}
			}
		});
		// String concatenation turns a null distNet into the text "null" after the colon.
		tvDistNetNo.setText(getString(R.string.lbl_tv_dist_net)+":"+distNet);
		setupLiveChat();
	}
	
	/**
	 * Joins the page title, region and district with " - "; for example page 1 titled Primary in
	 * region R and district D gives "Primary - R - D". The adapter must already be set and
	 * pagePosition must index the titles array.
	 */
	public String buildHeaderText(int pagePosition) {
		StringBuilder sb = new StringBuilder();
		sb.append(schoolNetViewPager.getAdapter().getPageTitle(pagePosition));
		sb.append(" - ");
		sb.append(regionName);
		sb.append(" - ");
		sb.append(distName);
		return sb.toString();
	}
	
	void goBack() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.trackScreen(SchoolNetworkActivity.this, "School List");
	}
	
	public class SchoolPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Read when the adapter is constructed, from the enclosing activity's resources; its
		 * length sets the page count.
		 */
		String[] titles = getResources().getStringArray(R.array.schools);
		
		public SchoolPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Every page gets its own position plus all the district codes, so one fragment type
			// serves every tab.
			return SchoolListFragment.newInstance(position, distId, kgDistCode, ssDistCode, distNet);
		}
		
		@Override
		public int getItemPosition(Object arg0) {
			// POSITION_NONE tells the pager to drop and recreate every page on
			// notifyDataSetChanged instead of keeping existing fragments.
			return POSITION_NONE;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
