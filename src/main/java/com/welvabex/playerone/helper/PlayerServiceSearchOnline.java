/*
 * Runs a floating video player as an Android Service: an overlay window added through
 * WindowManager holds a WebView that loads a bundled HTML page, and the service drives that page
 * with javascript: calls such as loadVideo, playVideo, pauseVideo, seekTo and setQuality. The page
 * reports back through JsBridge on a WebView thread, and those reports become Messages handled on
 * the main thread by messageHandler and uiHandler, which move the seek bars, swap the play/pause
 * icons, show the spinner and advance the queue. Other app components steer the player with
 * broadcasts that actionReceiver dispatches, and the service answers with broadcasts for full
 * screen, status bar colour, history and the sleep timer. Setup runs once from onCreate through
 * initPlayer, and videoList, currentIndex and currentVideo form the queue state shared by
 * playback, history and the up-next adapter.
 */
package com.welvabex.playerone.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;
import com.welvabex.playerone.model.VideoObject;
import com.welvabex.playerone.utils.HardwareReceiver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorScheme;
import unnamed.NumberUtils;
import unnamed.Picasso;
import unnamed.PlaybackController;
import unnamed.PlaylistDialogs;
import unnamed.VideoRepository;
import unnamed.WeakHandler;

/**
 * The service is itself the click, seek bar, touch and hardware-key listener, so every view bound
 * with setOnClickListener(this) or setOnTouchListener(this) routes into onClick,
 * onStopTrackingTouch or onTouch, and HardwareReceiver calls back into onHomeKeyPressed and
 * onRecentAppsPressed.
 */
public class PlayerServiceSearchOnline extends Service implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener, HardwareReceiver.HardwareKeyListener {

    /**
     * uiHandler hides the control bars when this message arrives; showControls, onNewVideoLoaded,
     * updateLayoutSize and the repeat/shuffle clicks each remove any pending copy before posting a
     * new one, so a single delayed hide is pending at a time.
     */
    private static final int MSG_AUTO_HIDE_BOTTOM = 1;
    /**
     * On this message uiHandler clears controlsVisible and calls onVideoCompletedHook;
     * scheduleControlsHide posts it 4000 ms after each new video.
     */
    private static final int MSG_AUTO_HIDE_TOP = 2;
    /**
     * Upper bound in milliseconds between ACTION_DOWN and ACTION_UP for onTouch to count the
     * gesture as a tap that opens the full-size player; a release 150 ms after the press opens it,
     * one at 250 ms does not.
     */
    public static int clickTimeout = 200;

    public boolean videoLoaded = false;
    /**
     * Chooses the layout in updateLayoutSize and the touch behaviour in onTouch: while false the
     * window can be dragged and a tap enlarges it, while true taps show or hide the control bars.
     */
    public boolean fullscreen = false;
    /**
     * floatWidth and floatHeight are set by updateFloatSize from the floating-size setting and
     * then used as the fixed size of playerFrame in floating mode; a setting outside 0..3 leaves
     * their previous values, which start at 0.
     */
    public int floatWidth = 0;
    public int floatHeight = 0;
    /**
     * Refreshed from the display metrics on each updateLayoutSize call.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    public AppSettings playerSettings;
    /**
     * Returned from onBind; PlayerBinder declares no methods, so bound clients receive only the
     * binder object.
     */
    public PlayerBinder binder = new PlayerBinder();
    /**
     * Set at the end of initPlayer; onBind uses it to skip a second setup and
     * onConfigurationChanged uses it to skip re-layout before the views exist.
     */
    public boolean initialized = false;
    /**
     * Kept in step with the play/pause icons by updatePlayPauseIcons, which runs when the page
     * reports a state change; togglePlayPause and handleScreenOffPlayback decide from it, so it
     * reflects the page's last report rather than the last button press.
     */
    public boolean isPlaying = false;
    /**
     * Becomes true when the page calls JsBridge.onPlayerReady; until then loadCurrentVideo sends
     * nothing, and a queue click reloads the player page.
     */
    public boolean playerReady = false;
    /**
     * onTouch reassigns this to windowParams on each event, so drag moves edit the same
     * LayoutParams object that every other window update uses.
     */
    public WindowManager.LayoutParams touchParams = this.windowParams;
    /**
     * Set while a drag holds the window at or below the bottom threshold in onTouch; if it is
     * still set when the finger lifts, the player is closed through resetPlayer.
     */
    public boolean movedToBottom = false;
    /**
     * Set by updateLayoutSize when full screen runs in landscape; showControls and hideControls
     * use it to pick bottomLayout2 instead of bottomLayout.
     */
    public boolean landscapeFullscreen = false;
    /**
     * Application context assigned in initPlayer; toasts, the popup menu, the Oops dialog and the
     * queue adapter are built on it.
     */
    public Context context;
    /**
     * Created in initControllers; updateAdsState and showAds pass it the current video, and
     * resetPlayer and onDestroy release it.
     */
    public PlaybackController controller;

    /**
     * The static methods from here through setPlaying each take the service as their first
     * argument and read a field, write a field or forward to one instance method; the setters
     * return the value they stored. Inner classes and anonymous listeners use them to reach the
     * service's state.
     */
    public static ProgressBar getProgressBar(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.progressBar;
    }

    public static int getTotalDuration(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.totalDuration;
    }

    public static int setTotalDuration(PlayerServiceSearchOnline playerServiceSearchOnline, int duration) {
        playerServiceSearchOnline.totalDuration = duration;
        return duration;
    }

    public static Handler getUiHandler(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.uiHandler;
    }

    public static SeekBar getSeekBar(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.seekBar;
    }

    public static SeekBar getSeekBar2(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.seekBar2;
    }

    /**
     * Forwards to updateProgress, which writes the time labels and both seek bars from the new
     * position and the stored totalDuration.
     */
    public static void applyProgress(PlayerServiceSearchOnline playerServiceSearchOnline, int progress) {
        playerServiceSearchOnline.updateProgress(progress);
    }

    public static ListView getUpnextList(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.upnextList;
    }

    public static void onQueueItemMenu(PlayerServiceSearchOnline playerServiceSearchOnline, View view, VideoObject videoObject) {
        playerServiceSearchOnline.showItemMenu(view, videoObject);
    }

    public static boolean isSleepTimerActive(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.sleepTimerActive;
    }

    public static void setSleepTimer(PlayerServiceSearchOnline playerServiceSearchOnline, int remainingMs) {
        playerServiceSearchOnline.applySleepTimer(remainingMs);
    }

    public static AppSettings getPlayerSettings(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.playerSettings;
    }

    public static void loadPlayerPage(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.loadPlayerHtml();
    }

    public static LinearLayout getFloatingRoot(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.floatingRoot;
    }

    public static ArrayList getVideoList(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.videoList;
    }

    public static ArrayList setVideoList(PlayerServiceSearchOnline playerServiceSearchOnline, ArrayList videos) {
        playerServiceSearchOnline.videoList = videos;
        return videos;
    }

    public static void updateQueue(PlayerServiceSearchOnline playerServiceSearchOnline, ArrayList videos) {
        playerServiceSearchOnline.updateQueueList(videos);
    }

    public static void refreshLayout(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.updateLayoutSize();
    }

    public static String getCurrentVideoId(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.currentVideoId;
    }

    public static VideoObject getCurrentVideo(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.currentVideo;
    }

    public static int getNormalMode(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.normalMode;
    }

    public static boolean setFullscreen(PlayerServiceSearchOnline playerServiceSearchOnline, boolean fullscreen) {
        playerServiceSearchOnline.fullscreen = fullscreen;
        return fullscreen;
    }

    public static void requestFullScreen(PlayerServiceSearchOnline playerServiceSearchOnline, boolean full) {
        playerServiceSearchOnline.sendFullScreenIntent(full);
    }

    /**
     * hideOnly is passed straight to resetPlayer; the notification-close action passes whether the
     * app is visible, the sleep timer passes false.
     */
    public static void closeFloating(PlayerServiceSearchOnline playerServiceSearchOnline, boolean hideOnly) {
        playerServiceSearchOnline.resetPlayer(hideOnly);
    }

    public static void onScreenOff(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.handleScreenOffPlayback();
    }

    public static int getCurrentIndex(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.currentIndex;
    }

    public static int setCurrentIndex(PlayerServiceSearchOnline playerServiceSearchOnline, int index) {
        playerServiceSearchOnline.currentIndex = index;
        return index;
    }

    public static void refreshColorStyle(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.applyColorStyle();
    }

    public static ImageView getQualityIcon(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.qualityIcon;
    }

    public static QueueAdapter getQueueAdapter(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.queueAdapter;
    }

    public static void startSleepTimer(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.beginSleepTimer();
    }

    public static boolean isPlayerReady(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.playerReady;
    }

    public static boolean isAdsShowing(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.adsShowing;
    }

    public static boolean setAdsShowing(PlayerServiceSearchOnline playerServiceSearchOnline, boolean showing) {
        playerServiceSearchOnline.adsShowing = showing;
        return showing;
    }

    public static boolean setPlayerReady(PlayerServiceSearchOnline playerServiceSearchOnline, boolean ready) {
        playerServiceSearchOnline.playerReady = ready;
        return ready;
    }

    public static boolean setOopsShown(PlayerServiceSearchOnline playerServiceSearchOnline, boolean shown) {
        playerServiceSearchOnline.oopsShown = shown;
        return shown;
    }

    public static void handleVideoCompleted(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.onVideoCompletedHook();
    }

    public static boolean setControlsVisible(PlayerServiceSearchOnline playerServiceSearchOnline, boolean visible) {
        playerServiceSearchOnline.controlsVisible = visible;
        return visible;
    }

    public static void triggerSkipNext(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.onNextPressed();
    }

    public static Context getPlayerContext(PlayerServiceSearchOnline playerServiceSearchOnline) {
        return playerServiceSearchOnline.context;
    }

    public static void reloadVideo(PlayerServiceSearchOnline playerServiceSearchOnline) {
        playerServiceSearchOnline.reloadCurrentVideo();
    }

    /**
     * Goes through updatePlayPauseIcons, so the icon and isPlaying change together.
     */
    public static void setPlaying(PlayerServiceSearchOnline playerServiceSearchOnline, boolean playing) {
        playerServiceSearchOnline.updatePlayPauseIcons(playing);
    }

    /**
     * Reached from the next buttons, from player state 0 in messageHandler and from uiHandler
     * message 4, which follows a page error.
     */
    public final void onNextPressed() {
        playNextVideo();
    }

    /**
     * Chooses the next index by rule, with repeat mode 1 checked before shuffle: repeat mode 1
     * replays currentIndex, shuffle picks a random index, otherwise the index after the current
     * one. A null or empty queue does nothing.
     */
    public void playNextVideo() {
        if (videoList != null && videoList.size() > 0) {
            if (playerSettings.getRepeatMode() == 1) {
                playVideoAt(currentIndex);
            } else if (playerSettings.isShuffleEnabled()) {
                // nextInt(size) returns 0..size-1 and can return the current index, in which case
                // the same video is played again.
                currentIndex = random.nextInt(videoList.size());
                playVideoAt(currentIndex);
            } else {
                // At the last item this passes size, for example 5 with five videos at index 4,
                // which playVideoAt wraps to 0 only in repeat mode 2.
                playVideoAt(currentIndex + 1);
            }
        }
    }

    /**
     * Sends the opposite JavaScript command to the state in isPlaying; the icons do not change
     * here but when the page answers through onPlayerStateChanged.
     */
    public void togglePlayPause() {
        if (isPlaying) {
            pauseVideo();
        } else {
            resumePlayback();
        }
    }

    /**
     * Unlike playNextVideo, repeat mode is not consulted here: with shuffle on a random index is
     * played, otherwise the index before the current one.
     */
    public void playPreviousVideo() {
        if (videoList != null && videoList.size() > 0) {
            if (playerSettings.isShuffleEnabled()) {
                currentIndex = random.nextInt(videoList.size());
                playVideoAt(currentIndex);
            } else {
                // From index 0 this passes -1, which playVideoAt wraps to the last item only in
                // repeat mode 2.
                playVideoAt(currentIndex - 1);
            }
        }
    }

    /**
     * Treats -1 and videoList.size() as stepping off the ends and wraps them only in repeat mode
     * 2; any other index is played directly. Playing stores the id in settings, broadcasts it,
     * updates currentIndex, loads the video, refreshes history and the UI, and then lets the ad
     * controller see the new video.
     */
    public void playVideoAt(int index) {
        videoLoaded = false;
        // Example with three videos in repeat mode 2: index -1 sets currentIndex to 2 and plays
        // it; in other modes nothing plays and currentIndex keeps its value.
        if (index < 0) {
            if (playerSettings.getRepeatMode() == 2) {
                currentIndex = videoList.size() - 1;
                playVideoAt(currentIndex);
            }
        } else if (index == videoList.size()) {
            if (playerSettings.getRepeatMode() == 2) {
                currentIndex = 0;
                playVideoAt(0);
            }
        } else {
            currentVideo = videoList.get(index);
            playerSettings.setPlayingVideoId(currentVideo.getVideoId());
            // actionReceiver receives this broadcast too and redraws the queue adapter, so row
            // highlighting follows the new track.
            sendBroadcast(new Intent("action.welvabex.playings.INTENT_CURRENT_TRACK_PLAYING"));
            currentIndex = index;
            // loadCurrentVideo sends nothing before the page is ready; in that case the id reaches
            // the page later, when onPlayerReady posts message 9 and uiHandler calls
            // reloadCurrentVideo.
            loadCurrentVideo();
            onNewVideoLoaded();
            // videoStarted must be set before updateAdsState, which does nothing while it is
            // false.
            videoStarted = true;
            updateAdsState();
        }
    }

    public void resumePlayback() {
        // Calls the playVideo function defined in the bundled player page; the play state and
        // icons update when the page reports back.
        webView.loadUrl("javascript:playVideo();");
    }

    /**
     * getCurrentVideoSafe yields a fresh VideoObject when the queue is empty or currentIndex is
     * past its end, and currentVideo itself is null after resetPlayer; the null check and the id
     * check decide whether any id is sent to the page.
     */
    public final void reloadCurrentVideo() {
        if (getCurrentVideoSafe() != null && !TextUtils.isEmpty(getCurrentVideoSafe().getVideoId())) {
            loadVideo(getCurrentVideoSafe().getVideoId());
        }
    }

    /**
     * Stops the playing video before loading the next one, and does nothing at all until the page
     * has reported it is ready.
     */
    public final void loadCurrentVideo() {
        if (playerReady) {
            stopPlayback();
            if (currentVideo != null) {
                loadVideo(currentVideo.getVideoId());
            }
        }
    }

    /**
     * One receiver handles the app's player actions plus screen on and off; on API 33 and above it
     * is registered as not exported, so other apps cannot send it these actions while system
     * broadcasts such as SCREEN_OFF still arrive.
     */
    public void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.welvabex.playings.ACTION_UPDATE_SEEKBAR");
        intentFilter.addAction("action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED");
        intentFilter.addAction("action.welvabex.playings.INTENT_FLOAT_SHOW");
        intentFilter.addAction("action.welvabex.playings.ACTION_NOTIFICATION_CLOSE");
        intentFilter.addAction("action.welvabex.playings.ACTION_SHOW_MESSAGE");
        intentFilter.addAction("action.welvabex.playings.ACTION_PLAY_THIS_POSITION");
        intentFilter.addAction("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE");
        intentFilter.addAction("action.welvabex.playings.INTENT_CURRENT_TRACK_PLAYING");
        intentFilter.addAction("action.welvabex.playings.INTENT_PLAYER_SIZE_CHANGED");
        intentFilter.addAction("action.welvabex.playings.INTENT_SLEEP_TIMER_END");
        intentFilter.addAction("action.welvabex.playings.INTENT_SLEEP_TIMER_START");
        intentFilter.addAction("action.welvabex.playings.INTENT_SLEEP_TIMER_CLOSE_APP");
        intentFilter.addAction("action.welvabex.playings.INTENT_VIDEO_QUALITY_CHANGED");
        intentFilter.addAction("action.welvabex.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS");
        intentFilter.addAction("action.welvabex.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }
    }

    public void stopPlayback() {
        sendStopVideo();
    }

    public void releaseController() {
        // Releases the PlaybackController created in initControllers.
        controller.release();
    }

    /**
     * Integer division truncates to whole seconds, for example 75999 ms becomes seekTo(75).
     */
    public void seekToMilliseconds(int millis) {
        seekToSeconds(millis / 1000);
    }

    public void seekToSeconds(int querySecond) {
        // Locale.US keeps the formatted number in ASCII digits so the JavaScript call parses on
        // any device locale.
        webView.loadUrl(String.format(Locale.US, "javascript:seekTo(%d)", querySecond));
    }

    /**
     * findVideoIndex returns 0 when the id is not in the adapter's list, so an unknown video
     * highlights and scrolls to the first row.
     */
    public void highlightCurrentItem(VideoObject videoObject) {
        int position = findVideoIndex(videoObject.getVideoId());
        queueAdapter.setSelectedIndex(position);
        scrollUpNextTo(position);
    }

    /**
     * Packs three ints into a Bundle and posts it to messageHandler, which moves work from the
     * JsBridge thread onto the main thread before views are touched. Kind 7 carries a player
     * state, kind 8 carries a position and a total, both in milliseconds.
     */
    public void sendPlayerMessage(int kind, int stateOrProgress, int totalTime) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message1", kind);
        bundle.putInt("state", stateOrProgress);
        bundle.putInt("totaltime", totalTime);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * Created with the no-argument Handler constructor, it runs on the looper of the thread that
     * builds the service, the main thread, so its handleMessage may touch views.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            int kind = data.getInt("message1");
            // Kinds other than 7 and 8 fall through this branch and are dropped.
            if (kind != 7) {
                if (kind == 8) {
                    int progress = data.getInt("state");
                    // The total is stored before the maxima are set and the position applied,
                    // because updateProgress formats totalDuration; for example state 75000 and
                    // totaltime 300000 give both bars max 300000 and progress 75000.
                    setTotalDuration(PlayerServiceSearchOnline.this, data.getInt("totaltime"));
                    getSeekBar(PlayerServiceSearchOnline.this).setMax(getTotalDuration(PlayerServiceSearchOnline.this));
                    getSeekBar2(PlayerServiceSearchOnline.this).setMax(getTotalDuration(PlayerServiceSearchOnline.this));
                    applyProgress(PlayerServiceSearchOnline.this, progress);
                }
                return;
            }
            int state = data.getInt("state");
            // State -1 and state 3 show the spinner. States 1 and 2 hide it; 1 shows pause. States 2
            // and 5 show the play icon.
            if (state != -1) {
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            if (state != 3) {
                                // State 5 only swaps the icon to play and leaves the spinner as it
                                // was; states other than -1, 0, 1, 2, 3 and 5 change nothing.
                                if (state == 5) {
                                    setPlaying(PlayerServiceSearchOnline.this, false);
                                }
                            } else {
                                getProgressBar(PlayerServiceSearchOnline.this).setVisibility(View.VISIBLE);
                            }
                        } else {
                            setPlaying(PlayerServiceSearchOnline.this, false);
                            getProgressBar(PlayerServiceSearchOnline.this).setVisibility(View.GONE);
                            // After the page reports state 2 or 1, the ad controller is told about
                            // the current video through updateAdsState.
                            updateAdsState();
                        }
                    } else {
                        setPlaying(PlayerServiceSearchOnline.this, true);
                        getProgressBar(PlayerServiceSearchOnline.this).setVisibility(View.GONE);
                        updateAdsState();
                    }
                } else {
                    // State 0 shows the play icon and advances through onNextPressed, which
                    // applies the repeat and shuffle rules of playNextVideo.
                    setPlaying(PlayerServiceSearchOnline.this, false);
                    triggerSkipNext(PlayerServiceSearchOnline.this);
                }
                return;
            }
            setPlaying(PlayerServiceSearchOnline.this, false);
            getProgressBar(PlayerServiceSearchOnline.this).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs on the main thread, since it is registered without a handler, and branches on the
     * action string; the action is compared with equals, so every intent reaching it must carry an
     * action.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED".equals(action)) {
                // The player is marked active only while the app is in the foreground.
                if (getPlayerSettings(PlayerServiceSearchOnline.this).isAppVisible()) {
                    getPlayerSettings(PlayerServiceSearchOnline.this).setPlayerActive(true);
                }
                // An unready page is loaded again; playVideoAt below then records the video but
                // its id is sent only once onPlayerReady triggers reloadCurrentVideo.
                if (!isPlayerReady(PlayerServiceSearchOnline.this)) {
                    loadPlayerPage(PlayerServiceSearchOnline.this);
                }
                if (getAppContext() != null) {
                    getFloatingRoot(PlayerServiceSearchOnline.this).setVisibility(View.VISIBLE);
                    // The queue is replaced by the parcelable list from the intent and the same
                    // list object is handed to the adapter, so a row position equals an index in
                    // videoList.
                    setVideoList(PlayerServiceSearchOnline.this,
                            intent.getParcelableArrayListExtra("videoLists"));
                    int position = intent.getIntExtra("videoPosition", 0);
                    updateQueue(PlayerServiceSearchOnline.this, getVideoList(PlayerServiceSearchOnline.this));
                    playVideoAt(position);
                    refreshLayout(PlayerServiceSearchOnline.this);
                }
            } else if ("action.welvabex.playings.INTENT_FLOAT_SHOW".equals(action)) {
                // Acts only when the stored mode is above normalMode, that is when the player is
                // enlarged. In landscape with auto-rotate it drops to floating and asks for
                // rotation back, in landscape without auto-rotate it asks for full screen, and in
                // portrait it drops to floating and broadcasts the back-from-player ad action.
                if (getPlayerSettings(PlayerServiceSearchOnline.this).getPlayerMode() > getNormalMode(PlayerServiceSearchOnline.this)) {
                    if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (AppUtils.isAutoRotateEnabled(getApplicationContext())) {
                            getPlayerSettings(PlayerServiceSearchOnline.this).setPlayerMode(getNormalMode(PlayerServiceSearchOnline.this));
                            setFullscreen(PlayerServiceSearchOnline.this, false);
                            getPlayerSettings(PlayerServiceSearchOnline.this).setFullscreen(false);
                            PlayerServiceSearchOnline.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
                            PlayerServiceSearchOnline.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_BACK_ROTATE_SCREEN"));
                            refreshLayout(PlayerServiceSearchOnline.this);
                            return;
                        }
                        requestFullScreen(PlayerServiceSearchOnline.this, true);
                        return;
                    }
                    getPlayerSettings(PlayerServiceSearchOnline.this).setPlayerMode(getNormalMode(PlayerServiceSearchOnline.this));
                    setFullscreen(PlayerServiceSearchOnline.this, false);
                    getPlayerSettings(PlayerServiceSearchOnline.this).setFullscreen(false);
                    PlayerServiceSearchOnline.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
                    refreshLayout(PlayerServiceSearchOnline.this);
                    PlayerServiceSearchOnline.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_SHOW_ADS_BACK_PLAYER"));
                }
            } else if ("action.welvabex.playings.ACTION_NOTIFICATION_CLOSE".equals(action)) {
                // Passing isAppVisible means the window is only hidden while the app is shown and
                // the whole service stops when it is not.
                closeFloating(PlayerServiceSearchOnline.this, getPlayerSettings(PlayerServiceSearchOnline.this).isAppVisible());
            } else if (!action.equals("android.intent.action.SCREEN_ON")) {
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    onScreenOff(PlayerServiceSearchOnline.this);
                } else if ("action.welvabex.playings.ACTION_SHOW_MESSAGE".equals(action)) {
                    String message = intent.getStringExtra("show");
                    String name = intent.getStringExtra("name");
                    PlayerServiceSearchOnline.this.showToast(message + " " + name);
                } else if ("action.welvabex.playings.ACTION_PLAY_THIS_POSITION".equals(action)) {
                    // The position comes from a queue row click in bindUpNextViews and is stored
                    // before playVideoAt reads it back.
                    setCurrentIndex(PlayerServiceSearchOnline.this, intent.getIntExtra("videoPosition", 0));
                    playVideoAt(getCurrentIndex(PlayerServiceSearchOnline.this));
                } else if ("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                    refreshColorStyle(PlayerServiceSearchOnline.this);
                } else if ("action.welvabex.playings.INTENT_VIDEO_QUALITY_CHANGED".equals(action)) {
                    // Flips the stored quality and shows the icon for the new setting, then sends
                    // the new value to the page; the same toggle runs for the quality button in
                    // onClick.
                    if (getPlayerSettings(PlayerServiceSearchOnline.this).isHighQuality()) {
                        getQualityIcon(PlayerServiceSearchOnline.this).setImageResource(R.drawable.icon_sd);
                        getPlayerSettings(PlayerServiceSearchOnline.this).setHighQuality(false);
                    } else {
                        getQualityIcon(PlayerServiceSearchOnline.this).setImageResource(R.drawable.icon_hd);
                        getPlayerSettings(PlayerServiceSearchOnline.this).setHighQuality(true);
                    }
                    setQualityInPlayer(getPlayerSettings(PlayerServiceSearchOnline.this).isHighQuality());
                } else if ("action.welvabex.playings.INTENT_PLAYER_SIZE_CHANGED".equals(action)) {
                    refreshLayout(PlayerServiceSearchOnline.this);
                } else if ("action.welvabex.playings.INTENT_CURRENT_TRACK_PLAYING".equals(action)) {
                    // Redraws the queue so the highlighted row follows the track named in the
                    // broadcast.
                    if (getQueueAdapter(PlayerServiceSearchOnline.this) != null) {
                        getQueueAdapter(PlayerServiceSearchOnline.this).notifyDataSetChanged();
                    }
                } else if (action.equals("action.welvabex.playings.INTENT_SLEEP_TIMER_END")) {
                    // Cancels the sleep task and clears the active flag, which ends the per-second
                    // countdown on its next tick.
                    stopSleepTimer();
                } else if (action.equals("action.welvabex.playings.INTENT_SLEEP_TIMER_CLOSE_APP")) {
                    // Sent by SleepTimerTask when its delay ends; false stops the service and
                    // cancels the timer instead of just hiding the window.
                    closeFloating(PlayerServiceSearchOnline.this, false);
                } else if (action.equals("action.welvabex.playings.INTENT_SLEEP_TIMER_START")) {
                    startSleepTimer(PlayerServiceSearchOnline.this);
                } else if ("action.welvabex.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE".equals(action)) {
                    // Playback resumes and the window reappears only when this service had hidden
                    // itself for ads and still has a video; adsShowing is cleared in either case.
                    if (isAdsShowing(PlayerServiceSearchOnline.this) && getCurrentVideo(PlayerServiceSearchOnline.this) != null) {
                        resumePlayback();
                        getFloatingRoot(PlayerServiceSearchOnline.this).setVisibility(View.VISIBLE);
                    }
                    setAdsShowing(PlayerServiceSearchOnline.this, false);
                } else if ("action.welvabex.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS".equals(action)) {
                    // The window is hidden for ads even without a current video; pausing is
                    // skipped then because there is nothing loaded to pause.
                    if (getCurrentVideo(PlayerServiceSearchOnline.this) != null) {
                        pauseVideo();
                    }
                    setAdsShowing(PlayerServiceSearchOnline.this, true);
                    getFloatingRoot(PlayerServiceSearchOnline.this).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Thread that runs the current SleepTimerTask, started by beginSleepTimer.
     */
    public Thread timerThread;
    /**
     * True while an Oops dialog is on screen; showOopsDialog will not open another until one of
     * its buttons clears it.
     */
    public boolean oopsShown = false;
    public HardwareReceiver hardwareReceiver;
    /**
     * normalMode (0) and fullscreenMode (1) are the values written to the stored player mode; the
     * float-show action compares the stored mode against normalMode.
     */
    public int normalMode = 0;
    public int fullscreenMode = 1;
    /**
     * Playback order; after updateQueueList the adapter holds this same list object, so indices
     * here and row positions match.
     */
    public ArrayList<VideoObject> videoList = new ArrayList<>();
    /**
     * Index of currentVideo within videoList, written by playVideoAt, the shuffle branches and the
     * play-this-position action.
     */
    public int currentIndex = 0;
    public Random random = new Random();
    public VideoObject currentVideo = null;
    /**
     * Last id sent to the page by loadVideo; JsBridge drops time updates whose current video has a
     * different id.
     */
    public String currentVideoId = null;
    public boolean pendingReload = false;
    /**
     * Duration in milliseconds, replaced by the first time update from the page; the seek bar
     * maxima and total-time labels read it.
     */
    public int totalDuration = 1000;
    /**
     * Set by scheduleControlsHide and cleared 4000 ms later by the MSG_AUTO_HIDE_TOP message.
     */
    public boolean controlsVisible = false;
    /**
     * Tracks whether the control bars are showing; a tap in full screen shows or hides them based
     * on it.
     */
    public boolean controlsShown = true;
    /**
     * Delay in milliseconds before MSG_AUTO_HIDE_BOTTOM hides the bars after showControls or a new
     * video in landscape.
     */
    public int hideDelayMs = 5000;
    public final Handler uiHandler = new PlayerHandler(this);

    /**
     * handleMessage returns without acting when getOwner yields no service. Besides the two
     * auto-hide codes it handles 4 (skip to next), 6 (error toast) and 9 (page ready: hide the
     * black cover and reload the current video).
     */
    public static class PlayerHandler extends WeakHandler<PlayerServiceSearchOnline> {
        public PlayerHandler(PlayerServiceSearchOnline playerServiceSearchOnline) {
            super(playerServiceSearchOnline);
        }

        @Override
        public void handleMessage(Message message) {
            PlayerServiceSearchOnline playerServiceSearchOnline = getOwner();
            if (playerServiceSearchOnline == null) {
                return;
            }
            if (message.what == MSG_AUTO_HIDE_BOTTOM) {
                playerServiceSearchOnline.hideControls();
            } else if (message.what == MSG_AUTO_HIDE_TOP) {
                setControlsVisible(playerServiceSearchOnline, false);
                handleVideoCompleted(playerServiceSearchOnline);
            } else if (message.what == 4) {
                triggerSkipNext(playerServiceSearchOnline);
            } else if (message.what == 6) {
                // onPlayerError posts 6 and then 4 to this same handler, so this toast is queued
                // before the skip to the next video.
                Toast.makeText(getPlayerContext(playerServiceSearchOnline),
                        "Video error. Player will auto play next video!", Toast.LENGTH_SHORT).show();
            } else if (message.what == 9) {
                // The black cover placed over the player is removed only once the page reports
                // ready, and then the current video is reloaded because any earlier
                // loadCurrentVideo call was skipped.
                playerServiceSearchOnline.blackView.setVisibility(View.GONE);
                reloadVideo(playerServiceSearchOnline);
            }
        }
    }

    /**
     * Runs on its own thread: it sleeps for the delay, then, if not cancelled and the sleep
     * setting is still on, turns the setting off and broadcasts the close-app action, which
     * actionReceiver turns into closeFloating with hideOnly false.
     */
    public class SleepTimerTask implements Runnable {
        public long delayMillis;
        public boolean cancelled = false;

        public SleepTimerTask(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        /**
         * Only sets a flag that run reads after waking; the thread keeps sleeping for the full
         * delay.
         */
        public void cancel(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
                // An interrupt ends the sleep early and run goes straight on to the cancelled and
                // setting checks.
                e.printStackTrace();
            }
            if (!this.cancelled && getPlayerSettings(PlayerServiceSearchOnline.this).isSleepTimerOn()) {
                getPlayerSettings(PlayerServiceSearchOnline.this).setSleepTimerOn(false);
                PlayerServiceSearchOnline.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_SLEEP_TIMER_CLOSE_APP"));
            }
        }
    }

    /**
     * The view fields below are bound once in bindPlayerViews and bindUpNextViews from the
     * inflated floating layout; the fields ending in 2 form a second control set that the same
     * handlers keep in step with the first.
     */
    public View toolbarView;
    public TextView currentTimeText;
    public View viewRoot;
    public TextView timeText;
    public ImageView shuffleButton;
    public ImageView shuffleButton2;
    public ImageView repeatButton;
    public ImageView repeatButton2;
    public ImageView fullscreenIcon;
    public View topLayout;
    public View bottomLayout;
    public View bottomLayout2;
    public ImageView nextButton;
    public ImageView backButton;
    public ImageView playPauseButton;
    public ImageView playPauseButton2;
    public ImageView qualityIcon;
    public ImageView optionButton;
    public View seekBarLayout;
    public SeekBar seekBar;
    public SeekBar seekBar2;
    public TextView titleTop;
    public TextView titleBottom;
    public TextView authorBottom;
    public TextView totalTimeText;
    public RelativeLayout playerContainer;
    public View fullscreenButton;
    public ProgressBar progressBar;
    /**
     * Covers the player until the page reports ready, when uiHandler message 9 hides it.
     */
    public View blackView;
    public DisplayMetrics displayMetrics;
    public LayoutInflater layoutInflater;
    public View touchView;
    public LinearLayout floatingRoot;
    public WindowManager windowManager;
    /**
     * The one LayoutParams object for the overlay window; dragging, resizing and resetPlayer all
     * change this object and pass it to updateViewLayout.
     */
    public WindowManager.LayoutParams windowParams;
    public WebView webView;
    public LinearLayout playerFrame;
    public View upnextFrame;
    /**
     * Adapter for upnextList; it holds the queue list and the highlighted row.
     */
    public QueueAdapter queueAdapter;
    public ListView upnextList;
    public TextView upnextTitle;

    /**
     * True while the window is hidden for ads; the after-ads action checks it before resuming.
     */
    public boolean adsShowing = false;
    /**
     * Set when playVideoAt starts a video and cleared by resetPlayer; updateAdsState does nothing
     * while it is false.
     */
    public boolean videoStarted = false;
    /**
     * Set when playback is paused on screen off; while true, updateAdsState calls showAds instead
     * of the plain controller update.
     */
    public boolean adPending = false;

    /**
     * Window position captured at ACTION_DOWN; moves add the finger's raw offset to it.
     */
    public int touchStartX;
    public int touchStartY;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN.
     */
    public float touchRawX;
    public float touchRawY;
    /**
     * Time of ACTION_DOWN, compared with clickTimeout at ACTION_UP to detect a tap.
     */
    public long touchDownTime;

    /**
     * Main-thread handler for the per-second sleep countdown; beginSleepTimer clears all its
     * callbacks before starting a new countdown.
     */
    public final Handler timerHandler = new Handler();
    /**
     * Milliseconds left on the countdown, lowered by 1000 on each tick and broadcast while
     * positive.
     */
    public int remainingSleepMs = 0;
    /**
     * While true the countdown runnable keeps rescheduling itself; stopSleepTimer clears it.
     */
    public boolean sleepTimerActive = false;
    public VideoRepository historyManager;
    /**
     * The running sleep task, or null when none; used to cancel it.
     */
    public SleepTimerTask sleepTimer;

    public int millisToMinutes(int millis) {
        // Integer division truncates, for example 125000 ms gives 2 minutes.
        return millis / 60000;
    }

    /**
     * Returns a fresh VideoObject when the queue is null, empty or currentIndex is at or past its
     * size, for example index 3 in a list of 3; otherwise it returns currentVideo, which can be
     * null after resetPlayer.
     */
    public VideoObject getCurrentVideoSafe() {
        ArrayList<VideoObject> videos = videoList;
        return (videos == null || videos.size() <= 0 || currentIndex >= videoList.size()) ? new VideoObject() : currentVideo;
    }

    public final void startSleepCountdown() {
        // Starts from the full configured sleep time; for example 1800000 ms gives a toast saying
        // about 30 minutes.
        remainingSleepMs = getPlayerSettings(this).getSleepTimerMillis();
        Toast.makeText(getApplicationContext(), "The app will auto close in about " + millisToMinutes(remainingSleepMs) + " minutes from now!", Toast.LENGTH_SHORT).show();
        // Counts the remaining sleep time down once per second while the timer is active
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick subtracts one second, broadcasts the remaining time and reposts itself
                // one second later. Once the timer is no longer active it stops reposting and
                // broadcasts the last value.
                if (isSleepTimerActive(PlayerServiceSearchOnline.this)) {
                    remainingSleepMs -= 1000;
                    setSleepTimer(PlayerServiceSearchOnline.this, remainingSleepMs);
                    timerHandler.postDelayed(this, 1000);
                    return;
                }
                timerHandler.removeCallbacks(this);
                setSleepTimer(PlayerServiceSearchOnline.this, remainingSleepMs);
            }
        }, 1000);
    }

    /**
     * Configures the WebView for the bundled player page: JavaScript on for the javascript:
     * commands, no cache, autoplay without a user gesture on API 17 and above, DOM storage, no
     * zoom, and a hardware layer. The JsBridge is exposed to the page as PlayerJavaInterface, and
     * touchView gets both click and touch listeners so drags and taps on it reach onTouch.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "WrongConstant"})
    public final void initWebView(View view) {
        touchView = view.findViewById(R.id.viewTouch);
        webView = view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new PlayerWebViewClient());
        webView.addJavascriptInterface(new JsBridge(this), "PlayerJavaInterface");
        webView.setWebChromeClient(new PlayerChromeClient());
        touchView.setOnClickListener(this);
        touchView.setOnTouchListener(this);
    }

    public class PlayerChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap bitmap = null;
            try {
                bitmap = super.getDefaultVideoPoster();
            } catch (Exception unused) {
            }
            return bitmap == null ? Bitmap.createBitmap(2, 1, Bitmap.Config.RGB_565) : bitmap;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
        }
    }

    public class PlayerWebViewClient extends WebViewClient {
        PlayerWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        /**
         * Every navigation requested by the page is loaded in this same WebView and reported as
         * handled by returning true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    public class JsBridge {
        public PlayerServiceSearchOnline owner;

        public JsBridge(PlayerServiceSearchOnline playerServiceSearchOnline) {
            this.owner = playerServiceSearchOnline;
        }

        @JavascriptInterface
        public boolean isPreKitKat() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        }

        @JavascriptInterface
        public void onCurrentTimeChanged(long currentSeconds, long durationSeconds) {
            // Updates whose id no longer matches the last loaded id are dropped, so a late tick
            // from the previous video cannot move the seek bars, nor one after the player was closed.
            // Read once: this runs off the main thread, where resetPlayer may clear the field meanwhile.
            VideoObject video = PlayerServiceSearchOnline.getCurrentVideo(PlayerServiceSearchOnline.this);
            if (video != null && video.getVideoId().equals(PlayerServiceSearchOnline.getCurrentVideoId(PlayerServiceSearchOnline.this))) {
                // Both values arrive in seconds and are sent on in milliseconds. Example:
                // currentSeconds 75, durationSeconds 300 become progress 75000 and max 300000. A
                // zero position is ignored.
                if (currentSeconds > 0) {
                    PlayerServiceSearchOnline.this.sendPlayerMessage(8, ((int) currentSeconds) * 1000, ((int) durationSeconds) * 1000);
                }
            }
        }

        @JavascriptInterface
        public void onPlayerReady() {
            PlayerServiceSearchOnline.this.playerReady = true;
            PlayerServiceSearchOnline.this.uiHandler.sendEmptyMessage(9);
        }

        @JavascriptInterface
        public void onPlayerStateChanged(int newState) {
            PlayerServiceSearchOnline.this.sendPlayerMessage(7, newState, 0);
        }

        @JavascriptInterface
        public void onSizeScreen(int width, int height) {
        }

        @JavascriptInterface
        public void onPlayerError(String errorCode) {
            PlayerServiceSearchOnline.this.uiHandler.sendEmptyMessage(6);
            PlayerServiceSearchOnline.this.uiHandler.sendEmptyMessage(4);
        }
    }

    public final void onVideoCompletedHook() {
    }

    /**
     * The top bar is always shown; the bottom bar is the landscape full-screen one or the normal
     * one depending on landscapeFullscreen. A fresh auto-hide is posted after hideDelayMs, 5000 ms
     * by default.
     */
    public void showControls() {
        controlsShown = true;
        topLayout.setVisibility(View.VISIBLE);
        if (!landscapeFullscreen) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout2.setVisibility(View.VISIBLE);
        }
        uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
        uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BOTTOM, hideDelayMs);
    }

    /**
     * Hides the same bars showControls shows, without touching any pending auto-hide message.
     */
    public void hideControls() {
        controlsShown = false;
        topLayout.setVisibility(View.GONE);
        if (!landscapeFullscreen) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout2.setVisibility(View.GONE);
        }
    }

    public final void onPreviousPressed() {
        playPreviousVideo();
    }

    /**
     * The history index is set before saving so the stored entry carries the current counter. An
     * id already stored is updated with it instead of saved, and the counter advances either way.
     */
    public void recordHistory() {
        // Example: with a stored counter of 41 the entry is saved or updated with history index 41
        // and the counter becomes 42.
        getCurrentVideoSafe().setHistoryIndex(playerSettings.getHistoryCounter());
        if (historyManager.contains(getCurrentVideoSafe().getVideoId())) {
            historyManager.updateVideo(getCurrentVideoSafe());
        } else {
            historyManager.saveVideo(getCurrentVideoSafe());
        }
        playerSettings.setHistoryCounter(playerSettings.getHistoryCounter() + 1);
        // Tells the history screens to reload after the entry was written.
        sendBroadcast(new Intent("action.welvabex.playings.ACTION_REFRESH_HISTORY"));
    }

    @Override
    public void onHomeKeyPressed() {
        playerSettings.setPlayerOpen(false);
        playerSettings.setPlayerMode(normalMode);
        fullscreen = false;
        playerSettings.setFullscreen(false);
        sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
        updateLayoutSize();
    }

    @Override
    public void onRecentAppsPressed() {
    }

    /**
     * Order matters: initControllers creates playerSettings, which the QueueAdapter constructor
     * reads during createFloatingWindow, and applyColorStyle needs the views bound there; the
     * receiver is registered only after the window and views exist.
     */
    public final void initPlayer() {
        context = getApplicationContext();
        initControllers();
        createFloatingWindow();
        registerActionReceiver();
        applyColorStyle();
        initialized = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already run initPlayer; a second run would add a second window and receiver.
        if (!initialized) {
            initPlayer();
        }
        return binder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button in the player mirrors the float-show action: landscape with
            // auto-rotate drops to floating and asks for rotation back, landscape without it asks
            // for full screen, portrait drops to floating and broadcasts the back-from-player ad
            // action.
            case R.id.btn_back_player:
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppUtils.isAutoRotateEnabled(this)) {
                        playerSettings.setPlayerMode(normalMode);
                        fullscreen = false;
                        playerSettings.setFullscreen(false);
                        sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
                        sendBroadcast(new Intent("action.welvabex.playings.INTENT_BACK_ROTATE_SCREEN"));
                        updateLayoutSize();
                        return;
                    }
                    sendFullScreenIntent(true);
                    return;
                }
                playerSettings.setPlayerMode(normalMode);
                fullscreen = false;
                playerSettings.setFullscreen(false);
                sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
                updateLayoutSize();
                sendBroadcast(new Intent("action.welvabex.playings.INTENT_SHOW_ADS_BACK_PLAYER"));
                return;
            case R.id.img_back:
            case R.id.img_back2:
                onPreviousPressed();
                return;
            case R.id.btn_fullscreen:
                // In landscape with auto-rotate the player returns to floating mode and asks for
                // rotation back; without auto-rotate it broadcasts the full-screen action with
                // full true, and in portrait with full false.
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppUtils.isAutoRotateEnabled(this)) {
                        playerSettings.setPlayerMode(normalMode);
                        fullscreen = false;
                        sendBroadcast(new Intent("action.welvabex.playings.INTENT_BACK_ROTATE_SCREEN"));
                        updateLayoutSize();
                        return;
                    }
                    sendFullScreenIntent(true);
                    return;
                }
                sendFullScreenIntent(false);
                return;
            case R.id.img_next:
            case R.id.img_next2:
                onNextPressed();
                return;
            case R.id.img_option:
                showItemMenu(view, getCurrentVideoSafe());
                return;
            case R.id.img_play_pause:
            case R.id.img_play_pause2:
                togglePlayPause();
                return;
            case R.id.img_quality:
                // Flips the stored quality, shows the icon for the new value and sends it to the
                // page.
                if (playerSettings.isHighQuality()) {
                    qualityIcon.setImageResource(R.drawable.icon_sd);
                    playerSettings.setHighQuality(false);
                } else {
                    qualityIcon.setImageResource(R.drawable.icon_hd);
                    playerSettings.setHighQuality(true);
                }
                setQualityInPlayer(playerSettings.isHighQuality());
                return;
            case R.id.img_repeat:
            case R.id.img_repeat2:
                // Repeat and shuffle clicks push the bar auto-hide back to 3000 ms so the bars
                // stay up while the user toggles.
                uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
                uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BOTTOM, 3000);
                toggleRepeat();
                return;
            case R.id.img_shuffle:
            case R.id.img_shuffle2:
                uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
                uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BOTTOM, 3000);
                toggleShuffle();
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // A rotation re-runs the layout so the window size and control bars match the new
        // orientation.
        super.onConfigurationChanged(configuration);
        if (initialized) {
            updateLayoutSize();
        }
    }

    @Override
    public void onCreate() {
        // initPlayer runs here, so onBind normally finds initialized already true.
        super.onCreate();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        // resetPlayer(false) stops the video, stops the service and cancels the sleep timer first;
        // the receiver is then unregistered inside try because unregistering a receiver that is
        // not registered throws. The window is removed, the companion ServiceFloating is stopped
        // and the hardware receiver unregistered.
        super.onDestroy();
        resetPlayer(false);
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floatingRoot != null) {
            windowManager.removeView(floatingRoot);
        }
        stopService(new Intent(this, ServiceFloating.class));
        playerSettings.setPlayerActive(false);
        releaseController();
        hardwareReceiver.unregister();
        hardwareReceiver = null;
    }

    public final void applyColorStyle() {
        // Tints the upnext header, the first control set, the quality and option icons and the
        // first seek bar with the scheme colour, then redraws the repeat and shuffle icons, which
        // use the same colour when active.
        ColorScheme colorScheme = playerSettings.getColorScheme();
        upnextTitle.setBackground(AppUtils.createLayerBackground(ContextCompat.getColor(context, R.color.view_content_background), colorScheme.getColor()));
        nextButton.setColorFilter(colorScheme.getColor());
        backButton.setColorFilter(colorScheme.getColor());
        playPauseButton.setColorFilter(colorScheme.getColor());
        qualityIcon.setColorFilter(colorScheme.getColor());
        optionButton.setColorFilter(colorScheme.getColor());
        seekBar.getProgressDrawable().setColorFilter(colorScheme.getColor(), PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(colorScheme.getColor(), PorterDuff.Mode.SRC_ATOP);
        updateRepeatShuffleIcons();
    }

    public final void onNewVideoLoaded() {
        // Order: history first, then resetUi, which reads currentVideo's title and author, then
        // the 4000 ms MSG_AUTO_HIDE_TOP, the icons and the queue highlight.
        recordHistory();
        resetUi();
        scheduleControlsHide();
        updateQualityIcon();
        updateRepeatShuffleIcons();
        highlightCurrentItem(currentVideo);
        // In landscape the bars get a fresh auto-hide after hideDelayMs; in portrait any pending
        // auto-hide is cancelled so the bars stay as they are.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
            uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BOTTOM, hideDelayMs);
            return;
        }
        uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
    }

    public final void updateRepeatShuffleIcons() {
        ColorScheme colorScheme = playerSettings.getColorScheme();
        // An active mode shows the white icon tinted with the scheme colour and a second button
        // marked selected; an inactive mode shows the faded icon with a fixed grey tint.
        if (playerSettings.isShuffleEnabled()) {
            shuffleButton.setImageResource(R.drawable.icon_shuffle_white);
            shuffleButton.setColorFilter(colorScheme.getColor());
            shuffleButton2.setSelected(true);
        } else {
            shuffleButton.setImageResource(R.drawable.icon_shuffle_alpha);
            shuffleButton.setColorFilter(-3289651);
            shuffleButton2.setSelected(false);
        }
        // Repeat mode 2 and 1 each get their own white icon; any other value shows the faded
        // repeat icon.
        if (playerSettings.getRepeatMode() == 2) {
            repeatButton.setImageResource(R.drawable.icon_repeat_white);
            repeatButton.setColorFilter(colorScheme.getColor());
            repeatButton2.setImageResource(R.drawable.icon_repeat_white);
        } else if (playerSettings.getRepeatMode() == 1) {
            repeatButton.setImageResource(R.drawable.icon_repeat_one_white);
            repeatButton.setColorFilter(colorScheme.getColor());
            repeatButton2.setImageResource(R.drawable.icon_repeat_one_white);
        } else {
            repeatButton.setImageResource(R.drawable.icon_repeat_alpha);
            repeatButton.setColorFilter(-3289651);
            repeatButton2.setImageResource(R.drawable.icon_repeat_alpha);
        }
    }

    public final void updateWindowSize(int width, int height) {
        // Mutates the shared windowParams and pushes it to WindowManager, so floatingRoot must
        // already be attached, which createFloatingWindow does.
        windowParams.width = width;
        windowParams.height = height;
        windowManager.updateViewLayout(floatingRoot, windowParams);
    }

    public final void toggleShuffle() {
        if (playerSettings.isShuffleEnabled()) {
            playerSettings.setShuffleEnabled(false);
        } else {
            playerSettings.setShuffleEnabled(true);
        }
        updateRepeatShuffleIcons();
    }

    public void setQualityInPlayer(boolean highQuality) {
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // The screen width in pixels is sent as a quoted string with the quality flag, for example
        // width 1080 and true produce javascript:setQuality("1080", true);
        webView.loadUrl(String.format(Locale.US, "javascript:setQuality(\"%s\", %b);", displayMetrics.widthPixels, highQuality));
    }

    public final void toggleRepeat() {
        // Cycles 0 to 1, 1 to 2 and 2 to 0; any other stored value becomes 1.
        if (playerSettings.getRepeatMode() == 2) {
            playerSettings.setRepeatMode(0);
        } else if (playerSettings.getRepeatMode() == 1) {
            playerSettings.setRepeatMode(2);
        } else {
            playerSettings.setRepeatMode(1);
        }
        updateRepeatShuffleIcons();
    }

    public final void updatePlayPauseIcons(boolean playing) {
        // Paused shows the play icon on both buttons and playing shows the pause icon, with
        // isPlaying updated in the same call.
        if (!playing) {
            playPauseButton.setImageResource(R.drawable.icon_play);
            playPauseButton2.setImageResource(R.drawable.icon_play);
            isPlaying = false;
            return;
        }
        playPauseButton.setImageResource(R.drawable.icon_pause);
        playPauseButton2.setImageResource(R.drawable.icon_pause);
        isPlaying = true;
    }

    public final void updateQualityIcon() {
        if (playerSettings.isHighQuality()) {
            qualityIcon.setImageResource(R.drawable.icon_hd);
        } else {
            qualityIcon.setImageResource(R.drawable.icon_sd);
        }
    }

    /**
     * Clears times, bars and icons for the new video and writes its title and author; currentVideo
     * must be set, which playVideoAt does before calling onNewVideoLoaded.
     */
    public final void resetUi() {
        currentTimeText.setText("00:00");
        timeText.setText("00:00/00:00");
        totalTimeText.setText("00:00");
        seekBar.setProgress(0);
        seekBar2.setProgress(0);
        playPauseButton.setImageResource(R.drawable.icon_play);
        playPauseButton2.setImageResource(R.drawable.icon_play);
        titleTop.setText("" + currentVideo.getTitle());
        titleBottom.setText("" + currentVideo.getTitle());
        authorBottom.setText("" + currentVideo.getAuthor());
    }

    /**
     * When hideOnly is true, only the window hides and the service stays. When false, the service
     * stops and the sleep timer is cancelled.
     */
    public final void resetPlayer(boolean hideOnly) {
        // Playback state is cleared before the page is told to stop, so a late time update finds
        // no current video and is dropped by JsBridge.
        isPlaying = false;
        videoStarted = false;
        currentVideo = null;
        stopVideoSilently();
        // The window is re-centred and reset to offset 0,0 so the next show does not reuse the
        // dragged position.
        windowParams.gravity = Gravity.CENTER;
        windowParams.x = 0;
        windowParams.y = 0;
        windowManager.updateViewLayout(floatingRoot, windowParams);
        playerSettings.setFullscreen(false);
        if (hideOnly) {
            floatingRoot.setVisibility(View.GONE);
        } else {
            stopSelfAndVideo();
            stopSleepTimer();
        }
        // The player is marked inactive and the stored playing id cleared; the broadcast lets the
        // queue redraw without a highlighted track.
        playerSettings.setPlayerActive(false);
        playerSettings.setPlayingVideoId("");
        sendBroadcast(new Intent("action.welvabex.playings.INTENT_CURRENT_TRACK_PLAYING"));
        releaseController();
    }

    /**
     * Both seek bars take the same position and the labels are formatted with the stored
     * totalDuration, so messageHandler stores the total before calling this.
     */
    public final void updateProgress(int newTime) {
        currentTimeText.setText(NumberUtils.formatTime(newTime));
        totalTimeText.setText(NumberUtils.formatTime(totalDuration));
        seekBar.setProgress(newTime);
        seekBar2.setProgress(newTime);
        updateTimeText(newTime, totalDuration);
    }

    public void stopSleepTimer() {
        // Acts only when a task exists: the task is flagged cancelled, the countdown stops on its
        // next tick because sleepTimerActive is false, and the setting is turned off.
        if (sleepTimer != null) {
            sleepTimer.cancel(true);
            sleepTimer = null;
            sleepTimerActive = false;
            playerSettings.setSleepTimerOn(false);
        }
    }

    public final void updateTimeText(int current, int total) {
        timeText.setText(
                NumberUtils.formatTime(current) + "/" + NumberUtils.formatTime(total));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekBar.getId();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.getId();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekbar_player:
            case R.id.seekbar_player2:
                currentTimeText.setText(NumberUtils.formatTime(seekBar.getProgress()));
                updateTimeText(seekBar.getProgress(), seekBar.getMax());
                seekToMilliseconds(seekBar.getProgress());
                this.seekBar.setProgress(seekBar.getProgress());
                this.seekBar2.setProgress(seekBar.getProgress());
                progressBar.setVisibility(View.VISIBLE);
                return;
            default:
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touchParams = windowParams;
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // The window offset is the start offset plus the finger's raw delta; starting
                    // at y 100 with the finger going from raw 500 to 650 puts the window at y 250.
                    touchParams.x = touchStartX + ((int) (motionEvent.getRawX() - touchRawX));
                    touchParams.y = touchStartY + ((int) (motionEvent.getRawY() - touchRawY));
                    windowManager.updateViewLayout(floatingRoot, touchParams);
                    // Half the screen height minus half the view height; for example a 1920 px
                    // screen and a 300 px view give 810. Reaching it clamps y in the params and
                    // arms the close-on-release flag.
                    int bottomThreshold = (displayMetrics.heightPixels / 2) - (view.getHeight() / 2);
                    if (touchParams.y >= bottomThreshold) {
                        touchParams.y = bottomThreshold;
                        if (!fullscreen) {
                            sendBroadcast(new Intent("action.welvabex.playings.INTENT_MOVE_TO_FLOATING_BOTTOM"));
                            movedToBottom = true;
                        }
                    } else if (touchParams.y < bottomThreshold - 50 && !fullscreen) {
                        sendBroadcast(new Intent("action.welvabex.playings.INTENT_MOVE_TO_FLOATING_BOTTOM"));
                        movedToBottom = false;
                    }
                }
            } else {
                // Outside full screen the release hides the delete target, and a release inside
                // the drop zone closes the player, hiding it when the app is visible and stopping
                // the service otherwise.
                if (!fullscreen) {
                    sendBroadcast(new Intent("action.welvabex.playings.INTENT_HIDDEN_DELETE_FLOATING"));
                    if (movedToBottom) {
                        resetPlayer(playerSettings.isAppVisible());
                        movedToBottom = false;
                    }
                }
                if (!fullscreen) {
                    // A short tap on the floating player opens it full size
                    if (System.currentTimeMillis() - touchDownTime < clickTimeout) {
                        fullscreen = true;
                        playerSettings.setFullscreen(true);
                        sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
                        updateLayoutSize();
                        highlightCurrentItem(currentVideo);
                        openMainActivity();
                        Log.e("PlayerService", "onTouch()---> : 1122323");
                    }
                } else if (!controlsShown) {
                    // In full screen a tap toggles the control bars.
                    showControls();
                } else {
                    hideControls();
                }
            }
        } else {
            touchDownTime = System.currentTimeMillis();
            if (!fullscreen) {
                sendBroadcast(new Intent("action.welvabex.playings.INTENT_SHOW_DELETE_FLOATING"));
            }
            touchStartX = touchParams.x;
            touchStartY = touchParams.y;
            touchRawX = motionEvent.getRawX();
            touchRawY = motionEvent.getRawY();
        }
        return false;
    }

    public final void initControllers() {
        // The hardware receiver is created and registered here, after the settings it does not
        // depend on.
        controller = new PlaybackController(this);
        playerSettings = new AppSettings(this);
        historyManager = new VideoRepository(this);
        initHardwareReceiver();
    }

    public final void initUpNext(View view) {
        upnextFrame = view.findViewById(R.id.frameUpnext);
        bindUpNextViews(view);
    }

    /**
     * Binds the header and list and attaches a new QueueAdapter built on the application context.
     */
    public final void bindUpNextViews(View view) {
        upnextTitle = view.findViewById(R.id.txt_upnext);
        upnextList = view.findViewById(R.id.listview_upnext);
        queueAdapter = new QueueAdapter(context);
        upnextList.setAdapter(queueAdapter);
        upnextList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row click is broadcast as ACTION_PLAY_THIS_POSITION instead of calling
                // playVideoAt directly, so it goes through actionReceiver; the position indexes
                // videoList because the adapter shares that list.
                Intent intent = new Intent("action.welvabex.playings.ACTION_PLAY_THIS_POSITION");
                intent.putExtra("videoPosition", position);
                getPlayerContext(PlayerServiceSearchOnline.this).sendBroadcast(intent);
            }
        });
    }

    /**
     * Removing the pending message first leaves one MSG_AUTO_HIDE_TOP queued, so controlsVisible
     * clears 4000 ms after the latest call.
     */
    public final void scheduleControlsHide() {
        controlsVisible = true;
        uiHandler.removeMessages(MSG_AUTO_HIDE_TOP);
        uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_TOP, 4000);
    }

    public int findVideoIndex(String videoId) {
        // Looks the id up in the adapter's list; see indexOfVideoId for the not-found result.
        return queueAdapter.indexOfVideoId(videoId);
    }

    public final void createFloatingWindow() {
        // Builds a wrap-content overlay window: TYPE_PHONE below Android O and
        // TYPE_APPLICATION_OVERLAY from O on. It is not focusable, so keys go to the app
        // underneath, and not touch-modal, so touches outside it pass through.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        floatingRoot = (LinearLayout) layoutInflater.inflate(R.layout.player_layout_sonl, null);
        playerFrame = floatingRoot.findViewById(R.id.layout_root_player);
        playerFrame.setOnClickListener(this);
        // The root is added hidden; it becomes visible when a queue is chosen through
        // ACTION_ITEM_LISTVIEW_CLICKED.
        floatingRoot.setVisibility(View.GONE);
        windowManager.addView(floatingRoot, windowParams);
        // Views are bound only after the root is inflated; initUpNext creates the queue adapter,
        // which reads playerSettings.
        bindPlayerViews(floatingRoot);
        initUpNext(floatingRoot);
    }

    /**
     * The spinner starts visible and all three control bars hidden; the last step sets up the
     * WebView inside the same layout.
     */
    public final void bindPlayerViews(View root) {
        viewRoot = root.findViewById(R.id.view_root);
        seekBarLayout = root.findViewById(R.id.layout_seekBar);
        blackView = root.findViewById(R.id.view_black);
        playerContainer = root.findViewById(R.id.containerPlayer);
        progressBar = root.findViewById(R.id.progressBarPlayer);
        progressBar.setVisibility(View.VISIBLE);
        playPauseButton = root.findViewById(R.id.img_play_pause);
        repeatButton = root.findViewById(R.id.img_repeat);
        shuffleButton = root.findViewById(R.id.img_shuffle);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);

        playPauseButton2 = root.findViewById(R.id.img_play_pause2);
        repeatButton2 = root.findViewById(R.id.img_repeat2);
        shuffleButton2 = root.findViewById(R.id.img_shuffle2);
        repeatButton2.setOnClickListener(this);
        shuffleButton2.setOnClickListener(this);
        playPauseButton2.setOnClickListener(this);
        nextButton = root.findViewById(R.id.img_next);
        nextButton.setOnClickListener(this);
        backButton = root.findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        root.findViewById(R.id.img_next2).setOnClickListener(this);
        root.findViewById(R.id.img_back2).setOnClickListener(this);
        root.findViewById(R.id.btn_back_player).setOnClickListener(this);
        optionButton = root.findViewById(R.id.img_option);
        optionButton.setOnClickListener(this);
        seekBar = root.findViewById(R.id.seekbar_player);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar2 = root.findViewById(R.id.seekbar_player2);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar2.setPadding(0, 0, 0, 0);
        titleTop = root.findViewById(R.id.txt_title_top);
        titleBottom = root.findViewById(R.id.txt_title_bottom_portrait);
        authorBottom = root.findViewById(R.id.txt_author_bottom_portrait);
        currentTimeText = root.findViewById(R.id.tv_current_time_play);
        timeText = root.findViewById(R.id.txt_time_player);
        totalTimeText = root.findViewById(R.id.tv_total_time_play);
        toolbarView = root.findViewById(R.id.view_player_toolbar);
        topLayout = root.findViewById(R.id.layout_top_player);
        bottomLayout = root.findViewById(R.id.layout_bottom_player);
        bottomLayout2 = root.findViewById(R.id.layout_bottom_player2);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
        qualityIcon = root.findViewById(R.id.img_quality);
        qualityIcon.setOnClickListener(this);
        fullscreenButton = root.findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(this);
        fullscreenIcon = root.findViewById(R.id.img_fullscreen);
        initWebView(root);
    }

    public final void openMainActivity() {
        // Only launches when the app is not visible; NEW_TASK is needed to start an activity from
        // a service context, and SINGLE_TOP reuses an instance already on top.
        if (!playerSettings.isAppVisible()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Posting defers the scroll until the list has handled the notifyDataSetChanged issued by
     * setSelectedIndex.
     */
    public void scrollUpNextTo(int position) {
        upnextList.post(new Runnable() {
            @Override
            public void run() {
                PlayerServiceSearchOnline.getUpnextList(PlayerServiceSearchOnline.this).smoothScrollToPosition(position);
            }
        });
    }

    public final void loadPlayerHtml() {
        // The bundled HTML is loaded with a fixed HTTPS base URL, which becomes the page's origin
        // for the scripts and requests it makes.
        webView.loadDataWithBaseURL("https://www.youtube.com", readPlayerHtml(), "text/html", "utf-8", null);
    }

    public void loadVideo(String videoId) {
        // The id is recorded before the call so time updates for this video pass JsBridge's id
        // check.
        currentVideoId = videoId;
        webView.loadUrl(String.format(Locale.US, "javascript:loadVideo(\"%s\");", escapeJsString(videoId)));
    }

    // Escapes every character other than letters, digits, '-' and '_' so the id cannot leave the JS string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_') {
                sb.append(ch);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public final void handleScreenOffPlayback() {
        // Acts only while playing and when the screen-off playback setting is 0 or less: it marks
        // ads pending, shows the Oops dialog, pauses and updates the ad state; with a positive
        // setting playback continues.
        if (isPlaying && playerSettings.getScreenOffPlayback() <= 0) {
            adPending = true;
            showOopsDialog();
            pauseVideo();
            updateAdsState();
        }
    }

    public final void showOopsDialog() {
        // Shows at most one dialog at a time and none once disabled; both buttons clear oopsShown,
        // and the negative one also disables the dialog for good.
        if (!playerSettings.isOopsDialogDisabled() && !oopsShown) {
            oopsShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Oops");
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.oops_message));
            builder.setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    PlayerServiceSearchOnline.getPlayerSettings(PlayerServiceSearchOnline.this).setOopsDialogDisabled(true);
                    PlayerServiceSearchOnline.setOopsShown(PlayerServiceSearchOnline.this, false);
                }
            });
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    PlayerServiceSearchOnline.setOopsShown(PlayerServiceSearchOnline.this, false);
                }
            });
            Dialog dialog = builder.create();
            // A service has no activity window, so the dialog needs an overlay window type:
            // TYPE_SYSTEM_ERROR below Android O and TYPE_APPLICATION_OVERLAY from O on.
            int windowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            dialog.getWindow().setType(windowType);
            dialog.show();
        }
    }

    public void pauseVideo() {
        webView.loadUrl("javascript:pauseVideo();");
    }

    /**
     * Lays out one of three states: full screen in landscape fills the screen with the second
     * control bar; full screen in portrait fills the real screen minus system bars with a scaled
     * video area; floating mode wraps a fixed-size frame. The full-screen state is broadcast
     * first.
     */
    public final void updateLayoutSize() {
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) playerFrame.getLayoutParams();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        broadcastScreenState(fullscreen);
        if (fullscreen) {
            try {
                showControls();
                frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameParams.setMargins(0, 0, 0, 0);
                // Stores the full-screen mode so the float-show action and back button see the
                // player as enlarged.
                playerSettings.setPlayerMode(fullscreenMode);
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscapeFullscreen = true;
                    seekBarLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    titleTop.setVisibility(View.VISIBLE);
                    fullscreenIcon.setImageResource(R.drawable.ic_full_back);
                    updateWindowSize(screenWidth, screenHeight);
                    uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
                    // In landscape full screen the bars auto-hide after a fixed 5000 ms.
                    uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BOTTOM, 5000);
                    ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
                    containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerContainer.setLayoutParams(containerParams);
                    return;
                }
                Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);
                int realWidth = 0;
                int realHeight = 0;
                try {
                    Point point = new Point();
                    // Display.getRealSize is called by reflection; if the call fails, realWidth
                    // and realHeight stay 0.
                    Display.class.getMethod("getRealSize", new Class[]{Point.class}).invoke(defaultDisplay, new Object[]{point});
                    realWidth = point.x;
                    realHeight = point.y;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                landscapeFullscreen = false;
                seekBarLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout2.setVisibility(View.GONE);
                titleTop.setVisibility(View.GONE);
                fullscreenIcon.setImageResource(R.drawable.ic_full_normal);

                // Example: a real size of 1080 x 2340 with a 72 px status bar and a 126 px
                // navigation bar gives a window 1080 x 2142.
                updateWindowSize(realWidth, realHeight - AppUtils.getStatusBarHeight(getAppContext()) - AppUtils.getNavigationBarHeight(getAppContext()));
                ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
                containerParams.height = AppUtils.scaleForDesign(realWidth);
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerContainer.setLayoutParams(containerParams);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Floating mode: the stored mode returns to normal and all bars hide with their auto-hide
        // cancelled.
        playerSettings.setPlayerMode(normalMode);
        // Floating mode wraps its content. playerFrame is then sized from updateFloatSize.
        updateWindowSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        controlsShown = false;
        seekBarLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
        titleTop.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        uiHandler.removeMessages(MSG_AUTO_HIDE_BOTTOM);
        ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
        containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerContainer.setLayoutParams(containerParams);
        // The floating frame gets the fixed size chosen by the floating-size setting.
        updateFloatSize();
        playerFrame.setLayoutParams(new LinearLayout.LayoutParams(floatWidth, floatHeight));
    }

    /**
     * Shows a popup menu below the anchor: position 0 adds the video to favourites, 1 broadcasts a
     * request to show the add-to-playlist dialog with the video attached, and 2 returns the player
     * to floating size before sharing. The popup is dismissed after any choice.
     */
    public final void showItemMenu(View view, final VideoObject videoObject) {
        String[] menuItems = {"Add to favorite", "Add to Playlist", "Share"};
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.abc_popup_background_mtrl_mult));
        // Width is half the screen on tablets and two thirds otherwise, for example 720 px on a
        // 1080 px wide phone.
        if (AppUtils.isTablet(context)) {
            popupWindow.setWidth(metrics.widthPixels / 2);
        } else {
            popupWindow.setWidth((metrics.widthPixels * 2) / 3);
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = new ListView(context);
        listView.setDrawSelectorOnTop(true);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setDividerHeight(0);
        listView.setAdapter(createMenuAdapter(menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (position == 1) {
                        Intent intent = new Intent("action.welvabex.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST");
                        intent.putExtra("videoObject", videoObject);
                        getPlayerContext(PlayerServiceSearchOnline.this).sendBroadcast(intent);
                    } else if (position == 2) {
                        getPlayerSettings(PlayerServiceSearchOnline.this).setPlayerMode(getNormalMode(PlayerServiceSearchOnline.this));
                        setFullscreen(PlayerServiceSearchOnline.this, false);
                        getPlayerSettings(PlayerServiceSearchOnline.this).setFullscreen(false);
                        PlayerServiceSearchOnline.this.sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_STATUSBAR_COLOR"));
                        refreshLayout(PlayerServiceSearchOnline.this);
                        AppUtils.shareVideo(getPlayerContext(PlayerServiceSearchOnline.this), videoObject);
                    }
                } else {
                    PlaylistDialogs.addVideoToFavorites(getPlayerContext(PlayerServiceSearchOnline.this), videoObject);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(listView);
        popupWindow.update();
        popupWindow.showAsDropDown(view, -5, 0);
    }

    public final ArrayAdapter<String> createMenuAdapter(String[] items) {
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String label = getItem(position);
                TextView textView = new TextView(PlayerServiceSearchOnline.this);
                textView.setText(label);
                textView.setTag(Integer.valueOf(position));
                textView.setTextSize(16.0f);
                textView.setPadding(40, 40, 10, 40);
                textView.setTextColor(Color.BLACK);
                return textView;
            }
        };
    }

    /**
     * Settings 0 to 3 select the small, default, medium and large dimension pairs; any other value
     * leaves floatWidth and floatHeight unchanged.
     */
    public final void updateFloatSize() {
        if (playerSettings.getFloatingSize() == 0) {
            floatWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width_small);
            floatHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height_small);
        } else if (playerSettings.getFloatingSize() == 1) {
            floatWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width);
            floatHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height);
        } else if (playerSettings.getFloatingSize() == 2) {
            floatWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width_medium);
            floatHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height_medium);
        } else if (playerSettings.getFloatingSize() == 3) {
            floatWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width_large);
            floatHeight = getResources().getDimensionPixelSize(R.dimen.floating_drag_height_large);
        }
    }

    /**
     * Holds the queue list passed by updateQueueList and the highlighted position; selectedIndex
     * -1 means no row is highlighted.
     */
    public class QueueAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<VideoObject> videos;
        public int selectedIndex = -1;
        public ColorScheme colorScheme;

        public QueueAdapter(Context context) {
            this.context = context;
            colorScheme = getPlayerSettings(PlayerServiceSearchOnline.this).getColorScheme();
        }

        /**
         * Linear search by id; both an empty list and a missing id return 0, the same result as a
         * match on the first row.
         */
        public int indexOfVideoId(String videoId) {
            int size = getVideos().size();
            int i = 0;
            if (size > 0) {
                while (i < getVideos().size()) {
                    if (getVideos().get(i).getVideoId().equals(videoId)) {
                        return i;
                    }
                    i++;
                }
            }
            return 0;
        }

        public ArrayList<VideoObject> getVideos() {
            return this.videos;
        }

        /**
         * Replacing the list or the selection redraws the whole list.
         */
        public void setVideos(ArrayList<VideoObject> videos) {
            this.videos = videos;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return getVideos() == null ? 0 : getVideos().size();
        }

        @Override
        public Object getItem(int position) {
            return getVideos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View rowView;
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                rowView = layoutInflater.inflate(R.layout.row_video_queue_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbView = rowView.findViewById(R.id.img_thumb);
                viewHolder.nameText = rowView.findViewById(R.id.txt_name);
                viewHolder.authorText = rowView.findViewById(R.id.txt_author);
                viewHolder.viewsText = rowView.findViewById(R.id.txt_view);
                viewHolder.durationText = rowView.findViewById(R.id.txt_duration);
                viewHolder.dateText = rowView.findViewById(R.id.txt_date);
                viewHolder.optionButton = rowView.findViewById(R.id.btn_option);
                viewHolder.dotIcon = rowView.findViewById(R.id.img_dot);
                viewHolder.rowRoot = rowView.findViewById(R.id.view_root);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }
            if (getVideos() != null && getVideos().size() > 0) {
                final VideoObject videoObject = getVideos().get(position);
                viewHolder.nameText.setText(videoObject.getTitle());
                viewHolder.authorText.setText(videoObject.getAuthor());
                String publishedAt = videoObject.getPublishedAt();
                // A date mode above 0 shows the raw published text or hides the field when it is
                // empty; otherwise the text is passed through AppUtils.timeAgo.
                if (getPlayerSettings(PlayerServiceSearchOnline.this).getDateDisplayMode() > 0) {
                    if (!TextUtils.isEmpty(publishedAt)) {
                        viewHolder.dateText.setVisibility(View.VISIBLE);
                        viewHolder.dateText.setText(publishedAt);
                    } else {
                        viewHolder.dateText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.dateText.setText(AppUtils.timeAgo(publishedAt));
                }
                // Counts above 1 read views, otherwise view; the label is hidden when the count is
                // 0 or less, so 1 shows 1 view.
                String viewsLabel = videoObject.getViewCount() > 1 ? AppUtils.formatCount(videoObject.getViewCount()) + " views" : AppUtils.formatCount(videoObject.getViewCount()) + " view";
                viewHolder.viewsText.setText(viewsLabel);
                if (videoObject.getViewCount() > 0) {
                    viewHolder.viewsText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewsText.setVisibility(View.GONE);
                }
                // A broadcast-content value containing live shows the dot and the LIVE label
                // instead of the formatted duration.
                if (videoObject.getBroadcastContent().contains("live")) {
                    viewHolder.dotIcon.setVisibility(View.VISIBLE);
                    viewHolder.durationText.setText("LIVE");
                } else {
                    viewHolder.dotIcon.setVisibility(View.GONE);
                    viewHolder.durationText.setText(NumberUtils.formatDuration(videoObject.getDuration()));
                }
                if (!TextUtils.isEmpty(videoObject.getThumbnailUrl())) {
                    Picasso.get().load(videoObject.getThumbnailUrl())
                            .placeholder(R.drawable.thumb_no_fill_image).error(R.drawable.thumb_no_fill_image).into(viewHolder.thumbView);
                } else {
                    viewHolder.thumbView.setBackgroundResource(R.drawable.thumb_no_fill_image);
                }
                // The listener is set on each bind because recycled rows would otherwise open the
                // menu for the video they showed before.
                viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onQueueItemMenu(PlayerServiceSearchOnline.this, view, videoObject);
                    }
                });
                // The highlighted row uses the divider colour; the others are reset to the content
                // background so recycled rows lose an old highlight.
                if (selectedIndex == position) {
                    viewHolder.rowRoot.setBackgroundColor(ContextCompat.getColor(this.context, R.color.divider_color));
                } else {
                    viewHolder.rowRoot.setBackgroundColor(ContextCompat.getColor(this.context, R.color.view_content_background));
                }
            }
            return rowView;
        }

        public class ViewHolder {
            public ImageView dotIcon;
            public TextView nameText;
            public TextView authorText;
            public TextView viewsText;
            public TextView durationText;
            public TextView dateText;
            public ImageView thumbView;
            public View optionButton;
            public View rowRoot;

            public ViewHolder() {
            }
        }
    }

    public class PlayerBinder extends Binder {
        public PlayerBinder() {
        }
    }

    public void updateAdsState() {
        // Does nothing before a video has started; afterwards the controller gets a plain update,
        // or showAds runs when an ad is pending.
        if (videoStarted) {
            if (!adPending) {
                controller.update(getCurrentVideoSafe(), false, false);
            } else {
                showAds();
            }
        }
    }

    public void showAds() {
        controller.update(getCurrentVideoSafe(), true, true);
    }

    public void stopSelfAndVideo() {
        // Stops the page's video before stopping the service.
        stopPlayback();
        stopSelf();
    }

    /**
     * Reads the raw player resource line by line and joins the lines with newlines; any exception
     * while reading returns an empty string.
     */
    public final String readPlayerHtml() {
        try {
            InputStream input = getResources().openRawResource(R.raw.player);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input, "utf-8"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\n");
            }
            input.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void initHardwareReceiver() {
        // The null check keeps the receiver from being created and registered twice.
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    public final void broadcastScreenState(boolean fullscreen) {
        // Broadcasts whether the player is in full screen under the isScreen extra.
        Intent intent = new Intent("action.welvabex.playings.INTENT_IS_SCREEN");
        intent.putExtra("isScreen", fullscreen);
        sendBroadcast(intent);
    }

    public final void beginSleepTimer() {
        // Cancels an earlier task and clears every pending countdown callback, then sets the
        // active flag before starting the countdown so its first tick keeps running.
        if (sleepTimer != null) {
            sleepTimer.cancel(true);
            sleepTimer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
        sleepTimerActive = true;
        startSleepCountdown();
        int sleepMillis = getPlayerSettings(this).getSleepTimerMillis();
        // A closing task starts only for more than 1000 ms, for example 900000 ms closes the app
        // after 15 minutes; at 1000 ms or less the countdown still runs but nothing closes the
        // app.
        if (sleepMillis > 1000) {
            sleepTimer = new SleepTimerTask(sleepMillis);
            timerThread = new Thread(sleepTimer);
            timerThread.start();
        }
    }

    public final void applySleepTimer(int remainingMs) {
        // Positive values are stored and broadcast under the timer extra; zero and negative values
        // are ignored.
        if (remainingMs > 0) {
            playerSettings.setSleepTimerRemaining(remainingMs);
            Intent intent = new Intent("action.welvabex.playings.INTENT_TIMER_SENDER");
            intent.putExtra("timer", remainingMs);
            sendBroadcast(intent);
        }
    }

    public void sendStopVideo() {
        // Calls the stopVideo function of the bundled page.
        webView.loadUrl("javascript:stopVideo();");
    }

    public void stopVideoSilently() {
        stopPlayback();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public final void sendFullScreenIntent(boolean full) {
        // Broadcasts a full-screen request with the full extra set as given.
        Intent intent = new Intent("action.welvabex.playings.INTENT_CHANGE_FULL_SCREEN");
        intent.putExtra("full", full);
        sendBroadcast(intent);
    }

    public final void updateQueueList(ArrayList<VideoObject> videos) {
        queueAdapter.setVideos(videos);
    }
}
