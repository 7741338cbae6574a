/*
 * Screen that lists the user's playlists from PlaylistDao in a RecyclerView, loaded on a
 * background task with a spinner and an empty-state view. Loading runs once in onCreate and again
 * whenever the refresh broadcast arrives, and each run cancels the one before it. Tapping a
 * playlist that has no online id opens its videos, and the toolbar's add item opens the
 * create-playlist dialog. The broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.welvabex.playerone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.ColorScheme;
import unnamed.HistoryLoadTask;
import unnamed.Playlist;
import unnamed.PlaylistAdapter2;
import unnamed.PlaylistDao;
import unnamed.PlaylistDialogs;

/**
 * This is activity of My playlist, allow show list my playlist
 */

public class MyPlaylistActivity extends BaseAppCompatActivity {

    private RecyclerView recyclerView;
    private PlaylistDao repository;
    private PlaylistAdapter2 adapter;
    /**
     * Replaced by an empty list at the start of each load, then by the DAO result. onPostExecute
     * reads it to fill the adapter.
     */
    private ArrayList<Playlist> playlists;
    /**
     * Latest load task, cancelled before another one is started.
     */
    private HistoryLoadTask loadTask;
    private AppSettings settings;

    private View rootView;
    private View emptyView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);

        // initialize action bar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Guarded because the action bar may be absent. The up arrow itself is handled by the
        // toolbar listener below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow behaves like the back key, including the floating-view
                // case in onBackPressed.
                onBackPressed();
            }
        });

        setTitle("My Playlist");

        settings = new AppSettings(this);
        repository = new PlaylistDao(this);
        rootView = findViewById(R.id.view_root);
        emptyView = findViewById(R.id.view_empty);
        emptyText = findViewById(R.id.txt_empty);
        progressBar = findViewById(R.id.progressbar);
        adapter = new PlaylistAdapter2(this);
        recyclerView = findViewById(R.id.recycle_view);
        // Fixed size tells RecyclerView that changes to its items do not resize the list view
        // itself, so it can skip full relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PlaylistAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own list, which is the one on screen. It does
                // not index the playlists field, which a running load may already have replaced.
                openPlaylist(getPlaylistAdapter().getPlaylists().get(position));
            }

        });

        applyTheme();
        loadPlaylists();
        // Registered after the first load has started; a refresh that arrives later simply
        // restarts loading.
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
        intentFilter.addAction("action.welvabex.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        registerReceiver(refreshReceiver, intentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action reloads; any other action that passes the filter does
            // nothing here.
            if (intent.getAction().equals("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST")) {
                refreshPlaylists();
            }
        }
    };

    private void applyTheme() {
        ColorScheme theme = settings.getColorScheme();

        toolbar.setBackgroundColor(theme.getPrimaryColor());

        applyStatusBarTheme(theme);
    }

    // region data methods
    private void refreshPlaylists() {
        loadPlaylists();
    }

    // load playlists in background task
    private void loadPlaylists() {
        // Each reload starts from a fresh empty list, and a pending earlier load is cancelled
        // first.
        if (loadTask != null) {
            loadTask.cancel();
        }
        playlists = new ArrayList<Playlist>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new HistoryLoadTask(this) {
            @Override
            public void doInBackground() {
                // load playlists
                playlists = getRepository().getAllPlaylists();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                getProgressBar().setVisibility(View.GONE);
                getPlaylistAdapter().setPlaylists(getPlaylists());
                // The empty view shows when the DAO returned null or no playlists. For example, a
                // size of 0 gives VISIBLE and a size of 3 gives GONE.
                int emptyVisibility = getPlaylists() == null || getPlaylists().size() <= 0 ? View.VISIBLE : View.GONE;
                getEmptyView().setVisibility(emptyVisibility);
            }
        };
        loadTask.start();
    }

    // open the videos of a local playlist
    private void openPlaylist(Playlist playlist) {
        // Only local playlists, those with an empty online id, open their video list. A tap on a
        // playlist with an online id does nothing.
        if (TextUtils.isEmpty(playlist.getOnlineId())) {
            Intent newIntent = new Intent(this, VideoDetailsOfMyPlaylistIdActivity.class);
            newIntent.putExtra("playlistId", playlist.getId());
            newIntent.putExtra("playlistName", playlist.getName());
            startActivity(newIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // The list on this screen is reloaded only when the refresh broadcast arrives, not
            // when this call returns.
            PlaylistDialogs.showCreatePlaylistDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When showFloat is above 0, the activity stays open and a broadcast carries that value
        // out. With 0 or less, the screen simply finishes.
        if (settings.getShowFloat() > 0) {
            Intent floatShowIntent = new Intent("action.welvabex.playings.INTENT_FLOAT_SHOW");
            floatShowIntent.putExtra("showFloat", settings.getShowFloat());
            sendBroadcast(floatShowIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // This balances the registration in onCreate. Skipping it would leave the receiver
        // registered after this activity is destroyed.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Tints the system status bar with the theme color on Lollipop and above.
     */
    private void applyStatusBarTheme(ColorScheme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getStatusBarColor());
        }
    }

    // region accessors

    private PlaylistAdapter2 getPlaylistAdapter() {
        return adapter;
    }

    private ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    private PlaylistDao getRepository() {
        return repository;
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private View getEmptyView() {
        return emptyView;
    }

}
