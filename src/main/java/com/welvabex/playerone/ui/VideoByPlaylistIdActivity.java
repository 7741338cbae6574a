/*
 * Shows the videos of one playlist in a scrolling list and loads more as the user nears the end.
 * The first load depends on the settings' source type. Type 1 loads the playlist directly. Type 2
 * chains three steps: it downloads a page URL, resolves it, then reads videos from it, with
 * messageHandler carrying the second and third steps onto the main thread. Every load goes through
 * currentTask, cancelling the previous one first. Each result sets nextPageToken, which
 * loadNextPage hands to a PlaylistLoadTask, while isLoading keeps the scroll listener from
 * starting overlapping page loads.
 */
package com.welvabex.playerone.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.PlaylistObject;
import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorScheme;
import unnamed.HistoryLoadTask;
import unnamed.PageDownloader;
import unnamed.PageResolver;
import unnamed.PlaylistLoader;
import unnamed.PlaylistUrlHelper;
import unnamed.VideoListAdapter;

public class VideoByPlaylistIdActivity extends BaseAppCompatActivity {

    public Toolbar toolbar;
    public VideoListAdapter adapter;
    public AppSettings settings;

    public RecyclerView recyclerView;
    /**
     * How many rows before the last one the user may be when the next page is requested; see the
     * scroll listener.
     */
    public int visibleThreshold = 5;
    public int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page load is triggered until its onPostExecute. It stays true once no
     * next page token remains, which stops further triggers.
     */
    public boolean isLoading;
    public Activity activity;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;

    public ArrayList<VideoObject> videoList;

    public PlaylistObject playlistObject;
    /**
     * Continuation token from the last loaded page; null or empty means loadNextPage fetches
     * nothing more.
     */
    public String nextPageToken;
    /**
     * For source type 2, first holds the downloaded page URL, then the resolved URL that
     * loadPlaylistPage reads.
     */
    public String pageUrl;

    /**
     * The single load in progress; each loader cancels it before replacing it, so a stale task
     * never stays referenced here.
     */
    public HistoryLoadTask currentTask;

    /**
     * Bound to the main looper so the URL chain's later steps run on the UI thread: message 1
     * resolves pageUrl, and message 2 loads videos from it. Returning false lets the Handler's own
     * handleMessage see the message too.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resolvePageUrl();
                    break;
                case 2:
                    loadPlaylistPage();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        activity = this;

        // Without the extra, an empty PlaylistObject is used, and the title below falls back to
        // the default because TextUtils.isEmpty also treats null as empty.
        if (getIntent().hasExtra("playlistObject"))
            playlistObject = getIntent().getParcelableExtra("playlistObject");
        else
            playlistObject = new PlaylistObject();

        setTitle(!TextUtils.isEmpty(playlistObject.getTitle()) ? playlistObject.getTitle() : "PlayLists");

        settings = new AppSettings(activity);

        adapter =  new VideoListAdapter(this);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                totalItemCount = layoutManager.getItemCount();

                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and the last visible at position 15, 20 <= 15 + 5 holds,
                // so the next page loads; at position 14, 20 <= 19 fails and nothing happens.
                if (!isLoading
                        && totalItemCount
                        <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    isLoading = true;
                    loadNextPage();
                }
            }
        });

        adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the adapter's whole list plus the tapped position to
                // AppUtils.broadcastVideoList, not just the tapped video.
                AppUtils.broadcastVideoList(activity, adapter.getItems(), position);
            }
        });

        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        emptyView = findViewById(R.id.view_empty);
        // The empty view starts visible; the load handlers later toggle only emptyText inside it.
        emptyView.setVisibility(View.VISIBLE);

        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");

        applyTheme();
        loadData();

        registerHiddenAdsReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        unregisterReceiver(hiddenAdsReceiver);
    }

    private void registerHiddenAdsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.welvabex.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        registerReceiver(hiddenAdsReceiver, filter);
    }
    public BroadcastReceiver hiddenAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.welvabex.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(intent.getAction())) {

            }
        }
    };
    public final void applyTheme() {
        ColorScheme scheme = settings.getColorScheme();
        toolbar.setBackgroundColor(scheme.getPrimaryColor());
        applyStatusBarColor(scheme);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void applyStatusBarColor(ColorScheme scheme) {
        // Status bar colouring needs API 21, so on older devices only the toolbar gets the scheme
        // colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = getWindow();
        // The system paints the colour set by setStatusBarColor only when it draws the bar
        // background and the status bar is not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(scheme.getPrimaryDarkColor());
    }

    @Override
    public void onBackPressed() {
        // A positive float state is broadcast instead of closing, so in that case back leaves this
        // activity open.
        if (settings.getFloatState() > 0) {
            Intent intent = new Intent("action.welvabex.playings.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", settings.getFloatState());
            sendBroadcast(intent);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    public void loadData() {
        loadByMode();
    }

    public final void loadNextPage() {
        if (currentTask != null)
            currentTask.cancel();
        // A null placeholder row is appended, and the adapter is told after the current layout
        // pass via post; PlaylistLoadTask removes that row when the page arrives. With no token
        // there is nothing more to fetch, so isLoading stays true and scrolling triggers no
        // further loads.
        if (!TextUtils.isEmpty(nextPageToken)) {
            videoList.add(null);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemInserted(videoList.size() - 1);
                }
            });
            currentTask = new PlaylistLoadTask(this, activity);
            currentTask.start();
        } else {
            isLoading = true;
        }
    }

    public void loadByMode() {
        // Source types other than 1 and 2 start no load, leaving the list as created in onCreate.
        if (settings.getSourceType() == 1) {
            loadPlaylistVideos();
        } else if (settings.getSourceType() == 2) {
            loadFirstPageByUrl();
        }
    }

    public void resolvePageUrl() {
        // The resolver's result replaces pageUrl, and message 2 runs loadPlaylistPage on the main
        // thread, since that method touches views.
        new PageResolver(activity).resolve(pageUrl, new PlaylistLoader.UrlCallback() {
            @Override
            public void onResult(String url) {
                pageUrl = url;
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    public void loadFirstPageByUrl() {
        if (currentTask != null)
            currentTask.cancel();
        // Starts a fresh list and shows only the progress bar while the download and resolve chain
        // runs.
        videoList = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final String firstPageUrl = PlaylistUrlHelper.buildPlaylistUrl(settings, playlistObject.getId());
        currentTask = new HistoryLoadTask(activity) {
            @Override
            public void doInBackground() {
                // The downloaded result is stored as pageUrl, which resolvePageUrl then hands to
                // the resolver.
                pageUrl = PageDownloader.download(activity, firstPageUrl);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Message 1 continues the chain in resolvePageUrl.
                messageHandler.sendEmptyMessage(1);
            }
        };
        currentTask.start();
    }

    public void loadPlaylistPage() {
        if (currentTask != null)
            currentTask.cancel();
        videoList = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        currentTask = new HistoryLoadTask(activity) {
            @Override
            public void doInBackground() {

                // The callback replaces videoList and nextPageToken, which onPostExecute then
                // reads.
                PlaylistLoader.loadPlaylistFromPage(activity, pageUrl, playlistObject.getId(), new PlaylistLoader.VideosCallback() {
                    @Override
                    public void onLoaded(ArrayList<VideoObject> videoObjects, String token) {
                        videoList = videoObjects;
                        nextPageToken = token;
                    }
                });
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Clears isLoading so scrolling can request the next page with the new token;
                // emptyText shows only when the page held no videos.
                isLoading = false;
                adapter.setItems(videoList);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (videoList.size() > 0)
                    emptyText.setVisibility(View.GONE);
                else
                    emptyText.setVisibility(View.VISIBLE);
            }
        };
        currentTask.start();
    }

    public void loadPlaylistVideos() {
        if (currentTask != null)
            currentTask.cancel();

        videoList = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        currentTask = new HistoryLoadTask(activity) {
            @Override
            public void doInBackground() {
                PlaylistLoader.loadPlaylist(activity, playlistObject.getId(), new PlaylistLoader.VideosCallback() {
                    @Override
                    public void onLoaded(ArrayList<VideoObject> videoObjects, String token) {
                        videoList = videoObjects;
                        nextPageToken = token;
                    }
                });
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Results are applied only if the source type is still 1 when the load finishes;
                // otherwise the progress bar stays shown and the adapter is not filled.
                if (settings.getSourceType() == 1) {
                    isLoading = false;
                    adapter.setItems(videoList);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (videoList.size() > 0)
                        emptyText.setVisibility(View.GONE);
                    else
                        emptyText.setVisibility(View.VISIBLE);
                }
            }
        };
        currentTask.start();
    }
}
