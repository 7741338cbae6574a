/*
 * Exercises the floating player service, which plays list items in its WebView and is controlled
 * through javascript: URLs. Page events come back through the JsBridge object registered as
 * "PlayerJavaInterface". Tests call the bridge methods directly to act as the page. js() reads the
 * last command and resets the view to about:blank, so an about:blank result means no command was
 * issued. Broadcasts built on the action prefix carry list taps, settings changes, sleep-timer and
 * screen-off events. After each idle the tests inspect views, AppSettings, notifications, dialogs
 * and started activities.
 */
package com.welvabex.playerone.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;
import com.welvabex.playerone.TestUtil;
import com.welvabex.playerone.model.VideoObject;
import com.welvabex.playerone.ui.MyPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AppSettings;
import unnamed.ColorScheme;
import unnamed.VideoRepository;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceSearchOnlineTest {

    /**
     * Common prefix of the app's broadcast actions; send prepends it to every action that does not
     * start with "android".
     */
    private static final String A = "action.welvabex.playings.";
    private Application app;
    private AppSettings settings;
    private PlayerServiceSearchOnline service;
    private ShadowWebView web;

    @Before
    public void setUp() {
        // Overlay permission is reported as granted before the service is created, since creation
        // sets up floatingRoot and webView, which the tests read.
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        settings = new AppSettings(app);
        service = Robolectric.setupService(PlayerServiceSearchOnline.class);
        // The WebView shadow records loaded URLs, loaded HTML and registered JavaScript interfaces
        // for the tests to read.
        web = shadowOf(service.webView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action.startsWith("android") ? action : A + action));
        idle();
    }

    /** A list screen's tap (AppUtils.broadcastVideoList), then the page reports ready. */
    private void play(int position) {
        // Three videos v0 to v2, each 3725 seconds long, so positions 0 to 2 are valid.
        ArrayList<VideoObject> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoObject v = new VideoObject();
            v.setVideoId("v" + i);
            v.setTitle("Title " + i);
            v.setAuthor("Author " + i);
            v.setDuration(3725);
            list.add(v);
        }
        Intent intent = new Intent(A + "ACTION_ITEM_LISTVIEW_CLICKED");
        intent.putParcelableArrayListExtra("videoLists", list);
        intent.putExtra("videoPosition", position);
        app.sendBroadcast(intent);
        idle();
        // Loading waits for the page's ready callback: the tapped video is only loaded after
        // onPlayerReady.
        bridge().onPlayerReady();
        idle();
    }

    private PlayerServiceSearchOnline.JsBridge bridge() {
        return (PlayerServiceSearchOnline.JsBridge) web.getJavascriptInterface("PlayerJavaInterface");
    }

    private void click(int id) {
        service.floatingRoot.findViewById(id).performClick();
        idle();
    }

    private String js() {
        // Returns the last command and then loads about:blank, so the next call only sees commands
        // issued after this one.
        String url = web.getLastLoadedUrl();
        service.webView.loadUrl("about:blank");
        return url;
    }

    private static int icon(ImageView view) {
        // Compares icons by the resource the drawable was created from, so assertions can use
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void touch(int action, float x, float y) {
        // Down and up at the same point, with no wait between them, act as a tap; a move or a wait
        // past clickTimeout acts as a drag.
        service.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Null means no notification is posted, as after the player is closed.
        return all.isEmpty() ? null : all.get(0);
    }

    private int dimen(int id) {
        return app.getResources().getDimensionPixelSize(id);
    }

    @Test
    public void listTapShowsPlayerAndPlaysTappedVideoOncePageIsReady() {
        View window = service.floatingRoot;
        // Binding must reuse the existing floating window, not build a new one.
        service.onBind(new Intent());
        assertSame(window, service.floatingRoot);
        play(1);
        assertEquals(View.VISIBLE, service.floatingRoot.getVisibility());
        // The loaded HTML must call back into the bridge when the page is ready.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("PlayerJavaInterface.onPlayerReady()"));
        assertEquals(3, service.queueAdapter.getCount());
        assertEquals("javascript:loadVideo(\"v1\");", js());
        assertEquals(View.GONE, service.blackView.getVisibility());
        assertEquals("Title 1", service.titleBottom.getText().toString());
        assertEquals("Author 1", service.authorBottom.getText().toString());
        View row = service.queueAdapter.getView(1, null, service.upnextList);
        // The playing row is highlighted with the divider colour.
        assertEquals(app.getColor(R.color.divider_color), ((ColorDrawable) row.getBackground()).getColor());
        // 3725 s is 1 h 2 min 5 s, shown as "1:02:05" with the hours unpadded.
        assertEquals("1:02:05", ((TextView) row.findViewById(R.id.txt_duration)).getText().toString());
        // Playing a video records it in VideoRepository.
        assertTrue(new VideoRepository(app).contains("v1"));
        assertEquals("Title 1", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void nextAndPreviousFollowRepeatModeAndShuffle() {
        play(2);
        // Clears the load issued by play so the next check sees only what the next button does.
        js();
        click(R.id.img_next);
        // At the last item with repeat off, next issues nothing.
        assertEquals("about:blank", js());
        click(R.id.img_repeat);
        // The repeat mode cycles off → one → all → off. Both repeat buttons advance the same mode,
        // and the next line shows that repeat-one reloads v2.
        assertEquals(R.drawable.icon_repeat_one_white, icon(service.repeatButton));
        click(R.id.img_next2);
        assertEquals("javascript:loadVideo(\"v2\");", js());
        click(R.id.img_repeat2);
        assertEquals(R.drawable.icon_repeat_white, icon(service.repeatButton2));
        click(R.id.img_next);
        // With repeat all on, next from v2 wraps to v0 and back from v0 wraps to v2.
        assertEquals("javascript:loadVideo(\"v0\");", js());
        click(R.id.img_back);
        assertEquals("javascript:loadVideo(\"v2\");", js());
        click(R.id.img_repeat);
        assertEquals(R.drawable.icon_repeat_alpha, icon(service.repeatButton));
        click(R.id.img_back2);
        // With repeat off again, back from v2 goes to v1.
        assertEquals("javascript:loadVideo(\"v1\");", js());
        click(R.id.img_shuffle);
        assertEquals(R.drawable.icon_shuffle_white, icon(service.shuffleButton));
        // A fixed Random makes the shuffle pick deterministic: nextInt returning 0 makes next load
        // v0.
        service.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        click(R.id.img_next);
        assertEquals("javascript:loadVideo(\"v0\");", js());
    }

    @Test
    public void pageStatesDrivePlayPauseAndEndedPlaysNext() {
        play(0);
        bridge().onPlayerStateChanged(1);
        idle();
        // State 1 shows the pause icon and hides the progress bar, so the button then sends
        // pauseVideo.
        assertEquals(R.drawable.icon_pause, icon(service.playPauseButton));
        assertEquals(View.GONE, service.progressBar.getVisibility());
        click(R.id.img_play_pause);
        assertEquals("javascript:pauseVideo();", js());
        bridge().onPlayerStateChanged(2);
        idle();
        // State 2 shows the play icon, and the button then sends playVideo.
        assertEquals(R.drawable.icon_play, icon(service.playPauseButton2));
        assertEquals(View.GONE, service.progressBar.getVisibility());
        click(R.id.img_play_pause2);
        assertEquals("javascript:playVideo();", js());
        bridge().onPlayerStateChanged(0);
        idle();
        // State 0 loads the next item in the queue, v1.
        assertEquals("javascript:loadVideo(\"v1\");", js());
        bridge().onPlayerError("150");
        idle();
        // A page error shows a toast and skips ahead from v1 to v2.
        assertEquals("Video error. Player will auto play next video!", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:loadVideo(\"v2\");", js());
        shadowOf(service.upnextList).performItemClick(0);
        idle();
        // Tapping row 0 of the up-next list loads that row's video directly.
        assertEquals("javascript:loadVideo(\"v0\");", js());
    }

    @Test
    public void timeReportsMoveSeekBarsAndReleaseSeeks() {
        play(0);
        bridge().onCurrentTimeChanged(0, 300);
        idle();
        // A report at time 0 leaves the bar at 0.
        assertEquals(0, service.seekBar.getProgress());
        bridge().onCurrentTimeChanged(75, 300);
        idle();
        assertEquals(300000, service.seekBar2.getMax());
        assertEquals(75000, service.seekBar.getProgress());
        // Times arrive in seconds and the bars use milliseconds: 75 s of 300 s gives progress
        // 75000 of max 300000, labelled "01:15/05:00".
        assertEquals("01:15/05:00", service.timeText.getText().toString());
        assertEquals("05:00", service.totalTimeText.getText().toString());
        service.seekBar2.setProgress(120500);
        service.onStopTrackingTouch(service.seekBar2);
        // Seeking sends whole seconds, 120500 ms → seekTo(120), mirrors the progress to the other
        // bar and shows the progress bar.
        assertEquals("javascript:seekTo(120)", js());
        assertEquals(120500, service.seekBar.getProgress());
        assertEquals(View.VISIBLE, service.progressBar.getVisibility());
        click(R.id.img_quality);
        assertTrue(settings.isHighQuality());
        assertEquals(R.drawable.icon_hd, icon(service.qualityIcon));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Turning HD on stores the setting and requests quality using the screen width in pixels.
        assertEquals("javascript:setQuality(\"" + width + "\", true);", js());
        click(R.id.img_quality);
        assertEquals(R.drawable.icon_sd, icon(service.qualityIcon));
    }

    @Test
    public void tapMakesPlayerFullSizeAndOpensApp() {
        play(0);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // A tap on the floating window switches it to full size and stores player mode 1. The
        // frame width becomes -1, that is MATCH_PARENT. The app's main screen is then brought up.
        assertTrue(service.fullscreen);
        assertEquals(1, settings.getPlayerMode());
        assertEquals(-1, service.playerFrame.getLayoutParams().width);
        assertEquals(View.VISIBLE, service.seekBarLayout.getVisibility());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void screensRotateForFullScreenAndBackReturnsToFloating() {
        // An activity must be running for the fullscreen button to change its requested
        // orientation.
        MyPlaylistActivity screen = Robolectric.buildActivity(MyPlaylistActivity.class).setup().get();
        play(0);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        click(R.id.btn_fullscreen);
        // In portrait the fullscreen button requests sensor landscape; after switching the
        // qualifiers to landscape, it requests portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        click(R.id.btn_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // With the screen held in landscape and auto-rotate on, the player's back button still
        // requests portrait and leaves full size.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        click(R.id.btn_back_player);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(service.fullscreen);
        RuntimeEnvironment.setQualifiers("+port");
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, settings.getPlayerMode());
        // Pressing back on the screen while the player is full size returns it to floating: player
        // mode 0 and the floating width.
        screen.onBackPressed();
        idle();
        assertEquals(0, settings.getPlayerMode());
        assertEquals(dimen(R.dimen.floating_drag_width), service.playerFrame.getLayoutParams().width);
    }

    @Test
    public void dragMovesPlayerAndDropOnCloseTargetClosesIt() throws Exception {
        // The close target lives in ServiceFloating and shows as soon as a drag starts.
        ServiceFloating target = Robolectric.setupService(ServiceFloating.class);
        settings.setForeground(true);
        play(0);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(View.VISIBLE, target.deleteTarget.getVisibility());
        touch(MotionEvent.ACTION_MOVE, 130, 160);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingRoot.getLayoutParams();
        // The window moves by the finger's delta: 130 − 100 = 30 and 160 − 100 = 60.
        assertEquals(30, params.x);
        assertEquals(60, params.y);
        touch(MotionEvent.ACTION_MOVE, 130, 5000);
        // Waiting past clickTimeout makes the release count as a drop, not a tap.
        Thread.sleep(PlayerServiceSearchOnline.clickTimeout + 50);
        touch(MotionEvent.ACTION_UP, 130, 5000);
        assertEquals(View.GONE, target.deleteTarget.getVisibility());
        assertEquals(View.GONE, service.floatingRoot.getVisibility());
        assertFalse(service.fullscreen);
        // Dropping on the close target hides the target and the window, removes the notification
        // and leaves full size.
        assertEquals(null, notification());
        bridge().onCurrentTimeChanged(75, 300);
        idle();
        // Once the player is closed, page time reports are ignored and the bar stays at 0.
        assertEquals(0, service.seekBar.getProgress());
    }

    @Test
    public void itemMenuAddsFavouriteOpensPlaylistDialogAndShares() {
        // A running MainActivity is needed to host the playlist dialog and record the share
        // chooser start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        play(0);
        click(R.id.img_option);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Menu item 0 adds the current video to favourites.
        shadowOf(menu).performItemClick(0);
        idle();
        assertEquals(1, settings.getFavoriteCount());
        assertEquals("Video added to favorites successfully", ShadowToast.getTextOfLatestToast());
        click(R.id.img_option);
        menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(menu).performItemClick(1);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 1 shows exactly one new dialog, the add-to-playlist dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
        assertEquals("Add to Playlist", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        click(R.id.img_option);
        menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(2);
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Item 2 starts a chooser whose inner intent carries the watch link for v0.
        assertEquals("https://www.youtube.com/watch?v=v0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenOffPausesAndWarnsUnlessPlayingWithScreenOff() {
        play(0);
        bridge().onPlayerStateChanged(1);
        idle();
        js();
        settings.setScreenOffPlayback(1);
        send(Intent.ACTION_SCREEN_OFF);
        // With screen-off playback set to 1, screen-off neither pauses nor shows a dialog.
        assertEquals("about:blank", js());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        settings.setScreenOffPlayback(0);
        send(Intent.ACTION_SCREEN_OFF);
        // With it set to 0, screen-off pauses and shows a warning dialog.
        assertEquals("javascript:pauseVideo();", js());
        AlertDialog oops = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(oops.isShowing());
        oops.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The warning's negative button turns off future warnings; the next screen-off still
        // pauses, but the dialog count stays 1.
        assertTrue(settings.isOopsDialogDisabled());
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals("javascript:pauseVideo();", js());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sleepTimerCountsDownThenClosesPlayer() {
        play(0);
        settings.setSleepTimerOn(true);
        settings.setSleepTimerMillis(1500);
        send("INTENT_SLEEP_TIMER_START");
        // Advances the looper clock by 1 s of the 1500 ms timer; the loop keeps the newest tick,
        // which reports 500 ms left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent tick = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ((A + "INTENT_TIMER_SENDER").equals(i.getAction())) tick = i;
        }
        assertEquals(500, tick.getIntExtra("timer", 0));
        // When the timer runs out the service stops itself and switches the timer setting off.
        TestUtil.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(settings.isSleepTimerOn());
    }

    @Test
    public void stoppedSleepTimerDoesNotClose() throws Exception {
        play(0);
        settings.setSleepTimerOn(true);
        settings.setSleepTimerMillis(1200);
        send("INTENT_SLEEP_TIMER_START");
        // END cancels a started timer at once and switches the setting off.
        send("INTENT_SLEEP_TIMER_END");
        assertFalse(settings.isSleepTimerOn());
        // Waits past the 1200 ms the timer was set to; the service must still be running.
        Thread.sleep(1500);
        idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void playerSizeAndColourBroadcastsRestyleWindow() {
        play(0);
        settings.setPlayerSize(3);
        send("INTENT_PLAYER_SIZE_CHANGED");
        // Size 3 selects the large floating dimensions for the player frame.
        assertEquals(dimen(R.dimen.floating_drag_width_large), service.playerFrame.getLayoutParams().width);
        assertEquals(dimen(R.dimen.floating_drag_height_large), service.playerFrame.getLayoutParams().height);
        settings.setColorScheme(new ColorScheme(2, 0xFF123456, 0, 0, 0, 0));
        send("INTENT_CHANGE_COLOR_STYLE");
        // The colour broadcast retints the controls with the new scheme's primary colour.
        assertEquals(new PorterDuffColorFilter(0xFF123456, PorterDuff.Mode.SRC_ATOP), service.nextButton.getColorFilter());
    }
}
