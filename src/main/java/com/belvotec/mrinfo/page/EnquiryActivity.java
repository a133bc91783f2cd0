/*
 * Contact form sending a name, phone, email and message, plus the source id and type, to the
 * server. The input fields and source values must be assigned before validateAndSubmit runs. That
 * method checks for empty fields, then phone length, then email format, showing only the first
 * warning. Otherwise submitEnquiry hides the keyboard, shows a blocking progress dialog and sends
 * an EnquiryRequest with the stored language. EnquiryResponseListener dismisses the progress
 * dialog and shows a success dialog that finishes the screen, or a failure dialog that keeps the
 * form.
 */
package com.belvotec.mrinfo.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import retrofit.client.Response;

import unnamed.AppUtils;
import unnamed.EnquiryRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class EnquiryActivity extends AbsActivity {
	EditText nameInput, emailInput, phoneInput, messageInput;
	String sourceId, sourceType;

	ProgressDialog progressDialog;

	EnquiryRequest enquiryRequest;

	/**
	 * Success is recognised only for a non-null response with status 200; anything else goes
	 * through onRequestFailure, so the user sees the same failure dialog. The tracking event fires
	 * before the status check, so both outcomes are tracked.
	 */
	final class EnquiryResponseListener implements RequestListener {

		private EnquiryResponseListener() {
		}

		public void handleResponse(Response response) {

			progressDialog.dismiss();
			try {
				AppUtils.trackEventWithAction(EnquiryActivity.this, "Enquiry Form", "Submit", "");
				if (response != null && response.getStatus() == 200) {
					showDialog(getString(R.string.lbl_success), getString(R.string.alert_enquiry_send_success), true);
				} else {
					// Routes a bad status through the failure path with a placeholder exception,
					// which also dismisses the progress dialog again.
					onRequestFailure(new SpiceException("error"));
				}

			} catch (Exception ex) {
			}
		}

		@Override
		public void onRequestFailure(SpiceException arg0) {
			Log.v("robin", "failure " + arg0);
			progressDialog.dismiss();
			showDialog(getString(R.string.lbl_fail), getString(R.string.alert_enquiry_send_fail), false);

		}

		@Override
		public void onRequestSuccess(Object object) {
			handleResponse((Response) object);
		}
	}

	/**
	 * Only the success dialog passes true, so warnings and failures leave the form open for
	 * correction.
	 */
	private void showDialog(String title, String message, final boolean finishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishActivity) {
					finish();
				}
			}
		});
		builder.show();
	}

	private boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * The caller trims the inputs first, so a whitespace-only field counts as empty.
	 */
	private boolean isAnyEmpty(String name, String number, String email, String message) {
		if (name.isEmpty() || number.isEmpty() || email.isEmpty() || message.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks only length, not characters: "+852" followed by 8 digits is 12 characters and passes,
	 * while 21 characters fail.
	 */
	private boolean isValidPhone(String phone) {
		if (phone.length() > 20) {
			return false;
		}
		return true;
	}

	private void submitEnquiry() {

		View view = EnquiryActivity.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Not cancelable, so it disappears only when the response listener dismisses it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.alert_loading), true);
		progressDialog.setCancelable(false);

		enquiryRequest = new EnquiryRequest(AppUtils.getPreferenceString(this, "app_language",
				SettingFragment.LANGUAGE_CODES[0]), nameInput.getText().toString(), phoneInput.getText().toString(), emailInput
				.getText().toString(), sourceId, sourceType, messageInput.getText().toString());
		getSpiceManager().execute(enquiryRequest, new EnquiryResponseListener());
	}

	/**
	 * Cancels the in-flight enquiry, if one was started, before closing the screen.
	 */
	void cancelAndFinish() {
		if (enquiryRequest != null) {
			enquiryRequest.cancel();
		}
		finish();
	}

	/**
	 * Also configures the action bar. When the phone field gains focus while empty, it is
	 * prefilled with "+852"; existing text is left untouched.
	 */
	void setupPhoneFocus() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.title_activity_enquiry));
		}
		phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (((EditText) v).getText().length() == 0) {
						((EditText) v).setText("+852");
					}
				}
			}
		});
	}

	/**
	 * Check order matters: emptiness first, then phone length, then email pattern, and only the
	 * first failing check is reported.
	 */
	void validateAndSubmit() {
		if (isAnyEmpty(nameInput.getText().toString().trim(), phoneInput.getText().toString().trim(), emailInput
				.getText().toString().trim(), messageInput.getText().toString().trim())) {
			showDialog(getString(R.string.lbl_warning), getString(R.string.alert_empty_text), false);
		} else if (!isValidPhone(phoneInput.getText().toString().trim())) {
			showDialog(getString(R.string.lbl_warning), getString(R.string.alert_valid_phone), false);
		} else if (!isValidEmail(emailInput.getText().toString().trim())) {
			showDialog(getString(R.string.lbl_warning), getString(R.string.alert_valid_email), false);
		} else {
			submitEnquiry();
		}
	}
}
