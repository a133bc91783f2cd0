/*
 * Gives SettingFragment its layout and views through the AndroidAnnotations notifier. onCreate
 * registers this object as the view listener and loads languageNames, and onCreateView inflates
 * fragment_setting. onViewCreated then fires onViewChanged, which binds the fields, attaches the
 * row click handlers and finally calls loadSettings. onDestroyView drops the view references until
 * the next view is created.
 */
package com.belvotec.mrinfo.page.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

public final class SettingFragment_ extends SettingFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View rootView;

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null when no view exists, such as after onDestroyView, so lookups made then
        // yield null fields.
        return (T) (this.rootView == null? null : rootView.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(
        android.view.LayoutInflater inflater,
        android.view.ViewGroup container,
        android.os.Bundle savedInstanceState) {
            // The layout is inflated unless the superclass returns a view of its own.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            }
            return rootView;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
		// This object's notifier is made current while initialize runs, so
		// registerOnViewChangedListener attaches the fragment to it; the previous notifier is
		// restored afterwards.
		final org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
			initialize(savedInstanceState);
			super.onCreate(savedInstanceState);
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
	
    }

    private void initialize(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded in onCreate, before any view exists, because loadSettings and the language dialog
        // index into it.
        languageNames = resources_.getStringArray(com.belvotec.mrinfo.R.array.language);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released together with the view hierarchy, so the fragment holds no
        // destroyed views; they are bound again on the next onViewChanged.
        this.rootView = null;
        swNewsUpdate = null;
        swMyFav = null;
        tvLanguage = null;
        verTextView = null;
        tvAutoplayOption = null;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        swNewsUpdate = (SwitchCompat) hasViews.internalFindViewById(R.id.swNewsUpdate);
        swMyFav = (SwitchCompat) hasViews.internalFindViewById(R.id.swMyFav);
        tvLanguage = (TextView) hasViews.internalFindViewById(R.id.tvLanguage);
        verTextView = (TextView) hasViews.internalFindViewById(R.id.verTextView);
        tvAutoplayOption = (TextView) hasViews.internalFindViewById(R.id.tvAutoplayOption);
        {
            // Each row gets a click handler only if the layout contains it; a missing row is
            // skipped and does not cause a failure.
            View view = hasViews.internalFindViewById(R.id.llAutoplay);
            if (view != null) {
                view.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            showAutoPlayDialog();
                        }
                    });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.llLanguage);
            if (view != null) {
                view.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            openLanguageDialog();
                        }
                    });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.llTermsAndCondition);
            if (view != null) {
                view.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            openTermsAndConditions();
                        }
                    });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.llPrivacy);
            if (view != null) {
                view.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            openPrivacyPolicy();
                        }
                    });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.llTutorial);
            if (view != null) {
                view.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            openTutorial();
                        }
                    });
            }
        }
        // Runs last so that every field it uses is already bound; it runs for each new view, so
        // the settings are re-read whenever the view is recreated.
        loadSettings();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with the newly created view.
        notifier.notifyViewChanged(this);
    }

}
