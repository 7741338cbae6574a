/*
 * Runs a two-tab search screen for video and playlist results, together with a stored search
 * history list and a set of tag chips built from a fixed string. initViews, run from onCreateView,
 * builds the pager, history, tags and loading dialog, then sets initialized, runs an empty search,
 * applies colors and registers a broadcast receiver on the activity. A history row or tag click
 * sends its text to search, shows it through MainActivity.showSearchText and stores it with
 * saveHistoryAndSearch. Broadcasts either re-apply the color scheme or reload history.
 * showSearchView also starts the IronSource SDK and may load an interstitial, showing a loading
 * dialog until a listener callback dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment implements InterstitialListener {

    /**
     * The last query accepted by search, or set by a tag or history click. onPageSelected reuses
     * it, so switching tabs reruns the same query on the newly shown tab. It stays null until
     * initViews runs search("").
     */
    public String query;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SearchPagerAdapter pagerAdapter;
    /**
     * The same instances are handed to the pager adapter, so search calls reach the fragments
     * shown in the tabs.
     */
    public VideoSearchFragment videoFragment;
    public PlaylistSearchFragment playlistFragment;
    /**
     * getDefaultTags splits on ';', one tag per entry.
     */
    public String defaultTags = "Roya Blood;Red Hot Chili Peppers;RaeLynn;Reba McEntire;The Rolling Stones;Soundtrack;Sam Hunt;Shawn Mendes;SZA;Sound Track;Sia;Sam Smith;" +
            "Scotty McCreery;Sir Sly;Skillet;Shinedown;Queen;Quality Control;Rae Sremmurd;Rihanna";
    public Activity activity;
    public TagFlowLayout tagLayout;
    public TagAdapter<String> tagAdapter;
    public LayoutInflater inflater;
    public AppSettings searchSettings;
    /**
     * search ignores every call while this is false, which covers any call made before initViews
     * has built the pager and fragments.
     */
    public boolean initialized = false;
    public View tabDivider;
    public View searchView;
    public View countryView;
    /**
     * Guards showCountryView so repeated calls do nothing until showSearchView resets it to false.
     */
    public boolean countryShown = false;

    public ArrayList<SearchHistoryItem> historyList;
    public RecyclerView historyRecyclerView;
    public SearchHistoryDb historyDb;
    public HistoryAdapter historyAdapter;
    public View historyLayout;
    public AlertDialog loadingDialog;
    public final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Handles only the two actions added in registerReceiver. The color action re-applies the
     * scheme, and the history action reloads the stored list.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE")) {
                // change color style
                updateColors();
            } else if (action.equals("action.welvabex.playings.INTENT_SEARCH_HISTORY_NULL")) {
                loadHistory();
            }
        }
    };

    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_search, container, false);

        initViews(view);
        return view;
    }

    /**
     * Registered on the activity, not the fragment. onDestroy unregisters it from that same activity.
     */
    public final void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE");
        intentFilter.addAction("action.welvabex.playings.INTENT_SEARCH_HISTORY_NULL");
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activity.unregisterReceiver(receiver);
    }

    public void initViews(View view) {

        // Every later helper reads this field, so it has to be set before initViewPager and the
        // other init calls below.
        activity = getActivity();
        searchSettings = new AppSettings(activity);
        searchView = view.findViewById(R.id.view_search);
        countryView = view.findViewById(R.id.view_country);
        // init default tab search video
        initViewPager(view);

        // init history search
        initHistory(view);

        // init default tags search
        initTags(view);

        // init loading dialog
        initLoadingDialog();
        // Set before search("") so that the first search is not ignored. updateColors runs after
        // the pager and history are built, since it touches tabDivider, tabLayout and
        // historyAdapter.
        initialized = true;

        search("");
        updateColors();
        registerReceiver();
    }

    public boolean isSearchEnabled() {
        return true;
    }

    public void search(String query) {

        if (initialized) {
            this.query = query;

            // Index 0 is the video tab and 1 is the playlist tab, matching the order fragments are
            // added in initViewPager. Any other index runs no search.
            switch (viewPager.getCurrentItem()) {
                case 0:
                  /* Video tab */
                    videoFragment.search(query);
                    break;
                case 1:
                    playlistFragment.search(query);
                    break;
            }

        }
    }

    public final void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewpager);

        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());

        // fragments and titles are parallel lists: titles.get(i) labels the tab for
        // fragments.get(i).
        List<Fragment> fragments = new ArrayList<>();

        videoFragment = new VideoSearchFragment();
        playlistFragment = new PlaylistSearchFragment();

        fragments.add(videoFragment);
        fragments.add(playlistFragment);

        List<String> titles = new ArrayList<>();
        titles.add("Video");
        titles.add("Playlist");

        pagerAdapter.setFragments(fragments, titles);

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Pages within this many positions of the current one are kept alive. With the two pages
        // added here, both fragments survive tab switches and keep their results.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                  /* Video tab */
                        videoFragment.search(query);
                        break;
                    case 1:
                        playlistFragment.search(query);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // set up tab layout
        tabLayout = view.findViewById(R.id.tab_layout);
        // autoRefresh false means the tabs are built from the adapter now and are not rebuilt
        // automatically if its content changes later.
        tabLayout.setupWithViewPager(viewPager, false);
        tabDivider = view.findViewById(R.id.view_tab_divider);

    }

    /**
     * Only stores the keyword; callers run search themselves first. Deleting a matching entry
     * first keeps a keyword from being stored twice on this path. Ids come from a counter in
     * settings: if it reads 7, the item gets id 7 and the counter becomes 8.
     */
    public void saveHistoryAndSearch(final String keyWord) {

        // delete old key search from history
        SearchHistoryItem oldItem = historyDb.findByKeyword(keyWord);
        if (oldItem != null) {
            historyDb.delete(oldItem);
        }

        // create history item
        SearchHistoryItem item = new SearchHistoryItem();
        item.setKeyword(keyWord);
        item.setId(searchSettings.getHistoryId());
        searchSettings.setHistoryId(searchSettings.getHistoryId() + 1);

        historyDb.insert(item);

        // reload history
        loadHistory();

    }

    public void loadHistory() {

        // The list is replaced with an empty one at once, and doInBackground later swaps in the
        // stored items.
        historyList = new ArrayList<>();
        // doInBackground reads every stored item. onPostExecute then passes them to the adapter
        // and sets the section's visibility.
        new HistoryLoadTask(activity) {

            @Override
            public void doInBackground() {
                historyList = historyDb.getAll();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                historyAdapter.setItems(historyList);

                // An empty history hides the whole history section, including its clear button.
                if (historyList.size() <= 0) {
                    historyLayout.setVisibility(View.GONE);
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        }.start();

    }

    public void initHistory(View view) {

        historyLayout = view.findViewById(R.id.layout_search_history);
        historyDb = new SearchHistoryDb(activity);
        historyAdapter = new HistoryAdapter(activity);

        // init history list
        historyRecyclerView = view.findViewById(R.id.recycler_view_history_search);
        historyRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(layoutManager);

        historyAdapter.setOnItemClickListener(new HistoryAdapter.HistoryItemListener() {

            @Override
            public void onItemClick(View view, int position) {
                // History keywords are trimmed before use. Tag text is used as it stands.
                query = historyAdapter.getItems().get(position).getKeyword().trim();
                search(query);
                ((MainActivity) activity).showSearchText(query);
                countryView.setVisibility(View.GONE);
                saveHistoryAndSearch(query);
            }
        });

        historyRecyclerView.setAdapter(historyAdapter);

        // clear history search
        TextView clearButton = view.findViewById(R.id.txt_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After clearing, the reload finds no items and so hides the history section.
                historyDb.clear();
                loadHistory();
            }
        });

        // load history
        loadHistory();
    }


    public void initTags(View view) {
        inflater = LayoutInflater.from(activity);
        tagLayout = view.findViewById(R.id.id_flowlayout);

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                query = tagAdapter.getItem(position);
                search(query);
                ((MainActivity) activity).showSearchText(query);
                countryView.setVisibility(View.GONE);
                saveHistoryAndSearch(query);
                return true;
            }
        });

        initTrendingTags();
    }

    public final ArrayList<String> getDefaultTags() {

        ArrayList<String> tags = new ArrayList<>();
        // Each ';'-separated entry becomes one tag. String.split drops trailing empty strings, so
        // a final ';' would add no blank tag.
        Collections.addAll(tags, defaultTags.split(";"));
        return tags;
    }

    /**
     * Reads the scheme again on each call, so a color broadcast picks up the current setting. The
     * tag adapter is rebuilt because each tag view captures the scheme when it is created.
     */
    public final void updateColors() {
        ColorScheme colorScheme = searchSettings.getColorScheme();
        tabDivider.setBackgroundColor(colorScheme.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(colorScheme.getPrimaryColor());

        tabLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        historyAdapter.notifyDataSetChanged();
        initTrendingTags();
    }

    public final void initTrendingTags() {
        // Captured once for this adapter. Tag views never see a later scheme unless
        // initTrendingTags runs again.
        final ColorScheme colorScheme = searchSettings.getColorScheme();
        tagAdapter = new TagAdapter<String>(getDefaultTags()) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {

                // The view is inflated against tagLayout for layout params but not attached. The
                // flow layout adds the returned view itself.
                View layout = inflater.inflate(R.layout.item_search_trending, tagLayout, false);

                TextView nameView = layout.findViewById(R.id.txt_name);
                nameView.setText(tag);

                View root = layout.findViewById(R.id.root);

                nameView.setTextColor(colorScheme.getPrimaryColor());
                root.setBackground(AppUtils.createButtonBackground(activity, colorScheme));

                return layout;
            }
        };

        tagLayout.setAdapter(tagAdapter);
    }

    public final void showLoadingDialog() {
        // No-op until initLoadingDialog has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void initLoadingDialog() {

        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.view_dialog_loading, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the user cannot dismiss it. Only dismissLoadingDialog, called from
        // the ad callbacks, closes it.
        builder.setCancelable(false);
        builder.setView(dialogLayout);

        loadingDialog = builder.create();

        // A transparent window background lets only the loading layout show, without the default
        // dialog frame.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Resets countryShown, hides searchView and shows countryView. It then initializes the ad SDK
     * on every call before deciding whether to load an interstitial.
     */
    public void showSearchView() {

        countryShown = false;
        searchView.setVisibility(View.GONE);
        countryView.setVisibility(View.VISIBLE);

        initIronSourceAds();

        maybeShowInterstitial();
    }

    public void showCountryView() {

        if (!countryShown) {

            countryShown = true;
            searchView.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.GONE);
        }
    }

    public final void showInterstitialIfNeeded() {
        // Network values 0, 1 and 2 each show the loading dialog and request an interstitial. Any
        // other value does neither.
        if (searchSettings.getInterstitialNetwork() == 0) {
            showLoadingDialog();
            loadInterstitial();
        } else if (searchSettings.getInterstitialNetwork() == 1) {
            showLoadingDialog();
            loadInterstitial();
        } else if (searchSettings.getInterstitialNetwork() == 2) {
            showLoadingDialog();
            loadInterstitial();
        }
    }

    public final void maybeShowInterstitial() {
        // State 0 allows one attempt and is then set to 1, so later calls do nothing until the
        // state is set back to 0.
        if (searchSettings.getSearchAdState() == 0) {
            showInterstitialIfNeeded();
            searchSettings.setSearchAdState(1);
        }
    }

    public final void initIronSourceSdk(String appKey, String userId) {
        // The listener is set before init so that load and show results come back to this
        // fragment's callbacks.
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);
        IronSource.init(activity, appKey);
    }

    public final void initIronSource() {
        // The device's advertiser id is used as the SDK user id.
        initIronSourceSdk(appKey, IronSource.getAdvertiserId(activity));
    }

    public final void initIronSourceAds() {
        Log.e("SearchFrangment", "firstInitIronsourceAds 222");
        IntegrationHelper.validateIntegration(activity);

        initIronSource();

        IronSource.getAdvertiserId(activity);
        // Asks the SDK to watch connectivity changes for this activity.
        IronSource.shouldTrackNetworkState(activity, true);
    }

    public final void loadInterstitial() {
        // The outcome arrives later through onInterstitialAdReady or onInterstitialAdLoadFailed,
        // and both close the loading dialog.
        IronSource.loadInterstitial();
        Log.e("SearchFragment", "loadInterstitialAdsIronSource 0");

    }

    @Override
    public void onInterstitialAdReady() {
        Log.e("SearchFrangment", "onInterstitialAdReady showInterstitial 444");
        // The dialog is closed before the ad is shown. isInterstitialReady is checked again so
        // showInterstitial is only called when the SDK reports an ad ready.
        dismissLoadingDialog();
        if (IronSource.isInterstitialReady()) {
            Log.e("SearchFrangment", "onInterstitialAdReady showInterstitial 222");
            IronSource.showInterstitial();
        }

        Log.e("SearchFrangment", "ready search= " + IronSource.isInterstitialReady());

    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.e("SearchFrangment", "onInterstitialAdShowFailed 222");
        dismissLoadingDialog();
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.e("SearchFrangment", "onInterstitialAdLoadFailed 222");
        dismissLoadingDialog();
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.e("SearchFrangment", "onInterstitialAdOpened 222");
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.e("SearchFrangment", "onInterstitialAdClosed 222");
        // Closing the ad dismisses the dialog again. dismissLoadingDialog does nothing if it is
        // already hidden.
        dismissLoadingDialog();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.e("SearchFrangment", "onInterstitialAdShowSucceeded 222");
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.e("SearchFrangment", "onInterstitialAdClicked 222");
    }
}
