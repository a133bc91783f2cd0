/*
 * Binds the views of the fragment_main layout into MainFragment's fields and routes their clicks
 * and check changes to MainFragment's handlers. onCreate registers this fragment with its own
 * notifier. onCreateView keeps the root view, using the base class's view when it returns one and
 * otherwise inflating the layout. onViewCreated fires the notifier, and onViewChanged looks up
 * each view through rootView, attaches listeners and ends with setupViews. onDestroyView drops the
 * root view and every bound field, and the next onCreateView and onViewCreated bind them again.
 */
package com.belvotec.mrinfo.page.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class MainFragment_ extends MainFragment implements HasViews, OnViewChangedListener {
   /**
    * Root of the current view hierarchy and the only place internalFindViewById searches. It is
    * null before onCreateView and after onDestroyView.
    */
   private View rootView;
   /**
    * Holds this fragment as its listener once onCreate has run. It is notified only from
    * onViewCreated.
    */
   private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

   /**
    * Registers with whichever notifier is current, which onCreate has set to viewBinder.
    */
   private void initInjector(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public <T extends View> T internalFindViewById(int id) {
      // Returning null while rootView is unset keeps lookups from throwing. If onViewChanged ran
      // with no root view, it would assign null to every field and attach no listeners.
      return this.rootView == null?null:this.rootView.findViewById(id);
   }

   public void onCreate(Bundle savedInstanceState) {
      // Registrations made during onCreate go to this fragment's notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
      this.initInjector(savedInstanceState);
      // super.onCreate runs while viewBinder is still the current notifier. Only afterwards is the
      // previous notifier restored.
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A non-null view from the base class takes precedence over the default layout.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         // attachToRoot is false because the fragment framework adds the returned view to
         // container itself. Here container only supplies layout parameters.
         this.rootView = inflater.inflate(com.belvotec.mrinfo.R.layout.fragment_main, container, false);
      }

      // Stored before it is returned, so the lookups in onViewChanged, which runs later from
      // onViewCreated, search this hierarchy.
      return this.rootView;
   }

   public void onDestroyView() {
      // The base onDestroyView runs first, while the fields still point at the old views.
      super.onDestroyView();
      // Clearing the root and every bound view drops this fragment's references to the destroyed
      // hierarchy while the fragment instance itself lives on. Any code running before the next
      // onViewCreated sees nulls in these fields.
      this.rootView = null;
      this.mainScrollView = null;
      this.swipeRefresh = null;
      this.searchEditText = null;
      this.headerText = null;
      this.emptyHint = null;
      this.emptyText = null;
      this.emptySubText = null;
      this.hosButtonText = null;
      this.recentSearchToggle = null;
      this.shortcutLayout = null;
      this.searchResultLayout = null;
      this.recentSearchLayout = null;
      this.marqueeList = null;
      this.stockGrid = null;
      this.firstHandList = null;
      this.browsedEstateList = null;
      this.hotSearchList = null;
      this.suggestionList = null;
      this.stockTypeGroup = null;
      this.regionGroup = null;
      this.interestRadio = null;
      this.newestRadio = null;
      this.marqueeProgress = null;
      this.stockProgress = null;
      this.firstHandProgress = null;
      this.browsedProgress = null;
      this.hotSearchProgress = null;
      this.suggestionProgress = null;
      this.bannerImage = null;
   }

   public void onViewChanged(HasViews viewFinder) {
      // Each field gets the view with the given id, or null when the layout lacks it. The cast
      // throws at runtime if the view has another type.
      this.mainScrollView = (ScrollView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.scrollView);
      this.swipeRefresh = (SwipeRefreshLayout)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.srlRecentBrowseEstate);
      this.searchEditText = (EditText)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.etSearchMainPage);
      this.headerText = (TextView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvNearestEstate);
      this.emptyHint = (TextView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvCancel);
      this.emptyText = (TextView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvNoRecordText1);
      this.emptySubText = (TextView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvNoRecordText2);
      this.hosButtonText = (TextView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvUpgradeStock);
      this.recentSearchToggle = (AppCompatCheckBox)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.cbRecentSearch);
      this.shortcutLayout = (LinearLayout)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.searchLayout);
      this.searchResultLayout = (RelativeLayout)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rlSearchExpandedLayout);
      // Field names do not follow the layout ids. When a layout id changes, match it here by id
      // rather than by field name.
      this.recentSearchLayout = (RelativeLayout)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rlRecentBrowseEstateLayout);
      this.marqueeList = (RecyclerView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rvMarquee);
      this.stockGrid = (RecyclerView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rvMainPageStock);
      this.firstHandList = (RecyclerView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rvMainPageHotNewStock);
      this.browsedEstateList = (RecyclerView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rvRecentBrowseEstate);
      this.hotSearchList = (RecyclerView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rvHotSearch);
      this.suggestionList = (RecyclerView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rvAutoSuggest);
      this.stockTypeGroup = (RadioGroup)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rgMainPageStock);
      this.regionGroup = (RadioGroup)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rgMainPageHotNewStock);
      this.interestRadio = (RadioButton)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rbMayInterestStock);
      this.newestRadio = (RadioButton)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.rbNewestStock);
      this.marqueeProgress = (ProgressBar)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.pbMarquee);
      this.stockProgress = (ProgressBar)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.pbMainPageStock);
      this.firstHandProgress = (ProgressBar)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.pbMainPageHotNewStock);
      this.browsedProgress = (ProgressBar)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.pbRecentBrowseEstate);
      this.hotSearchProgress = (ProgressBar)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.pbHotSearch);
      this.suggestionProgress = (ProgressBar)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.pbAutoSuggest);
      this.bannerImage = (ImageView)viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.bannerImageView);
      // These views are looked up only to attach click listeners and are not kept in fields.
      View searchImageView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.searchImageView);
      View recentBrowseButton = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.recentBrowseBtn);
      View searchStockView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvSearchStock);
      View firstBuyStockView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvFirstBuyStock);
      View newStockView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvNewStock);
      View hotEstateView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvHotEstate);
      View latestTransactionView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvLatestTransaction);
      View rentStockView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvRentStock);
      View hosStockView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvHosStock);
      View mrinfoTvView = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.tvMrinfoTV);
      View seeMoreButton = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.btnSeeMore);
      View newStockSeeMoreButton = viewFinder.internalFindViewById(com.belvotec.mrinfo.R.id.btnNewStockSeeMore);
      // Each listener is attached only when its view was found. A missing view is skipped without
      // error, so its handler is never reached from here.
      if(this.shortcutLayout != null) {
         this.shortcutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.enterSearchMode();
            }
         });
      }

      if(searchImageView != null) {
         searchImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openStockSearch();
            }
         });
      }

      if(recentBrowseButton != null) {
         recentBrowseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.onRecentSearchDismissed();
            }
         });
      }

      if(this.headerText != null) {
         this.headerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openNearestBuilding();
            }
         });
      }

      if(searchStockView != null) {
         searchStockView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openAdvanceSearch();
            }
         });
      }

      if(firstBuyStockView != null) {
         firstBuyStockView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openNewBuyers();
            }
         });
      }

      if(this.hosButtonText != null) {
         this.hosButtonText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openPropertyUpgradeOrHos();
            }
         });
      }

      if(newStockView != null) {
         newStockView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openNewProperty();
            }
         });
      }

      if(hotEstateView != null) {
         hotEstateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openHotEstate();
            }
         });
      }

      if(latestTransactionView != null) {
         latestTransactionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openLatestTransaction();
            }
         });
      }

      if(rentStockView != null) {
         rentStockView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openRent();
            }
         });
      }

      if(hosStockView != null) {
         hosStockView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openHos();
            }
         });
      }

      if(mrinfoTvView != null) {
         mrinfoTvView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openPropertyNews();
            }
         });
      }

      if(seeMoreButton != null) {
         seeMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openSelectedTab();
            }
         });
      }

      if(newStockSeeMoreButton != null) {
         newStockSeeMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.openFirstHandList();
            }
         });
      }

      // emptyHint is the view with id tvCancel, so taps on that view go to onSearchCancel.
      if(this.emptyHint != null) {
         this.emptyHint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MainFragment_.this.onSearchCancel();
            }
         });
      }

      // Forwards checked-state changes, not clicks, passing the toggle and its new state through
      // unchanged.
      if(this.recentSearchToggle != null) {
         this.recentSearchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               MainFragment_.this.onRecentSearchToggled(button, isChecked);
            }
         });
      }

      // Runs after every field and listener above is set, so setupViews sees them all assigned,
      // though any of them may be null.
      this.setupViews();
   }

   /**
    * By this point onCreateView has stored rootView, so the lookups triggered below find the newly
    * created views.
    */
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Fires after super.onViewCreated. Each new view hierarchy triggers a fresh binding,
      // replacing the nulls left by onDestroyView.
      this.viewBinder.notifyViewChanged(this);
   }
}
