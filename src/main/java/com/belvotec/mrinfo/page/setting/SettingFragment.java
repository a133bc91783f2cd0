/*
 * Shows and edits the app's settings screen: two notification switches, an autoplay choice, the
 * app language and the version label. loadSettings fills the views from the default
 * SharedPreferences and then attaches the switch listeners. Switch changes and language picks are
 * saved and then pushed to PushNotificationClient through updateNotificationCloud. Picking a
 * language also rewrites the resource locale and restarts MainActivity_. The SettingFragment_
 * subclass binds the view fields and languageNames before loadSettings runs, so instances come
 * from newInstance.
 */
package com.belvotec.mrinfo.page.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.notification.NotificationCloudResponse;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.main.MainActivity_;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.PushNotificationClient;

public class SettingFragment extends Fragment {
    //Switches
    SwitchCompat swNewsUpdate;
    SwitchCompat swMyFav;
    //Views
    TextView tvLanguage;
    TextView verTextView;
    TextView tvAutoplayOption;

    /**
     * Labels from R.array.auto_play_video_option; the saved "auto_play" int is a position in this
     * array.
     */
    String [] autoplayOptions;
    //Languages
    public static final Locale[] LOCALES = {Locale.TRADITIONAL_CHINESE,
            Locale.CHINA,
            Locale.ENGLISH};

    public static final String[] LANGUAGE_CODES = {"zh", "gb", "en"};

    /**
     * Display names from R.array.language, filled by the subclass in onCreate and offered in the
     * language dialog.
     */
    String [] languageNames;

    //Listeners
    CompoundButton.OnCheckedChangeListener newsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.v("alex_dev", "onCheckChanged ");
            if (!AppUtils.isNetworkConnected(getActivity())) {
                AppUtils.showNetworkErrorDialog(getActivity());
                // The listener is detached while the switch is reverted, so this setChecked call
                // does not re-enter the method and repeat the check and the dialog.
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
                return;
            }
            if(isChecked){
                // commit() stores the value before updateNotificationCloud reads both flags back
                // from preferences.
                preferences.edit().putBoolean("news_notification", true).commit();
            }else {
                preferences.edit().putBoolean("news_notification", false).commit();
            }
            updateNotificationCloud();

        }
    };

    /**
     * Same flow as newsListener, but it writes "favour_notification".
     */
    CompoundButton.OnCheckedChangeListener favourListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                AppUtils.showNetworkErrorDialog(getActivity());
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
                return;
            }
            if(isChecked){
                preferences.edit().putBoolean("favour_notification", true).commit();
            }else {
                preferences.edit().putBoolean("favour_notification", false).commit();
            }
            updateNotificationCloud();
        }
    };

    /**
     * Default shared preferences, set in loadSettings; every listener and dialog reads or writes
     * through it, so none of them may run before loadSettings.
     */
    private SharedPreferences preferences;

    public SettingFragment() {
        // Required empty public constructor
    }

    public void loadSettings() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //News update preference
        boolean activatedNewsNotification = preferences.getBoolean("news_notification", true);
        swNewsUpdate.setChecked(activatedNewsNotification);

        //Fav
        boolean activatedFavourNotification = preferences.getBoolean("favour_notification", true);
        swMyFav.setChecked(activatedFavourNotification);

        // Listeners are attached only after the saved states are applied, so restoring the
        // switches neither writes preferences nor calls the cloud.
        swNewsUpdate.setOnCheckedChangeListener(newsListener);
        swMyFav.setOnCheckedChangeListener(favourListener);

        //Autoplay
        int index = preferences.getInt("auto_play", 1);
        // A missing "auto_play" value defaults to position 1, the second label.
        autoplayOptions = getResources().getStringArray(R.array.auto_play_video_option);
        tvAutoplayOption.setText(autoplayOptions[index]);

        //Language preference;
        String language = getResources().getConfiguration().locale.toString();
        int langIndex = 0;
        // A saved code is matched back to its index; an unknown non-empty code keeps index 0.
        String loadedLanguage = preferences.getString("app_language", "");
        if(loadedLanguage.equals(LANGUAGE_CODES[0])){
            langIndex = 0;
        }else if(loadedLanguage.equals(LANGUAGE_CODES[1])){
            langIndex = 1;
        }else if(loadedLanguage.equals(LANGUAGE_CODES[2])){
            langIndex = 2;
        }
        // With no saved code, the label follows the system locale by comparing Locale.toString()
        // without case: a zh_TW system matches index 0, and a locale with no exact match leaves
        // the label unchanged.
        if(loadedLanguage.isEmpty()){
            //Default to follow system selection
            for(int i = 0; i < LOCALES.length; i++){
                if(language.toLowerCase().equals(LOCALES[i].toString().toLowerCase())) {
                    tvLanguage.setText(languageNames[i]);
                }
            }
        }else {
            tvLanguage.setText(languageNames[langIndex]);
        }

        //Version Number
        try{
            // Reads the versionName of this app's own package; if the lookup fails, the trace is
            // printed and the label keeps its current text.
            String ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
            verTextView.setText(ver);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    void showAutoPlayDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.lbl_plz_choose));
        // "which" is the tapped position, so the array order fixes the numbers stored under
        // "auto_play".
        builder.setItems(autoplayOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvAutoplayOption.setText(autoplayOptions[which]);
                preferences.edit().putInt("auto_play", which).apply();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    void openLanguageDialog(){
        showLanguageDialog();
    }

    void openTermsAndConditions(){
        startActivity(new Intent().setClass(getActivity(), WebViewActivity_.class)
                .putExtra("URL", getString(R.string.tc_path))
                .putExtra("TITLE", getString(R.string.lbl_setting_tnc)));
    }

    void openPrivacyPolicy(){
        startActivity(new Intent().setClass(getActivity(), WebViewActivity_.class)
                .putExtra("URL", getString(R.string.pp_path))
                .putExtra("TITLE", getString(R.string.lbl_setting_privacy)));
    }

    void openTutorial(){
        startActivity(new Intent().setClass(getActivity(), TutorialActivity_.class));
    }

    public void showLanguageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.lbl_plz_choose));
        builder.setItems(languageNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvLanguage.setText(languageNames[which]);
                changeLanguage(which);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Applies LOCALES[whichLanguage] to the base context's resources and saves the matching code;
     * for example, 2 gives Locale.ENGLISH and "en". The code is saved before
     * updateNotificationCloud because that method reads "app_language" back from preferences, and
     * apply() updates the in-memory value at once. MainActivity_ is then started with "refresh" =
     * 1 and the host activity is finished, so the screens reload under the new locale.
     */
    public void changeLanguage(int whichLanguage){
        Resources resources = getActivity().getBaseContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = LOCALES[whichLanguage];
        resources.updateConfiguration(configuration, displayMetrics);
        preferences.edit().putString("app_language", LANGUAGE_CODES[whichLanguage]).apply();
        updateNotificationCloud();
        Intent i = new Intent(getActivity(), MainActivity_.class);
        i.putExtra("refresh", 1);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Sends the current news flag, favourite flag and language code, defaulting to true, true and
     * "zh" when they are unset; neither callback acts on the reply.
     */
    private void updateNotificationCloud(){
        Log.v("sam_dev","setting updateNotificationCloud");
        PushNotificationClient.getInstance().
                updatePreference(getActivity(),
                        preferences.getBoolean("news_notification", true),
                        preferences.getBoolean("favour_notification", true),
                        preferences.getString("app_language", LANGUAGE_CODES[0]),
                        new PushNotificationClient.CloudCallback() {
                            @Override
                            public void onSuccess(NotificationCloudResponse notificationCloudResponse) {
                            }

                            @Override
                            public void onError(int e) {

                            }
                        });
    }


    /**
     * Returns the SettingFragment_ subclass, which inflates the layout, binds the view fields and
     * calls loadSettings; a plain SettingFragment would leave those fields null.
     */
    public static SettingFragment newInstance(){
        return new SettingFragment_();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reports the screen name "Setting" each time the fragment resumes.
        AppUtils.trackScreen(getActivity(), "Setting");
    }



}
