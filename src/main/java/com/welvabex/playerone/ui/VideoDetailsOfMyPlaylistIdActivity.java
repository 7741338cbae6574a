/*
 * Shows the videos of one saved playlist, whose id and title come from the launching intent's
 * extras. onCreate sets up the views, reads the id, registers refreshReceiver and calls
 * refreshVideos. refreshVideos cancels any earlier load, fetches the playlist's videos in a task
 * and fills the adapter, then shows or hides the empty view and the clear menu item by list size.
 * The clear menu item opens a confirmation dialog whose Ok runs clearPlaylistInBackground. That
 * deletes the playlist and broadcasts the refresh action that refreshReceiver listens for, so the
 * list reloads. The callbacks share the videos, playlistId and deleteMenuItem fields.
 */
package com.welvabex.playerone.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.VideoListAdapter;
import unnamed.ColorScheme;
import unnamed.Playlist;
import unnamed.PlaylistDao;
import unnamed.PlaylistVideoDao;
import unnamed.VideoRepository;
import unnamed.HistoryLoadTask;

public class VideoDetailsOfMyPlaylistIdActivity
        extends BaseAppCompatActivity {

    public Activity activity;
    public AppSettings settings;

    public VideoRepository videoSource;
    public HistoryLoadTask loadTask;
    public PlaylistDao playlistStore;
    public PlaylistVideoDao playlistManager;

    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public ProgressBar progressBar;

    public View rootView;
    public View emptyView;
    public TextView emptyText;

    public Toolbar toolbar;
    public MenuItem deleteMenuItem;

    /**
     * Stays 0 when the intent carries no "playlistId" extra, and loads and deletes then use id 0.
     */
    public int playlistId = 0;
    public ArrayList<VideoObject> videos;
    /**
     * Reacts only to the playlist refresh action and ignores any other action it is given;
     * clearPlaylist sends that action, so clearing also reloads this screen.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST")) {
                refreshVideos();
            }
        }
    };

    /**
     * Colours the toolbar with the scheme's primary colour and the status bar with its dark
     * variant.
     */
    public final void applyTheme() {
        ColorScheme theme = settings.getColorScheme();
        toolbar.setBackgroundColor(theme.getPrimaryColor());
        applyStatusBarColor(theme);
    }

    // Clears the playlist in the background, then shows the empty list
    public final void clearPlaylistInBackground() {
        HistoryLoadTask clearTask = new HistoryLoadTask(activity) {
            @Override
            public void doInBackground() {
                clearPlaylist();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                // The list is replaced by a new empty one, so the else branch below always runs
                // and the empty view is shown.
                videos = new ArrayList<>();
                adapter.setItems(videos);

                if (videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        clearTask.start();
    }

    /**
     * Cancel has no listener and only dismisses; because the dialog is cancelable, back or an
     * outside tap also dismisses it without clearing.
     */
    public final void showClearConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.confirm));
        builder.setMessage(getResources().getString(R.string.message_confirm_delete_all_item_of_playlist));
        builder.setCancelable(true);
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearPlaylistInBackground();
            }
        });
        builder.show();
    }

    /**
     * Sets the id and the screen title only when the extras hold "playlistId", with the title
     * taken from "playlistName". It returns the current id either way, which is 0 if nothing was
     * found; onCreate ignores the returned value.
     */
    public final int loadPlaylistIdFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("playlistId")) {
                playlistId = bundle.getInt("playlistId");
                this.setTitle(bundle.getString("playlistName"));
            }
        }
        return playlistId;
    }

    public final void refreshVideos() {
        // Cancelling the previous task means only the newest load fills the list; two quick
        // refresh broadcasts leave just the second one to reach onPostExecute.
        if (loadTask != null) {
            loadTask.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);

        // Resetting videos here means onCreateOptionsMenu sees an empty list, and hides the clear
        // item, while a load is still running.
        videos = new ArrayList<>();

        loadTask = new HistoryLoadTask(activity) {
            ArrayList<VideoObject> loaded;

            @Override
            public void doInBackground() {
                // Kept in the task and handed to videos in onPostExecute, which a cancelled task
                // never reaches. Until then, videos is the empty list set just above.
                loaded = videoSource.getVideosByPlaylistId(playlistId);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                videos = loaded;
                progressBar.setVisibility(View.GONE);
                adapter.setItems(videos);
                // The null checks cover a load that finishes before the menu exists;
                // onCreateOptionsMenu then applies the same rule. For example, 3 videos hide the
                // empty view and show the clear item, and 0 videos do the reverse.
                if (videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (deleteMenuItem != null) {
                        deleteMenuItem.setVisible(true);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (deleteMenuItem != null) {
                        deleteMenuItem.setVisible(false);
                    }
                }
            }
        };
        loadTask.start();
    }

    /**
     * Removes the playlist's video rows, then the playlist itself. The Playlist object is built
     * only from playlistId, with blank fields. It then broadcasts a refresh so listening screens
     * reload. Runs from clearPlaylistInBackground's background step.
     */
    public void clearPlaylist() {
        playlistManager.deleteByPlaylistId(playlistId);
        playlistStore.delete(new Playlist(playlistId, "", "", 0));
        activity.sendBroadcast(new Intent("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST"));
    }

    @Override
    public void onBackPressed() {
        // A positive showFloat value is passed on in a float-show broadcast and the activity is
        // not finished. A value of 0 or less finishes the screen.
        if (settings.getShowFloat() > 0) {
            Intent intent = new Intent("action.welvabex.playings.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", settings.getShowFloat());
            sendBroadcast(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow finishes with a slide animation, while the back path finishes
        // without one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        activity = this;
        settings = new AppSettings(activity);

        videoSource = new VideoRepository(activity);
        playlistStore = new PlaylistDao(activity);
        playlistManager = new PlaylistVideoDao(activity);

        // playlistId has to be set before refreshVideos runs at the end of onCreate, because the
        // load reads it.
        loadPlaylistIdFromIntent();

        adapter = new VideoListAdapter(this);

        // Starts with a non-null list so onCreateOptionsMenu can read its size before the first
        // load completes.
        videos = new ArrayList<>();

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Sends the whole list the rows show plus the tapped index, not just one video.
                AppUtils.broadcastVideoList(activity, adapter.getItems(), position);
            }
        });
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        rootView = findViewById(R.id.view_root);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");

        applyTheme();

        // The receiver is registered before the first load, so a refresh broadcast sent during
        // that load restarts it.
        registerRefreshReceiver();
        refreshVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_clear, menu);

        // Kept in a field so the load task's onPostExecute can toggle it later.
        deleteMenuItem = menu.findItem(R.id.action_menu);

        if (videos.size() > 0) {
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(true);
            }
        } else {
            if (deleteMenuItem != null) {
                deleteMenuItem.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // hardwareReceiver is not declared in this class; when it is non-null it is unregistered
        // and then set to null.
        unregisterReceiver(refreshReceiver);
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear action is handled here, and it opens the confirmation dialog first; any
        // other item goes to the superclass.
        if (item.getItemId() == R.id.action_menu) {
            showClearConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.welvabex.playings.ACTION_REFRESH_MYPLAYLIST");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * The runtime Lollipop check guards setStatusBarColor. The colour is only drawn when the
     * window draws system bar backgrounds and the status bar is not translucent, which is why the
     * flags are changed first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void applyStatusBarColor(ColorScheme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getPrimaryDarkColor());
        }
    }

}
