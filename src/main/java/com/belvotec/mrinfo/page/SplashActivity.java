/*
 * Splash screen that applies the locale from the saved app_language preference, stores the screen
 * size through AppUtils and opens the main screen after two seconds in the foreground. On first
 * launch it picks a language from the device locale, saves it and clears the first-launch flag. A
 * handler posts the launch in onResume and cancels it in onPause, so the two-second wait restarts
 * each time the screen returns. A SpiceManager is started in onStart and stopped in onStop.
 */
package com.belvotec.mrinfo.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.api.robospice.MrinfoService;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.SpiceManager;

import java.util.Locale;

import unnamed.AppUtils;

public class SplashActivity extends AppCompatActivity {

    Handler handler = new Handler();
    Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity_.class);
            startActivity(intent);
            // Finishing removes the splash, so Back from the main screen does not come back here.
            finish();
        }
    };

    SpiceManager spiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        spiceManager = new SpiceManager(MrinfoService.class);
        AppUtils.storeScreenSize(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        boolean isFirst = prefs.getBoolean("is_first_launch", true);
        // On first launch the device language picks index 2 when it equals LANGUAGE_CODES[2] and
        // index 0 otherwise; the chosen code is stored so later launches take the else branch.
        if (isFirst){
            prefs.edit().putBoolean("is_first_launch", false).apply();

            //get default language for different locales
            int selectedLocale = 0;
            if (Locale.getDefault().getLanguage().equals(SettingFragment.LANGUAGE_CODES[2])){
                selectedLocale = 2;
            }

            conf.locale = SettingFragment.LOCALES[selectedLocale];
            prefs.edit().putString("app_language", SettingFragment.LANGUAGE_CODES[selectedLocale]).apply();

        } else {
            String lang = prefs.getString("app_language", SettingFragment.LANGUAGE_CODES[0]);
            int selectedLocale = 0;

            // Maps the stored code to its index, and an unknown code falls back to 0; LOCALES and
            // LANGUAGE_CODES are read with the same index, so their orders must match.
            if (!lang.equals(SettingFragment.LANGUAGE_CODES[0])){
                if (lang.equals(SettingFragment.LANGUAGE_CODES[1])){
                    selectedLocale = 1;
                } else if (lang.equals(SettingFragment.LANGUAGE_CODES[2])){
                    selectedLocale = 2;
                }

            }

            conf.locale = SettingFragment.LOCALES[selectedLocale];
            res.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.activity_splash);

    }

    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacks(launchMainRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The launch runs only if the screen stays in front for the full 2000 ms.
        handler.postDelayed(launchMainRunnable, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();

        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        spiceManager.shouldStop();

        System.gc();
    }
}
