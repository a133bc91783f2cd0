/*
 * Receives push messages and turns them into system notifications. onMessageReceived drops topic
 * messages, empty bundles and bundles without a "type", then hands the payload to
 * showNotification. That method applies the stored app language, picks a localized title and a
 * per-type notification id, and optionally downloads a big picture. It then sets the tap target:
 * "msg" opens the main screen with the message extras, and every other type opens the bookmark
 * screen with its parent stack. Because the id depends only on the type, a new push replaces the
 * earlier notification of the same type.
 */
package com.belvotec.mrinfo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.bookmark.BookmarkedActivity_;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MRInfoGcmListenerService extends GcmListenerService {

	/**
	 * These values equal the id_c numbers that showNotification picks for "msg", "new" and
	 * "update".
	 */
	private final int typeMessage = 1;
	private final int typeNewStock = 2;
	private final int typeStockUpdate = 3;

	private NotificationManager notificationManager;

	/**
	 * type must be non-null and img_url must be non-null, since both are dereferenced; c may be
	 * null. An unrecognised type leaves an empty title and id 0.
	 */
	private void showNotification(String message, String type, String id, String c, String img_url) {

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Must run before the getString calls below so the titles come out in the language chosen
		// in settings, not the device default.
		applyLocale();

		String title = "";
		// id_c is both the notification id and the PendingIntent request code, so a second "new"
		// push (id 2) replaces the first "new" notification rather than stacking.
		int id_c = 0;
		if (type.equals("msg")) {
			title = getString(R.string.title_push_message);
			id_c = 1;
		} else if (type.equals("new")) {
			title = getString(R.string.title_push_new_stock);
			id_c = 2;
		} else if (type.equals("update")) {
			title = getString(R.string.title_push_stock_update);
			id_c = 3;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
				.setColor(getResources().getColor(R.color.action_bar_green)).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message)
				.setAutoCancel(true);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mBuilder.setVibrate(new long[] { 200, 600, 100, 400 });
		Bitmap bitmap = null;
		// On Lollipop and later the small icon is swapped and the launcher bitmap becomes the
		// large icon; below that, bitmap stays null and nothing is recycled later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			mBuilder.setSmallIcon(R.drawable.ic_mrinfo);
			mBuilder.setLargeIcon(bitmap);
		}
		// Picasso's get() blocks until the image is fetched, bypassing the memory cache; on an
		// IOException the notification keeps the big-text style set above.
		if (!img_url.isEmpty()) {
			try {
				Bitmap bitmapImg = Picasso.with(getApplicationContext()).load(img_url)
						.memoryPolicy(MemoryPolicy.NO_CACHE).get();
				// The picture style replaces the big-text style, so when an image loads the
				// message shows only as the collapsed content text.
				mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapImg));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent resultIntent;
		if (type.equals("msg")) {
			resultIntent = new Intent();
			resultIntent.setClass(this, MainActivity_.class);
			// NEW_TASK is required when starting an activity from a service context; CLEAR_TOP
			// reuses an existing MainActivity_ instance by clearing the activities above it.
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.putExtra("push_type", type);
			resultIntent.putExtra("push_msg", message);
			resultIntent.putExtra("push_id", id);
			// The external-browser extra is attached only when the payload carried a "c" key.
			if(c!=null)
				resultIntent.putExtra("if_use_external_browser", c);
			// CANCEL_CURRENT discards an earlier pending intent with the same request code, so a
			// tap delivers this push's extras rather than stale ones.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, id_c, resultIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
		} else {
			// Any type other than "msg", unknown types included, opens the bookmark screen with
			// its declared parent stack, so Back leads to the parent screen instead of exiting.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			resultIntent = new Intent();
			resultIntent.setClass(this, BookmarkedActivity_.class);
			resultIntent.putExtra("push_type", type);
			stackBuilder.addParentStack(BookmarkedActivity_.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id_c, PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
		}
		notificationManager.notify(id_c, mBuilder.build());

		if (bitmap != null) {
			try {
				bitmap.recycle();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The stored app_language is compared with SettingFragment.LANGUAGE_CODES[1] and [2] to pick
	 * index 1 or 2 into SettingFragment.LOCALES. A missing or unknown value gives index 0.
	 */
	private void applyLocale() {

		Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int localeIndex = 0;
		String currentPref = preferences.getString("app_language", SettingFragment.LANGUAGE_CODES[0]);
		if (!currentPref.equals(SettingFragment.LANGUAGE_CODES[0])) {
			if (currentPref.equals(SettingFragment.LANGUAGE_CODES[1])) {
				localeIndex = 1;
			} else if (currentPref.equals(SettingFragment.LANGUAGE_CODES[2])) {
				localeIndex = 2;
			}
		}
		conf.locale = SettingFragment.LOCALES[localeIndex];
		// Updates this service's own Resources, which is what the following getString calls read
		// from.
		res.updateConfiguration(conf, dm);

	}

	@Override
	public void onMessageReceived(String from, Bundle data) {
		// Topic messages are ignored; only messages sent directly to this device can produce a
		// notification.
		if (from.startsWith("/topics/")) {
			// message received from some topic.
		} else {
			if (!data.isEmpty()) {
				Log.i("sam", "Received: " + data.toString());

				// The payload's "title" value becomes the notification body text; the title
				// actually displayed is chosen from "type".
				if (data.containsKey("type")) {
					// Defaults to an empty string so showNotification's isEmpty check skips the
					// image download when no URL is sent.
					String img_url = "";
					if (data.containsKey("img_url")) {
						img_url = data.getString("img_url");
					}
					// c is forwarded only when present; otherwise null is passed, so no
					// external-browser extra is set.
					if (data.containsKey("c"))
						showNotification(data.getString("title"), data.getString("type"), data.getString("id"),
								data.getString("c"), img_url);
					else
						showNotification(data.getString("title"), data.getString("type"), data.getString("id"), null, img_url);
				}
			}
		}
	}
}
