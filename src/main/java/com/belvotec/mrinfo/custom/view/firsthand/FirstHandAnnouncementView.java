/*
 * Layout holding one text view that shows an announcement string. The field is filled by the
 * subclass FirstHandAnnouncementView_ once its layout is inflated, and bindModel only copies the
 * given text into it.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FirstHandAnnouncementView extends LinearLayout {

	/**
	 * Stays null until the subclass's onViewChanged looks it up, so bindModel fails if it is
	 * called earlier.
	 */
	TextView tv_first_hand_announcement;
		
	public FirstHandAnnouncementView(Context context) {
		super(context);
	}

	public FirstHandAnnouncementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstHandAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public FirstHandAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void bindModel(final Activity activity, String announcement) {
		tv_first_hand_announcement.setText(announcement);
	}
}
