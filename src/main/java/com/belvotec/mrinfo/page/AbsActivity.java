/*
 * Base activity shared by the app's screens. onCreate builds the request manager, preferences and
 * locale, onStart and onStop start and stop that manager and retain or release a reference on the
 * application, and onDestroy clears the application cache. checkVersion asks the server whether an
 * update is required and shows a blocking dialog that leads to the store. A floating live-chat
 * button is wired once by setupLiveChat and toggled between expanded and minimised layouts. The
 * static AppUtils.liveChatMinimized flag carries that state across screens and is reapplied in
 * onResume. Subtitles and chatPrefix feed the event name sent when chat opens.
 */
package com.belvotec.mrinfo.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.ad.model.AdResponse;
import com.belvotec.mrinfo.api.robospice.MrinfoService;
import com.belvotec.mrinfo.custom.VersionCheckRequestListener;
import com.belvotec.mrinfo.model.VersionCheckItem;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;
import com.zopim.android.sdk.widget.ChatWidgetService;

import unnamed.AppUtils;
import unnamed.VersionCheckRequest;

public class AbsActivity extends AppCompatActivity {

	/**
	 * Called after a version check ends in success or failure; it is not called if the package
	 * info lookup fails, because no request is sent then.
	 */
	public interface VersionCheckCallback {
		void onCheckDone();
	}

	protected SpiceManager spiceManager;
	protected SharedPreferences preferences;

	protected AdResponse adResponse;


	protected View liveChatButton = null;
	protected View minimizeButton = null;
	protected ViewGroup liveChatContainer = null;

	/**
	 * Both slots start as empty strings, which the chat naming treats as absent.
	 */
	protected String subtitles[] = { "", "" };
	protected String chatPrefix = "";
	/**
	 * Flips on every chat-button tap, so every second tap's event name gets a trailing space and
	 * two consecutive taps never send identical names.
	 */
	private boolean chatToggle = false;

	/**
	 * Non-cancelable and without a negative button, so the user can only confirm; that opens the
	 * store listing for this package and finishes the activity.
	 */
	private void showUpdateDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				startActivity(intent);
				AbsActivity.this.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	/**
	 * Does anything only on the first call and only if the layout contains vgLiveChat; later calls
	 * see liveChatButton set and return.
	 */
	public void setupLiveChat() {
		if (liveChatButton == null && findViewById(R.id.vgLiveChat) != null) {
			liveChatContainer = (ViewGroup) findViewById(R.id.vgLiveChat);
			liveChatButton = findViewById(R.id.btnLiveChat);
			liveChatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AppUtils.trackLiveChatClick(AbsActivity.this);

					ZopimChat.SessionConfig config = new ZopimChat.SessionConfig().fileSending(true);
					String name = "";
					if ((AbsActivity.this.getSupportActionBar()) != null && AbsActivity.this.getSupportActionBar().getTitle() != null) {
						name = AbsActivity.this.getSupportActionBar().getTitle().toString();
					}
					// Example: action bar title "Stock" and currentScreen "Detail" give "Stock -
					// Detail".
					name = name + " - " + AppUtils.currentScreen;

					// chatPrefix wins over subtitles. With prefix "P" the name is "P - Stock -
					// Detail". With only subtitle one set to "A", the name becomes "A - Detail"
					// and the action bar title is dropped.
					if (!AbsActivity.this.chatPrefix.isEmpty()) {
						name = AbsActivity.this.chatPrefix + " - " + name;
					} else if (!AbsActivity.this.subtitles[0].isEmpty() || !AbsActivity.this.subtitles[1].isEmpty()) {
						name = (AbsActivity.this.subtitles[0].isEmpty() ? "" : AbsActivity.this.subtitles[0] + " - ") +
								(AbsActivity.this.subtitles[1].isEmpty() ? "" : AbsActivity.this.subtitles[1] + " - ") +
								AppUtils.currentScreen;
					}

					if (AbsActivity.this.chatToggle) {
						name = name + " ";
					}
					AbsActivity.this.chatToggle = (AbsActivity.this.chatToggle) ? false : true;

					Log.d("MyZenDesk", name);

					ZopimChat.trackEvent(name);
					ZopimChatActivity.startActivity(AbsActivity.this, config);
					// The floating chat widget is disabled once the full chat screen is launched.
					ChatWidgetService.disable();
				}
			});
			// AppUtils.liveChatMinimized set means the user minimised the chat earlier, so new
			// screens start minimised.
			if (AppUtils.liveChatMinimized) {
				showMinimizedChat();
			} else {
				showExpandedChat();
			}
		}
	}

	/**
	 * The container must sit in a RelativeLayout, since its params are cast to that type. Example:
	 * a bottom margin of 10 with value 5 becomes 15 when relative, and 5 otherwise.
	 */
	public void setLiveChatBottomMargin(int value, boolean relativeToCurrentValue) {
		if (liveChatContainer != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveChatContainer.getLayoutParams();
			if (relativeToCurrentValue) {
				params.bottomMargin += value;
			} else {
				params.bottomMargin = value;
			}
			liveChatContainer.setLayoutParams(params);
		}
	}

	/**
	 * Sends the stored language, the platform "Android" and this package's versionName. If the
	 * package lookup throws, only the stack trace is printed.
	 */
	protected void checkVersion(final VersionCheckCallback callback) {
		try {
			VersionCheckRequest request = new VersionCheckRequest(AppUtils.getPreferenceString(this,
					"app_language", SettingFragment.LANGUAGE_CODES[0]), "Android", getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
			spiceManager.execute(request, new VersionCheckRequestListener(new VersionCheckRequestListener.VersionCheckCallback() {

				@Override
				public void onVersionCheckSuccess(VersionCheckItem versionCheckResult) {
					try {
						// parseBoolean is true only for "true", ignoring case, so a null or any
						// other status shows no dialog; either way the callback still runs.
						if (Boolean.parseBoolean(versionCheckResult.getStatus())) {
							showUpdateDialog(versionCheckResult.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (callback != null)
						callback.onCheckDone();
				}

				@Override
				public void onVersionCheckFailure(SpiceException spiceException) {
					if (callback != null)
						callback.onCheckDone();
				}
			}));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setSubtitleOne(final String subtitle) {
		subtitles[0] = subtitle;
	}

	public SpiceManager getSpiceManager() {
		return spiceManager;
	}

	public void setSubtitleTwo(final String subtitle) {
		subtitles[1] = subtitle;
	}

	public void showLiveChat() {
		if (liveChatContainer != null) {
			liveChatContainer.setVisibility(View.VISIBLE);
		}
	}

	public void hideLiveChat() {
		// Unlike showLiveChat, this looks up the container itself, so a screen can hide chat even
		// before setupLiveChat has run.
		if (liveChatContainer == null && findViewById(R.id.vgLiveChat) != null) {
			liveChatContainer = (ViewGroup) findViewById(R.id.vgLiveChat);
		}
		if (liveChatContainer != null) {
			liveChatContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects liveChatButton to be set by setupLiveChat. The container shrinks to fixed dimensions
	 * and the button fills it with zero margins.
	 */
	public void showMinimizedChat() {
		if (liveChatContainer != null) {
			ViewGroup.LayoutParams params = liveChatContainer.getLayoutParams();
			params.width = (int) getResources().getDimension(R.dimen.live_chat_container_width);
			params.height = (int) getResources().getDimension(R.dimen.live_chat_container_height);

			if (minimizeButton == null) {
				minimizeButton = findViewById(R.id.btnMinimize);
			}
			minimizeButton.setVisibility(View.GONE);

			RelativeLayout.LayoutParams btnLiveChatParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			btnLiveChatParams.setMargins(0, 0, 0, 0);
			liveChatButton.setBackgroundResource(R.drawable.btn_livechat_small);
			liveChatButton.setLayoutParams(btnLiveChatParams);
		}
	}

	public String getSubtitleOne() {
		return subtitles[0];
	}

	public String getSubtitleTwo() {
		return subtitles[1];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// One manager per activity, bound to MrinfoService; requests queued through it run only
		// between start in onStart and shouldStop in onStop.
		spiceManager = new SpiceManager(MrinfoService.class);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		AppUtils.storeScreenSize(this);

		MrinfoApplication app = (MrinfoApplication) getApplication();
		// Runs on every creation so each new screen's resources follow the language chosen in
		// settings.
		app.updateLocaleConfiguration();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.v("sam", "AbsActivity onDestroy");

		MrinfoApplication app = (MrinfoApplication) getApplication();
		app.clearCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared minimised flag may have changed in another screen, so the chat state is
		// reapplied on return.
		if (liveChatButton != null && liveChatContainer != null) {
			if (AppUtils.liveChatMinimized) {
				showMinimizedChat();
			} else {
				showExpandedChat();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with shouldStop and releaseReference in onStop, so each visible period holds
		// exactly one reference.
		spiceManager.start(this);
		((MrinfoApplication) getApplication()).retainReference();
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.v("sam", "AbsActivity onStop");

		spiceManager.shouldStop();
		System.gc();

		((MrinfoApplication) getApplication()).releaseReference();

	}

	/**
	 * The container wraps its content, the minimise button is shown, and the chat button gets its
	 * large size with equal margins on all four sides.
	 */
	public void showExpandedChat() {
		if (liveChatContainer != null) {
			ViewGroup.LayoutParams params = liveChatContainer.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

			if (minimizeButton == null) {
				minimizeButton = findViewById(R.id.btnMinimize);
			}
			minimizeButton.setVisibility(View.VISIBLE);

			minimizeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set on the shared static flag so other screens, and this one in onResume,
					// open chat minimised too.
					AppUtils.liveChatMinimized = true;
					findViewById(R.id.btnMinimize).setVisibility(View.GONE);
					showMinimizedChat();
				}
			});

			RelativeLayout.LayoutParams btnLiveChatParams = new RelativeLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.live_chat_button_big_width), (int) getResources().getDimension(
							R.dimen.live_chat_button_big_height));
			btnLiveChatParams.setMargins((int) getResources().getDimension(R.dimen.live_chat_button_big_margin), (int) getResources()
					.getDimension(R.dimen.live_chat_button_big_margin), (int) getResources().getDimension(
					R.dimen.live_chat_button_big_margin), (int) getResources()
					.getDimension(R.dimen.live_chat_button_big_margin));
			liveChatButton.setBackgroundResource(R.drawable.btn_livechat_big);
			liveChatButton.setLayoutParams(btnLiveChatParams);
			if (findViewById(R.id.live_chat_button_overlay_padding) != null) {
				// Math.ceil rounds the pixel dimension up, so 12.5 px becomes 13 rather than being
				// truncated to 12.
				findViewById(R.id.live_chat_button_overlay_padding).getLayoutParams().height = (int) Math.ceil(getResources()
						.getDimension(R.dimen.live_chat_button_overlay_padding_big));
			}
		}
	}
}
