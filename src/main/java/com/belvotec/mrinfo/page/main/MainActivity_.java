/*
 * Binds the main screen's views and its launch extras into the fields of MainActivity, and
 * forwards clicks to MainActivity's handlers. onCreate registers this activity with its own
 * notifier and copies the intent extras before the base onCreate runs. It then restores the
 * previous notifier and sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to look up views, attach listeners and finally call initMainScreen.
 */
package com.belvotec.mrinfo.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.util.PagerIndicator;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {
   /**
    * Per-instance notifier. onViewChanged is reached only through it, and only after initInjector
    * has registered this activity with it.
    */
   private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

   private void initInjector(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.showTutorial();
   }

   // Copies the launch extras of the current intent into the activity's fields.
   private void showTutorial() {
      Bundle extras = this.getIntent().getExtras();
      // With no extras, every field keeps its current value. The same holds for each absent key
      // below, so a later intent cannot clear an earlier value by leaving the key out.
      if(extras != null) {
         if(extras.containsKey("refresh")) {
            this.popupType = extras.getInt("refresh");
         }

         if(extras.containsKey("push_type")) {
            this.popupKind = extras.getString("push_type");
         }

         if(extras.containsKey("push_msg")) {
            this.popupMessage = extras.getString("push_msg");
         }

         if(extras.containsKey("push_id")) {
            this.popupRedirect = extras.getString("push_id");
         }

         if(extras.containsKey("if_use_external_browser")) {
            this.popupTarget = extras.getString("if_use_external_browser");
         }
      }
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   public void onCreate(Bundle savedInstanceState) {
      // Registrations made during onCreate go to this activity's notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
      // Extras are copied before super.onCreate, so the fields already hold them when the base
      // class's onCreate runs.
      this.initInjector(savedInstanceState);
      super.onCreate(savedInstanceState);
      // The previous notifier is restored before setContentView. Binding still happens there
      // because setContentView notifies viewBinder directly, not the current notifier.
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      this.setContentView(R.layout.activity_main);
   }

   /**
    * Receives this activity as viewFinder. A view missing from the layout leaves its field null
    * and gets no listener.
    */
   public void onViewChanged(HasViews viewFinder) {
      this.toolbar = (Toolbar)viewFinder.internalFindViewById(R.id.toolbar);
      this.tutorialLayout = (LinearLayout)viewFinder.internalFindViewById(R.id.turtorialLayout);
      this.tutorialPager = (ViewPager)viewFinder.internalFindViewById(R.id.tutorialPager);
      this.pagerIndicator = (PagerIndicator)viewFinder.internalFindViewById(R.id.pagerIndicator);
      this.splashLayout = (FrameLayout)viewFinder.internalFindViewById(R.id.splashLayout);
      this.splashImage = (ImageView)viewFinder.internalFindViewById(R.id.splashImageView);
      this.splashCloseButton = (ImageView)viewFinder.internalFindViewById(R.id.splashCloseImageView);
      View skipTutorialButton = viewFinder.internalFindViewById(R.id.skipTutorialButton);
      if(skipTutorialButton != null) {
         skipTutorialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainActivity_.this.onTutorialDismissed();
            }
         });
      }

      if(this.splashCloseButton != null) {
         this.splashCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainActivity_.this.onSplashClosed();
            }
         });
      }

      // Called last, so initMainScreen sees every field above already assigned. It runs again on
      // each later setContentView call.
      this.initMainScreen();
   }

   public void setContentView(int layoutResId) {
      super.setContentView(layoutResId);
      this.viewBinder.notifyViewChanged(this);
   }

   public void setContentView(View view) {
      super.setContentView(view);
      this.viewBinder.notifyViewChanged(this);
   }

   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewBinder.notifyViewChanged(this);
   }

   /**
    * Re-reading extras here makes the fields follow the intent passed to setIntent, not only the
    * launch intent.
    */
   public void setIntent(Intent intent) {
      super.setIntent(intent);
      this.showTutorial();
   }
}
