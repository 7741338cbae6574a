/*
 * Runs the app's main screen: a three-page ViewPager (discover, search, more) driven by a bottom
 * bar, a floating search bar with a dimmed backdrop and live suggestions, a drawer of theme,
 * settings and about lists, and IronSource banner and interstitial ads. onCreate wires these in a
 * fixed order, because later steps read views and fields set by earlier ones. It then registers a
 * broadcast receiver through which other components ask this screen to recolor, show or drop ads,
 * open the playlist dialog or quit. Search state lives in searchQuery, suppressSuggestions and
 * suggestionTask, which the text watcher, the buttons, search and onBackPressed share. AppSettings
 * holds the stored modes and flags read here.
 */
package com.welvabex.playerone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSettings;
import com.google.android.material.appbar.AppBarLayout;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.welvabex.playerone.helper.PlayerServiceSearchOnline;
import com.welvabex.playerone.helper.ServiceFloating;
import com.welvabex.playerone.model.VideoObject;
import com.welvabex.playerone.ui.BaseAppCompatActivity2;

import java.util.ArrayList;
import java.util.List;

import unnamed.AboutAdapter;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorScheme;
import unnamed.DiscoverFragment;
import unnamed.HistoryLoadTask;
import unnamed.MoreFragment;
import unnamed.PlaylistDialogs;
import unnamed.SearchFragment;
import unnamed.SearchHistoryDb;
import unnamed.SearchHistoryItem;
import unnamed.SearchPagerAdapter;
import unnamed.SearchSuggestion;
import unnamed.SettingsAdapter;
import unnamed.SettingsDialog;
import unnamed.SuggestionAdapter;
import unnamed.SuggestionLoader;
import unnamed.ThemeAdapter;
import unnamed.UpdateDialog;

public class MainActivity extends BaseAppCompatActivity2 implements
        View.OnClickListener,
        InterstitialListener {

    /**
     * Tab indices match the page order built in setupViewPager: 0 is discover, 1 is search and 2
     * is more.
     */
    public int TAB_DISCOVER = 0;
    public int TAB_SEARCH = 1;
    public int TAB_MORE = 2;
    /**
     * Read by applyBottomIconColors and onBackPressed, so selectTab sets it before restyling
     * anything for a new tab.
     */
    public int currentTab = 0;
    /**
     * Passed to IronSource.init through initIronSourceWithAdvertiserId.
     */
    public final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    public final String tag = "MainActivity";
    /**
     * Mirrors the search bar text: onTextChanged copies every edit here, and the back, clear and
     * suggestion handlers set it directly. When it is empty, losing focus collapses the bar.
     */
    public String searchQuery = "";
    /**
     * Filled from the launch intent's strVersionApp extra; checkForUpdates reads the first
     * ';'-separated field as a version number.
     */
    public String versionApp = "";
    public Activity activity;
    public Toolbar toolbar;
    public LinearLayout bottomDiscoverLayout;
    public LinearLayout bottomSearchLayout;
    public LinearLayout bottomMoreLayout;
    public ImageView bottomDiscoverIcon;
    public ImageView bottomSearchIcon;
    public ImageView bottomMoreIcon;
    public TextView bottomDiscoverText;
    public TextView bottomSearchText;
    public TextView bottomMoreText;
    public DiscoverFragment discoverFragment;
    public SearchFragment searchFragment;
    public MoreFragment moreFragment;
    public ViewPager viewPager;
    public ColorScheme colorScheme;
    public AppSettings settings;
    public View navHeader;
    /**
     * Set true by search and showSearchText so that the setText they perform starts no suggestion
     * load; the bar resets it to false when it gains focus.
     */
    public boolean suppressSuggestions;

    // Search bar views
    public View floatingSearchView;
    public View dimBackground;
    public ColorDrawable dimDrawable;
    public EditText searchBar;
    public ImageView backButton;
    public ImageView clearButton;
    public RecyclerView suggestionsList;
    public SuggestionAdapter suggestionAdapter;
    public InputMethodManager inputMethodManager;
    /**
     * Holds at most one pending suggestion load; each new load, search or showSearchText cancels
     * it first.
     */
    public HistoryLoadTask suggestionTask;
    public AlertDialog loadingDialog;

    public View tabRoot;
    /**
     * Handles actions broadcast by this screen and other components. The theme picker reaches
     * applyColorScheme only through this receiver, and the force action finishes the activity and
     * then exits the whole process.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE")) {
                applyColorScheme();
            } else if (action.equals("action.welvabex.playings.INTENT_SHOW_ADS_BACK_PLAYER")) {
                // Calls showAdOnSearch at most once until the back-ad counter is reset to 0.
                MainActivity.this.maybeShowAdsOnBack();
            } else if ("action.welvabex.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(action)) {
                // Hiding destroys the banner, so showing one again requires a new loadBanner.
                MainActivity.this.hideBanner();
            }else if ("action.welvabex.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST".equals(action)) {
                // The video arrives as a parcelable extra named videoObject and is handed to the
                // add-to-playlist dialog.
                VideoObject videoObject = intent.getParcelableExtra("videoObject");
                PlaylistDialogs.showAddToPlaylistDialog(MainActivity.this,videoObject);
            } else if (action.equals("action.welvabex.playings.ACTION_FORCE")) {
                MainActivity.this.finish();
                System.exit(0);
            }
        }
    };
    /**
     * Runs near the end of onCreate and is undone in onDestroy. On Android 13 and later the
     * receiver is registered as not exported, so broadcasts from other apps are not delivered to
     * it.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE");
        intentFilter.addAction("action.welvabex.playings.INTENT_SHOW_ADS_BACK_PLAYER");
        intentFilter.addAction("action.welvabex.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        intentFilter.addAction("action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED");
        intentFilter.addAction("action.welvabex.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST");
        intentFilter.addAction("action.welvabex.playings.ACTION_FORCE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    //ads
    public IronSourceBannerLayout bannerLayout;
    public FrameLayout bannerContainer;
    /**
     * Destroys the banner through the SDK, detaches it from the footer and hides the footer so it
     * leaves no empty space; hideBanner delegates here.
     */
    public final void destroyBanner() {
        IronSource.destroyBanner(bannerLayout);
        if (bannerContainer != null) {
            bannerContainer.removeView(bannerLayout);
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Used for the search tab: it pins the toolbar and drops the pager's scrolling behavior, so
     * scrolling a page no longer slides the app bar away.
     */
    public final void disableToolbarScroll() {
        // disable toolbar scroll
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        toolbar.setLayoutParams(toolbarParams);

        // remove scrolling behavior from the view pager
        CoordinatorLayout.LayoutParams pagerParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        pagerParams.setBehavior(null);
        viewPager.setLayoutParams(pagerParams);
    }

    /**
     * Used for the discover and more tabs. Scroll plus enterAlways lets the toolbar scroll off and
     * return as soon as the user scrolls up. The app bar and pager behaviors are reattached
     * because disableToolbarScroll removed the pager's behavior. appBarLayout must already be
     * bound by findAppBar.
     */
    public final void enableToolbarScroll() {
        // enable toolbar scroll
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        toolbar.setLayoutParams(toolbarParams);

        // add appbar behavior
        CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        appBarLayoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(appBarLayoutParams);

        CoordinatorLayout.LayoutParams pagerParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        pagerParams.setBehavior(new AppBarLayout.ScrollingViewBehavior(viewPager.getContext(), null));
        viewPager.setLayoutParams(pagerParams);
    }

    /**
     * Fades the black dim overlay between two alpha values on the 0 to 255 scale over 350 ms. When
     * fading in, for example from 0 to 150, the overlay becomes clickable and takes touches meant
     * for the content below. Fading out, from 150 to 0, lets touches through again. The optional
     * listener receives the animation's start and end events.
     */
    public final void animateDimAlpha(int fromAlpha, int toAlpha, android.animation.Animator.AnimatorListener listener) {
        if (fromAlpha < toAlpha)
            dimBackground.setClickable(true);
        else
            dimBackground.setClickable(false);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromAlpha, toAlpha);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                dimDrawable.setAlpha(alpha);
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setDuration(350);
        valueAnimator.start();
    }
    /**
     * Read by enableToolbarScroll, so findAppBar must run before the first selectTab.
     */
    public AppBarLayout appBarLayout;
    public final void findAppBar() {
        appBarLayout= findViewById(R.id.appBarLayout);
    }

    /**
     * Each tab row sends its clicks to onClick. The icons and labels are kept so selectTab and the
     * color methods can restyle them.
     */
    public final void bindBottomNav() {
        tabRoot = findViewById(R.id.layout_tab_root);
        bottomDiscoverLayout = findViewById(R.id.ll_bottom_discover);
        bottomDiscoverLayout.setOnClickListener(this);
        bottomSearchLayout = findViewById(R.id.ll_bottom_search);
        bottomSearchLayout.setOnClickListener(this);
        bottomMoreLayout = findViewById(R.id.ll_bottom_more);
        bottomMoreLayout.setOnClickListener(this);

        bottomDiscoverIcon = findViewById(R.id.ic_bottom_discover);
        bottomSearchIcon = findViewById(R.id.ic_bottom_search);
        bottomMoreIcon = findViewById(R.id.ic_bottom_more);
        bottomDiscoverText = findViewById(R.id.txt_bottom_discover);
        bottomSearchText = findViewById(R.id.txt_bottom_search);
        bottomMoreText = findViewById(R.id.txt_bottom_more);
    }

    /**
     * Builds, but does not show, a spinner dialog the user cannot cancel; the transparent window
     * background leaves only the inflated view visible. It must run before the launch-ad path
     * calls showLoadingDialog, which does nothing while the dialog is null.
     */
    public final void createLoadingDialog() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(loadingView);
        loadingDialog = builder.create();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
    /**
     * Wires the floating search bar. Gaining focus expands it, and losing focus collapses it when
     * no query remains. Typing refreshes suggestions, the keyboard action runs a search, back
     * clears and collapses, and clear empties the text but keeps the bar open.
     */
    public final void setupSearchBar() {
        floatingSearchView = findViewById(R.id.floating_search_view);
        dimBackground = findViewById(R.id.dim_background);

        // The single drawable is kept in dimDrawable so animateDimAlpha can change its alpha
        // without replacing the view's background; it starts fully transparent.
        dimDrawable = new ColorDrawable(android.graphics.Color.BLACK);
        dimDrawable.setAlpha(0);
        dimBackground.setBackground(dimDrawable);

        searchBar =  findViewById(R.id.search_bar_text);
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    suppressSuggestions = false;
                    expandSearchBar();
                } else if (TextUtils.isEmpty(searchQuery)) {
                    collapseSearchBar();
                }
            }
        });
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchQuery follows every change, including programmatic setText. Suggestions
                // load only for changes made while the bar has focus and suppression is off.
                searchQuery = s.toString();
                if (searchBar.hasFocus() && !suppressSuggestions) {

                    // Example: typing "a" into an empty focused bar shows the clear button and
                    // loads suggestions for "a"; deleting it hides the button and loads
                    // suggestions for the empty string.
                    if (TextUtils.isEmpty(searchQuery)) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    loadSearchSuggestions(searchQuery);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action lands here, not only the search key. Returning true consumes
                // it either way, so the keyboard's default action never runs.
                if (!TextUtils.isEmpty(searchQuery)) {

                    search(searchQuery);
                } else {
                    Toast.makeText(activity, "Please enter a keyword to search!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        backButton = findViewById(R.id.left_action);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is emptied before clearFocus, so the focus listener sees an empty
                // query; collapseSearchBar is then also called directly.
                searchQuery = "";
                searchBar.setText("");
                searchBar.clearFocus();
                searchFragment.showSearchView();
                collapseSearchBar();
                clearButton.setVisibility(View.GONE);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing while focused also triggers the watcher, which hides the clear button
                // and loads suggestions for the empty text. expandSearchBar is called directly
                // because requestFocus fires no focus change when the bar already had focus.
                searchQuery = "";
                searchFragment.showSearchView();
                searchBar.setText("");
                searchBar.requestFocus();
                expandSearchBar();
            }
        });
        // Starts collapsed; backButton must already be bound because the collapse animation hides
        // it when it starts.
        collapseSearchBar();

        // Set up suggestions list
        suggestionAdapter = new SuggestionAdapter(this);
        suggestionsList = findViewById(R.id.suggestions_list);
        suggestionsList.setLayoutManager(new LinearLayoutManager(this));
        suggestionsList.setAdapter(suggestionAdapter);
        // Tapping a suggestion runs a full search with its text, which also fills the bar and
        // saves the query to history.
        suggestionAdapter.setOnItemClickListener(new SuggestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                searchQuery = suggestionAdapter.getItems().get(position).getText();
                search(searchQuery);
            }
        });
    }

    /**
     * The interstitial listener is set before init so load callbacks reach this activity. Banner
     * modes 1 and 2 both load a banner; any other mode, or removed ads, hides the footer.
     * bannerContainer must already be bound.
     */
    public final void initIronSource(String appKey, String userId) {
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(this, appKey);
        if (!settings.isAdsRemoved()) {
            if (settings.getBannerMode() == 1) {
                loadBanner();
            } else if (settings.getBannerMode() == 2) {
                loadBanner();
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the drawer: a header tinted with the scheme's primary color, the version label, a
     * two-column theme grid, a settings list and an about list. Each list handler closes the
     * drawer after acting.
     */
    public final void setupDrawer() {
        navHeader = findViewById(R.id.view_nav_header);
        navHeader.setBackgroundColor(colorScheme.getPrimaryColor());

        // app version name
        TextView versionText = findViewById(R.id.txt_version_app);
        // Cleared first so that a failed package lookup leaves the label blank.
        versionText.setText("");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("Version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // theme color
        final RecyclerView menuThemeRV = findViewById(R.id.recycle_view_theme);
        menuThemeRV.setNestedScrollingEnabled(false);
        menuThemeRV.setLayoutManager(new GridLayoutManager(this, 2));
        final ThemeAdapter themeAdapter = new ThemeAdapter(this, AppUtils.buildMenuItems());
        menuThemeRV.setAdapter(themeAdapter);
        // Picking a theme stores it and broadcasts the color-change action; actionReceiver then
        // calls applyColorScheme, which rereads the stored scheme.
        themeAdapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ColorScheme colorScheme = themeAdapter.getItems().get(position);
                themeAdapter.setSelectedPosition(position);
                settings.setColorScheme(colorScheme);
                sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE"));
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        // Uses the stored scheme's index as its position in the grid.
        themeAdapter.setSelectedPosition(settings.getColorScheme().getIndex());

        // settings
        final RecyclerView settingRV = findViewById(R.id.recycle_view_setting);
        settingRV.setNestedScrollingEnabled(false);
        settingRV.setLayoutManager(new LinearLayoutManager(this));
        final SettingsAdapter settingsAdapter = new SettingsAdapter(this);
        settingRV.setAdapter(settingsAdapter);
        settingsAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 opens the player size dialog and position 1 the settings dialog; any
                // other row only closes the drawer.
                switch (position) {
                    case 0:
                        AppUtils.showPlayerSizeDialog(activity);
                        break;
                    case 1:
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        SettingsDialog settingsDialog = new SettingsDialog();
                        settingsDialog.show(transaction, "dialog");
                        break;
                    default:
                        break;
                }
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        // about
        final RecyclerView aboutRV = findViewById(R.id.recycle_view_about);
        aboutRV.setNestedScrollingEnabled(false);
        aboutRV.setLayoutManager(new LinearLayoutManager(this));
        final AboutAdapter aboutAdapter = new AboutAdapter(this);
        aboutRV.setAdapter(aboutAdapter);
        aboutAdapter.setOnItemClickListener(new AboutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows by position: 0 opens the app's store listing, 1 shares that listing's
                // address, 2 starts a feedback email, 3 opens the developer page for the stored
                // developer id, and 4 shows the about dialog.
                switch (position) {
                    case 0:
                        AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        break;
                    case 1:
                        AppUtils.shareText(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        break;
                    case 2:
                        AppUtils.sendFeedbackEmail(activity);
                        break;
                    case 3:
                        AppUtils.openUrl(activity, "https://play.google.com/store/apps/developer?id=" + settings.getDeveloperId());
                        break;
                    case 4:
                        showAboutDialog();
                        break;
                    default:
                        break;
                }
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Creates the three fragments in tab-index order and keeps references to them for the search
     * and back handlers. The offscreen limit equals the page count of 3, so every page stays alive
     * across tab switches. The page listener is added after the direct selectTab call, so that
     * call styles the initial tab.
     */
    public final void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        SearchPagerAdapter searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        List<Fragment> pages = new ArrayList<>();

        discoverFragment = new DiscoverFragment();
        searchFragment = new SearchFragment();
        moreFragment = new MoreFragment();

        pages.add(discoverFragment);
        pages.add(searchFragment);
        pages.add(moreFragment);

        List<String> pageTitles = new ArrayList<>();
        pageTitles.add("Top");
        pageTitles.add("Search");
        pageTitles.add("More");

        searchPagerAdapter.setFragments(pages, pageTitles);

        viewPager.setAdapter(searchPagerAdapter);
        viewPager.setCurrentItem(TAB_DISCOVER);
        viewPager.setOffscreenPageLimit(searchPagerAdapter.getCount());
        selectTab(TAB_DISCOVER);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void findBannerContainer() {
        bannerContainer = findViewById(R.id.banner_footer);
    }

    /**
     * Keeps one entry per keyword: an existing match is deleted and the keyword is reinserted with
     * the next id from the stored counter. Example: with a count of 5, searching "cats" again
     * removes the old "cats" row, inserts it with id 5 and raises the count to 6. The history
     * broadcast is sent last.
     */
    public void saveSearchHistory(String query) {
        SearchHistoryDb searchHistoryDb = new SearchHistoryDb(activity);
        SearchHistoryItem searchHistoryItem = searchHistoryDb.findByKeyword(query);
        if (searchHistoryItem != null) {
            searchHistoryDb.delete(searchHistoryItem);
        }

        searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setKeyword(query);
        searchHistoryItem.setId(settings.getSearchCount());

        settings.setSearchCount(settings.getSearchCount() + 1);
        searchHistoryDb.insert(searchHistoryItem);
        MainActivity.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_SEARCH_HISTORY_NULL"));
    }

    /**
     * Launch ad modes 0, 1 and 2 each show the loading dialog and request an interstitial; any
     * other value shows nothing. The ad itself appears later, from onInterstitialAdReady.
     */
    public final void showAdOnLaunch() {
        if (this.settings.getLaunchAdMode() == 0) {
            showLoadingDialog();
            loadInterstitial();
        } else if (this.settings.getLaunchAdMode() == 1) {
            showLoadingDialog();
            loadInterstitial();
        } else if (this.settings.getLaunchAdMode() == 2) {
            showLoadingDialog();
            loadInterstitial();
        }
    }

    /**
     * Follows the same pattern keyed on the search ad mode; maybeShowAdsOnBack calls it.
     */
    public final void showAdOnSearch() {
        if (this.settings.getSearchAdMode() == 0) {
            showLoadingDialog();
            loadInterstitial();
        } else if (this.settings.getSearchAdMode() == 1) {
            showLoadingDialog();
            loadInterstitial();
        } else if (this.settings.getSearchAdMode() == 2) {
            showLoadingDialog();
            loadInterstitial();
        }
    }

    /**
     * Requests an interstitial and dismisses the loading dialog right after the request returns.
     * Showing the ad happens in onInterstitialAdReady once loading finishes.
     */
    public final void loadInterstitial() {

        IronSource.loadInterstitial();
        dismissLoadingDialog();
        Log.e("MainActivity", "loadInterstitialAdsIronSource 0001");
    }

    /**
     * The state list maps the selected state to the primary color and every other state to the
     * normal menu color. The empty state set matches anything, so it must stay last. selectTab
     * sets the labels' selected flags, and icons are tinted separately by applyBottomIconColors.
     */
    public final void applyBottomNavColors(ColorScheme colorScheme) {
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{colorScheme.getPrimaryColor(), ContextCompat.getColor(this, R.color.menu_bottom_content_normal)});

        bottomDiscoverText.setTextColor(colorStateList);
        bottomSearchText.setTextColor(colorStateList);
        bottomMoreText.setTextColor(colorStateList);
        applyBottomIconColors(colorScheme);
    }

    /**
     * Unlike search, this fills the bar without running the search fragment's search or saving
     * history. It still closes the dim overlay, keyboard and suggestion list and switches the
     * fragment to its country view.
     */
    public void showSearchText(String query) {
        // As in search, setText below must not start a new suggestion load.
        this.suppressSuggestions = true;
        if (this.suggestionTask != null) {
            suggestionTask.cancel();
            suggestionTask = null;
        }
        clearButton.setVisibility(View.VISIBLE);
        animateDimAlpha(150, 0, null);
        searchBar.setText(query);
        searchFragment.showCountryView();
        searchBar.clearFocus();
        suggestionAdapter.setItems(new ArrayList<SearchSuggestion>());
        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    /**
     * Moves the pager and restyles for the tab: the search tab shows the floating bar and pins the
     * toolbar, while the other two hide the bar and let the toolbar scroll. Positions outside 0 to
     * 2 only move the pager and update currentTab.
     */
    public final void selectTab(int position) {
        viewPager.setCurrentItem(position);
        currentTab = position;

        switch (currentTab) {
            case 0:
                enableToolbarScroll();
                floatingSearchView.setVisibility(View.GONE);
                applyBottomIconColors(colorScheme);
                bottomDiscoverText.setSelected(true);
                bottomSearchText.setSelected(false);
                bottomMoreText.setSelected(false);
                break;
            case 1:
                floatingSearchView.setVisibility(View.VISIBLE);
                disableToolbarScroll();
                applyBottomIconColors(colorScheme);
                bottomDiscoverText.setSelected(false);
                bottomSearchText.setSelected(true);
                bottomMoreText.setSelected(false);
                break;
            case 2:
                enableToolbarScroll();
                applyBottomIconColors(colorScheme);
                floatingSearchView.setVisibility(View.GONE);
                bottomDiscoverText.setSelected(false);
                bottomSearchText.setSelected(false);
                bottomMoreText.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * On Lollipop and later the window draws its own system bar background, translucent status is
     * cleared and the status bar takes the scheme's color; older versions keep the default.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void applyStatusBarColor(ColorScheme colorScheme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(colorScheme.getStatusBarColor());
        }
    }


    /**
     * Launch ads are skipped entirely when ads are removed.
     */
    public void checkAdsOnLaunch() {
        if (!this.settings.isAdsRemoved()) {
            showAdOnLaunch();
        }
    }

    public final void maybeShowAdsOnBack() {

        // backAdCount works as a once-only flag: the ad runs only while it is 0, and HomeActivity
        // sets it back at each launch.
        if (this.settings.getBackAdCount() == 0) {
            showAdOnSearch();
            this.settings.setBackAdCount(1);
        }
    }

    /**
     * Animates the bar's left margin from its current value to 0 over 300 ms while the dim fades
     * from 0 to 150. The back button appears as the animation starts.
     */
    public final void expandSearchBar() {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingSearchView.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.leftMargin = (int) animation.getAnimatedValue();
                floatingSearchView.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                backButton.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
        animateDimAlpha(0, 150, null);
    }

    /**
     * Reverses expandSearchBar: the margin goes to the actionbar_default_size dimension, the back
     * button hides at the start, and the dim fades from 150 to 0. Starting from the current margin
     * lets a collapse begun mid-expand continue from where the bar is.
     */
    public final void collapseSearchBar() {
        int actionbarSize = getResources().getDimensionPixelOffset(R.dimen.actionbar_default_size);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingSearchView.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, actionbarSize);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.leftMargin = (int) animation.getAnimatedValue();
                floatingSearchView.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                backButton.setVisibility(View.GONE);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
        animateDimAlpha(150, 0, null);
    }

    /**
     * Cancels any pending load so only the newest one is held in suggestionTask. The new task
     * fetches suggestions in HistoryLoadTask's doInBackground and hands them to the adapter in
     * onPostExecute.
     */
    public final void loadSearchSuggestions(final String query) {
        if (this.suggestionTask != null) {
            suggestionTask.cancel();
            suggestionTask = null;
        }
        suggestionTask = new HistoryLoadTask(this) {

            List<SearchSuggestion> results = new ArrayList<>();

            @Override
            public void doInBackground() {
                this.results = SuggestionLoader.loadSuggestions(query);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                suggestionAdapter.setItems(this.results);
            }
        };
        suggestionTask.start();
    }
    /**
     * Runs on a new thread. A null or empty versionApp skips the check. Otherwise the first
     * ';'-separated field is parsed as an integer: "7;x" gives 7, which is nonzero, so the update
     * dialog opens, cannot be cancelled, and receives the full string as strVersionApp; "0;x"
     * shows nothing. A non-numeric first field throws, and the exception is caught and only
     * printed.
     */
    public final void checkForUpdates() {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(versionApp)) {
                        try {
                            int version = Integer.parseInt(versionApp.split(";")[0]);
                            if (version != 0){
                                final UpdateDialog updateDialog = new UpdateDialog();
                                Bundle sendBundle = new Bundle();
                                sendBundle.putString("strVersionApp", versionApp);
                                updateDialog.setArguments(sendBundle);
                                updateDialog.setCancelable(false);
                                updateDialog.show(getSupportFragmentManager(), "dialogupdates");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
    }

    /**
     * Uses the device's advertiser id as the IronSource user id.
     */
    public final void initIronSourceWithAdvertiserId () {
        // Initializing the SDK with AdvertiserId
        initIronSource(appKey, IronSource.getAdvertiserId(this));
    }
    /**
     * Finds the banner footer before initIronSource, which either hides it or loads a banner into
     * it. The SDK's integration check runs first and network-state tracking is switched on after
     * init.
     */
    public final void firstInitIronsourceAds() {
        Log.e("MainActivity ", "firstInitIronsourceAds 01");
        IntegrationHelper.validateIntegration(this);
        findBannerContainer();
        initIronSourceWithAdvertiserId();
        IronSource.getAdvertiserId(this);
        IronSource.shouldTrackNetworkState(this, true);
    }
    /**
     * Suppresses and cancels suggestion loading before setText so the watcher starts no new load.
     * It then fades the dim, shows the country view, asks the search fragment to search, and hides
     * the keyboard and suggestion list. History is saved last.
     */
    public void search(String query) {
        this.suppressSuggestions = true;
        if (this.suggestionTask != null) {
            suggestionTask.cancel();
            suggestionTask = null;
        }
        animateDimAlpha(150, 0, null);
        searchBar.setText(query);
        searchFragment.showCountryView();
        searchFragment.search(query);
        searchBar.clearFocus();
        suggestionAdapter.setItems(new ArrayList<SearchSuggestion>());
        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

        saveSearchHistory(query);
    }

    /**
     * Builds the about dialog in code, with the app name and version in a vertical layout. Buttons
     * are tinted after show because an AlertDialog creates its buttons only when shown.
     */
    public final void showAboutDialog() {
        final AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this.activity);
        aboutDialog.setTitle("About");

        LinearLayout linearLayout = new LinearLayout(this.activity);
        // The padding is in pixels.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(80, 50, 50, 0);
        TextView txtName = new TextView(this.activity);
        txtName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txtName.setTextColor(android.graphics.Color.BLACK);
        txtName.setTextSize(18.0f);
        txtName.setText("" + this.activity.getResources().getString(R.string.app_name));

        TextView txtVersion = new TextView(this.activity);
        txtVersion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txtVersion.setTextColor(android.graphics.Color.BLACK);
        txtVersion.setTextSize(16.0f);
        try {
            PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            txtVersion.setText("Version : " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        linearLayout.addView(txtName);
        linearLayout.addView(txtVersion);
        aboutDialog.setView(linearLayout);
        aboutDialog.setPositiveButton("Ok", null);

        final AlertDialog dialog = aboutDialog.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorScheme.getPrimaryColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorScheme.getPrimaryColor());
    }


    /**
     * Exit clears the foreground flag and finishes; Ok dismisses the dialog and opens the store
     * listing. The dialog can be cancelled, which leaves the app open.
     */
    public void showExitDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate for us")
                .setMessage(this.activity.getResources().getString(R.string.exit_app_messager))
                .setCancelable(true)
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        MainActivity.this.settings.setForeground(false);
                        MainActivity.this.finish();
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        AppUtils.openUrl(MainActivity.this.activity, "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorScheme.getPrimaryColor());
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorScheme.getPrimaryColor());
    }
    /**
     * Does nothing when the dialog was never built or is already hidden, so each ad callback may
     * call it without checks.
     */
    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
    }

    /**
     * Does nothing before createLoadingDialog has run.
     */
    public final void showLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }
    }
    /**
     * Request code 1234 is the overlay-permission request made in onCreate. On Android 6 and
     * later, a missing permission reopens the settings screen with the same code, so each return
     * without granting asks again. Once the permission is granted, ServiceFloating starts at once
     * and PlayerServiceSearchOnline starts after startFloatingService's delay.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode,
                resultCode,
                data);

        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check if the permission is already available.
                if (!Settings.canDrawOverlays(this)) {
                    // Permission is not available
                    startActivityForResult(
                            new Intent(
                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + getPackageName())
                            ),
                            1234
                    );
                } else {
                    // SYSTEM_ALERT_WINDOW permission is available
                    startService(new Intent(MainActivity.this, ServiceFloating.class));
                    startFloatingService();
                }
            }
        }
    }

    /**
     * Every tab first closes an open drawer, and a positive float mode broadcasts the float-show
     * action carrying that mode instead of leaving. Otherwise, with ads removed, a positive close
     * mode finishes the activity and any other close mode sends the notification-close action.
     * With ads, the discover tab shows the exit dialog, while the more and search tabs show it
     * only when their fragment allows.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (currentTab == TAB_DISCOVER) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (settings.getFloatMode() > 0) {
                Intent intent = new Intent("action.welvabex.playings.INTENT_FLOAT_SHOW");
                intent.putExtra("showFloat", settings.getFloatMode());
                sendBroadcast(intent);
            } else {
                if (settings.isAdsRemoved()) {
                    if (this.settings.getCloseMode() > 0) {
                        finish();
                    } else {
                        sendBroadcast(new Intent("action.welvabex.playings.ACTION_NOTIFICATION_CLOSE"));
                    }
                } else {
                    showExitDialog();
                }
            }
        } else if (currentTab == TAB_MORE) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (settings.getFloatMode() > 0) {
                Intent intent = new Intent("action.welvabex.playings.INTENT_FLOAT_SHOW");
                intent.putExtra("showFloat", settings.getFloatMode());
                sendBroadcast(intent);
            } else {
                if (settings.isAdsRemoved()) {
                    if (this.settings.getCloseMode() > 0) {
                        finish();
                    } else {
                        sendBroadcast(new Intent("action.welvabex.playings.ACTION_NOTIFICATION_CLOSE"));
                    }
                } else {

                    // When the fragment declines, back does nothing on this tab.
                    if (moreFragment.shouldShowExitDialog()) {
                        showExitDialog();
                    }
                }
            }
        } else if (currentTab == TAB_SEARCH) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (settings.getFloatMode() > 0) {
                Intent intent = new Intent("action.welvabex.playings.INTENT_FLOAT_SHOW");
                intent.putExtra("showFloat", settings.getFloatMode());
                sendBroadcast(intent);
            } else if (searchBar.isFocused() || !TextUtils.isEmpty(searchQuery)) {
                searchQuery = "";
                searchBar.setText("");
                searchBar.clearFocus();
                collapseSearchBar();
                clearButton.setVisibility(View.GONE);
                searchFragment.showSearchView();
            } else if (settings.isAdsRemoved()) {
                if (settings.getCloseMode() > 0) {
                    finish();
                } else {
                    sendBroadcast(new Intent("action.welvabex.playings.ACTION_NOTIFICATION_CLOSE"));
                }
            } else if (searchFragment.isSearchEnabled()) {
                showExitDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Selecting through the bar also moves the pager, whose listener then calls selectTab with
        // the page already current.
        switch (v.getId()) {
            case R.id.ll_bottom_discover:
                selectTab(TAB_DISCOVER);
                break;
            case R.id.ll_bottom_search:
                selectTab(TAB_SEARCH);
                break;
            case R.id.ll_bottom_more:
                selectTab(TAB_MORE);
                break;
            default:
                break;
        }
    }

    /**
     * Setup order matters. Settings come before everything that reads them, and the bottom bar and
     * app bar are bound before setupViewPager, whose selectTab uses them along with the floating
     * bar from setupSearchBar. setupDrawer precedes applyColorScheme, which tints navHeader, and
     * the loading dialog exists before checkAdsOnLaunch. The receiver is registered after the
     * views its handlers use are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        settings = new AppSettings(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // activity aliases this and is what listeners and dialogs pass as their context.
        activity = this;
        colorScheme = settings.getColorScheme();

        // Marks the app as in the foreground; onPause, onDestroy and the exit dialog clear the
        // flag again.
        settings.setForeground(true);
        AppUtils.requestNetworkAndStoragePermissions(this);

        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showNoNetworkToast(this);
        }

        // Used by search and showSearchText to hide the keyboard.
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // register a test device for Facebook ads
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        bindBottomNav();
        findAppBar();
        setupSearchBar();
        setupDrawer();
        setupViewPager();
        applyColorScheme();
        createLoadingDialog();
        //init Ironsource Ads
        firstInitIronsourceAds();
        checkAdsOnLaunch();
        registerActionReceiver();
        // launch float background when we open app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the permission is already available.
            if (!Settings.canDrawOverlays(this)) {
                // Permission is not available
                startActivityForResult(
                        new Intent(
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + getPackageName())
                        ),
                        1234
                );
            } else {
                // SYSTEM_ALERT_WINDOW permission is available
                startService(new Intent(MainActivity.this, ServiceFloating.class));
                // The floating service starts at once; PlayerServiceSearchOnline follows after the
                // delay in startFloatingService.
                startFloatingService();
            }
        } else {
            // android version < 23
            startService(new Intent(MainActivity.this, ServiceFloating.class));
            startFloatingService();
        }

        // Without extras, versionApp stays empty and checkForUpdates does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            versionApp = bundle.getString("strVersionApp");
        }

        checkForUpdates();
    }

    /**
     * Clears the foreground flag and unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings.setForeground(false);
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.e(tag, "AdClicked = " + IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdClosed() {
        // Both closing and failing to load dismiss the loading dialog so it does not stay on
        // screen.
        dismissLoadingDialog();
        Log.e(tag, "AdClosed = " + IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        dismissLoadingDialog();
        Log.e(tag + " ", "AdLoadFailed Failed = " + IronSource.isInterstitialReady());
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.e(tag + " ", "AdOpened = " + IronSource.isInterstitialReady());
    }

    /**
     * Any loaded interstitial is shown here when the search ad mode is 0, 1 or 2, whichever path
     * requested it; other modes leave it loaded but unshown.
     */
    @Override
    public void onInterstitialAdReady() {
        Log.e(tag, "onInterstitialAdReady 0002");

        if (this.settings.getSearchAdMode() == 0) {
            showInterstitial();
        } else if (this.settings.getSearchAdMode() == 1) {
            showInterstitial();
        } else if (this.settings.getSearchAdMode() == 2) {
            showInterstitial();
        }
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.e(tag, "ShowFailed = " + IronSource.isInterstitialReady());
        dismissLoadingDialog();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.e(tag, "AdShowSucceeded = " + IronSource.isInterstitialReady());
    }

    @Override
    public void onPause() {
        super.onPause();
        settings.setForeground(false);
    }

    /**
     * Each resume with ads enabled starts both services when the overlay permission is held, or
     * unconditionally below Android 6; with ads removed, nothing starts here.
     */
    @Override
    public void onResume() {
        super.onResume();
        settings.setForeground(true);

        if (!settings.isAdsRemoved()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check if the permission is already available.
                if (Settings.canDrawOverlays(this)) {
                    startService(new Intent(MainActivity.this, ServiceFloating.class));
                    startService(new Intent(activity, PlayerServiceSearchOnline.class));
                }
            } else {
                // android version < 23
                startService(new Intent(MainActivity.this, ServiceFloating.class));
                startService(new Intent(activity, PlayerServiceSearchOnline.class));
            }
        }
    }

    public final  void hideBanner() {
        destroyBanner();
    }

    /**
     * Tints the current tab's icon with the primary color and the other two with the normal menu
     * color; a currentTab outside 0 to 2 leaves all three unchanged.
     */
    public final void applyBottomIconColors(ColorScheme colorScheme) {
        if (currentTab == TAB_DISCOVER) {
            bottomDiscoverIcon.setColorFilter(colorScheme.getPrimaryColor());
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (currentTab == TAB_SEARCH) {
            bottomDiscoverIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(colorScheme.getPrimaryColor());
            bottomMoreIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (currentTab == TAB_MORE) {
            bottomDiscoverIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomSearchIcon.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            bottomMoreIcon.setColorFilter(colorScheme.getPrimaryColor());
        }
    }

    /**
     * Rereads the stored scheme so a theme pick takes effect after its broadcast, then recolors
     * the status bar, toolbar, bottom bar and drawer header. navHeader must already be bound by
     * setupDrawer.
     */
    public void applyColorScheme() {

        colorScheme = settings.getColorScheme();
        applyStatusBarColor(colorScheme);
        toolbar.setBackgroundColor(colorScheme.getPrimaryColor());
        applyBottomNavColors(colorScheme);
        navHeader.setBackgroundColor(colorScheme.getPrimaryColor());
    }

    /**
     * Shows only when the SDK reports an interstitial ready; otherwise it only logs.
     */
    public void showInterstitial() {
        if (IronSource.isInterstitialReady()) {
            Log.e(tag, "showInterstitial 777");
            IronSource.showInterstitial();

        }
        Log.e(tag, "ready 99 = " + IronSource.isInterstitialReady());
    }

    /**
     * Waits 1.5 seconds in the task's background step, then starts PlayerServiceSearchOnline from
     * onPostExecute.
     */
    public final void startFloatingService(){
        new HistoryLoadTask(this) {

            @Override
            public void doInBackground() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                MainActivity.this.startService(new Intent(activity, PlayerServiceSearchOnline.class));
            }
        }.start();
    }

    /**
     * Creates a standard-size banner that fills the footer, attaches a listener and requests a
     * load. The footer becomes visible only when a banner loads; a failed load only logs and
     * leaves the footer's visibility as it was.
     */
    public final void loadBanner() {
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 draws the banner beneath any other children of the footer.
        bannerContainer.addView(bannerLayout, 0, layoutParams);
        if (bannerLayout != null) {
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d("MainActivity", "onBannerAdLoaded");
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d("MainActivity", "onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d("MainActivity", "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d("MainActivity", "onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d("MainActivity", "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d("MainActivity", "onBannerAdLeftApplication");
                }
            });

            IronSource.loadBanner(bannerLayout);
        } else {
            Toast.makeText(MainActivity.this, "Banner null", Toast.LENGTH_LONG).show();
        }
    }
}
