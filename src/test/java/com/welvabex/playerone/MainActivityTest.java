/*
 * Drives MainActivity under Robolectric and checks what the user sees and what ends up stored in
 * AppSettings. The areas covered are tab switching, the order in which back presses act, theme
 * recolouring, the settings and player-size dialogs, the about rows, the update prompt, the More
 * tab and the ad counters. Nearly every test clicks, drains the main looper, then reads views,
 * settings, or the broadcast and started intents that the application shadow records. setUp pins a
 * known colour scheme, and start launches the activity with an optional version extra. texts,
 * lastBroadcast and clickAndGetStarted turn the recorded state into plain values.
 */
package com.welvabex.playerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.ui.HomeActivity;
import com.welvabex.playerone.ui.MyPlaylistActivity;
import com.welvabex.playerone.ui.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.ColorScheme;
import unnamed.DialogDriver;
import unnamed.PlaylistAdapter;
import unnamed.SettingsDialog;
import unnamed.ThemePresets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Several tests compare whole intent data strings with this link, so any change to how the app
     * builds its store link fails them all at once.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.welvabex.playerone";
    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built on the same Application the activity runs in, so the tests read back through it
        // what the activity stored and can seed values before launch.
        settings = new AppSettings(app);
        // Pins the same starting scheme for every test; drawerThemeRecoloursScreens then switches
        // away from it to index 2.
        settings.setColorScheme(ThemePresets.createTheme4());
    }

    /**
     * The version is passed as the "strVersionApp" extra; the empty string is one of the values
     * that updateDialogOnlyForANewVersion shows produces no update dialog.
     */
    private MainActivity start(String versionApp) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("strVersionApp", versionApp);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains work posted during create, start and resume so that views and dialogs are settled
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first join of every TextView's text, each followed by "|". This lets a check such as
     * "Player One|Version : 1.0" span two adjacent text views.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View that is neither text nor
        // group adds nothing and yields "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Passes when no dialog was ever shown or the latest one is dismissed; idling first makes sure
     * a pending show is counted.
     */
    private static void assertNoDialogShowing() {
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    /**
     * Returns the action of the newest recorded broadcast; it throws IndexOutOfBoundsException
     * when nothing has been broadcast, so callers must expect at least one.
     */
    private String lastBroadcast() {
        idle();
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    /**
     * getNextStartedActivity takes the oldest queued start, so callers clear the queue first or
     * they get the launch-time start instead of the click's.
     */
    private Intent clickAndGetStarted(View view) {
        view.performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * PorterDuffColorFilter equality compares colour and mode, so the icon must be tinted with the
     * scheme's primary colour in SRC_ATOP, not just any filter.
     */
    private void assertTab(MainActivity a, int tab, int icon, int text, int floating) {
        int primary = settings.getColorScheme().getPrimaryColor();
        assertEquals(tab, a.viewPager.getCurrentItem());
        assertEquals(floating, a.findViewById(R.id.floating_search_view).getVisibility());
        assertEquals(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) a.findViewById(icon)).getColorFilter());
        assertEquals(primary, ((TextView) a.findViewById(text)).getCurrentTextColor());
    }

    @Test
    public void bottomBarAndSwipeSwitchTabs() {
        MainActivity a = start("");
        // At launch the first page is selected and the floating search view stays hidden; only the
        // search tab shows it.
        assertTab(a, 0, R.id.ic_bottom_discover, R.id.txt_bottom_discover, View.GONE);
        a.findViewById(R.id.ll_bottom_search).performClick();
        assertTab(a, 1, R.id.ic_bottom_search, R.id.txt_bottom_search, View.VISIBLE);
        // The previously selected label must lose its selected state, not just the new one gain
        // it.
        assertFalse(a.findViewById(R.id.txt_bottom_discover).isSelected());
        // Swiping is simulated by moving the pager directly, which checks that the bottom bar
        // follows the pager and not only its own clicks.
        a.viewPager.setCurrentItem(2);
        assertTab(a, 2, R.id.ic_bottom_more, R.id.txt_bottom_more, View.GONE);
    }

    @Test
    public void backClosesDrawerThenClearsSearchThenAsksToExit() {
        MainActivity a = start("");
        a.findViewById(R.id.ll_bottom_search).performClick();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer counts as open at once.
        drawer.openDrawer(Gravity.START, false);
        a.searchBar.setText("queen");
        // The first back only closes the drawer: no exit dialog appears and the search text
        // survives.
        a.onBackPressed();
        assertNoDialogShowing();
        assertEquals("queen", a.searchBar.getText().toString());
        drawer.closeDrawer(Gravity.START, false); // ends the close animation

        // The second back, with the drawer shut, empties the search bar and hides the clear button
        // instead of leaving.
        a.onBackPressed();
        assertEquals("", a.searchBar.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.clear_btn).getVisibility());
        assertNoDialogShowing();

        // Only the third back, with nothing left to undo, shows the rate-and-exit dialog.
        a.onBackPressed();
        assertTrue(texts(DialogDriver.latest().getWindow().getDecorView()).contains("Rate for us"));
    }

    @Test
    public void drawerThemeRecoloursScreens() {
        MainActivity a = start("");
        // Row 2 of the drawer theme list selects the scheme whose index is 2, which matches
        // createTheme2.
        DialogDriver.row(a.findViewById(R.id.recycle_view_theme), 2).performClick();
        idle();
        ColorScheme theme = ThemePresets.createTheme2();
        assertEquals(2, settings.getColorScheme().getIndex());
        // Each of these surfaces must take the new colours: toolbar, nav header, status bar, the
        // tab label and the search fragment's divider.
        assertEquals(theme.getPrimaryColor(), ((ColorDrawable) a.toolbar.getBackground()).getColor());
        assertEquals(theme.getPrimaryColor(), ((ColorDrawable) a.navHeader.getBackground()).getColor());
        assertEquals(theme.getStatusBarColor(), a.getWindow().getStatusBarColor());
        assertEquals(theme.getPrimaryColor(), ((TextView) a.findViewById(R.id.txt_bottom_discover)).getCurrentTextColor());
        assertEquals(theme.getPrimaryColor(),
                ((ColorDrawable) a.searchFragment.tabDivider.getBackground()).getColor());
    }

    @Test
    public void playerSizeDialogSavesAndBroadcasts() {
        MainActivity a = start("");
        RecyclerView settingRows = a.findViewById(R.id.recycle_view_setting);
        // Row 0 of the settings list opens the single-choice player size dialog.
        DialogDriver.row(settingRows, 0).performClick();
        AlertDialog dialog = DialogDriver.latest();
        ListView list = DialogDriver.find(dialog.getWindow().getDecorView(), ListView.class);
        // Choosing item 3 and pressing OK stores size 3 and broadcasts the size change for the
        // running player.
        list.performItemClick(null, 3, 3);
        DialogDriver.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, settings.getPlayerSize());
        assertEquals("action.welvabex.playings.INTENT_PLAYER_SIZE_CHANGED", lastBroadcast());

        DialogDriver.row(settingRows, 0).performClick();
        dialog = DialogDriver.latest();
        list = DialogDriver.find(dialog.getWindow().getDecorView(), ListView.class);
        ((PlaylistAdapter) list.getAdapter()).setSelectedPosition(-1);
        DialogDriver.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("No item selected, Please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, settings.getPlayerSize());
    }

    @Test
    public void settingsDialogSetsWhatThePlayerReads() {
        String action = "action.welvabex.playings.INTENT_SLEEP_TIMER_";
        MainActivity a = start("");
        // Row 1 opens SettingsDialog as the fragment tagged "dialog"; the idle lets the fragment
        // transaction commit before the lookup.
        DialogDriver.row(a.findViewById(R.id.recycle_view_setting), 1).performClick();
        idle();
        SettingsDialog d = (SettingsDialog) a.getSupportFragmentManager().findFragmentByTag("dialog");
        // Turning the timer on stores the 30-minute default, 30 × 60000 = 1,800,000 ms, and
        // broadcasts START.
        d.sleepTimerSwitch.performClick();
        assertTrue(settings.isSleepTimerOn());
        assertEquals(30 * 60000, settings.getSleepTimerMillis());
        assertEquals(action + "START", lastBroadcast());
        // Simulates the player's countdown tick. The dialog formats 90000 ms as 90 s, which shows
        // as "01:30".
        app.sendBroadcast(new Intent("action.welvabex.playings.INTENT_TIMER_SENDER").putExtra("timer", 90000));
        idle();
        assertEquals("Closes in 01:30", d.remainingText.getText().toString());

        // The third radio child picks 60 minutes, and START is sent again with the new length.
        d.sleepTimeGroup.getChildAt(2).performClick();
        assertEquals(60 * 60000, settings.getSleepTimerMillis());
        assertEquals(action + "START", lastBroadcast());
        // Switching off broadcasts END and hides the remaining-time text.
        d.sleepTimerSwitch.performClick();
        assertFalse(settings.isSleepTimerOn());
        assertEquals(action + "END", lastBroadcast());
        assertEquals(View.GONE, d.remainingText.getVisibility());

        // Each of these switches stores 1 when turned on.
        d.screenOffSwitch.performClick();
        d.dateDisplaySwitch.performClick();
        assertEquals(1, settings.getScreenOffPlayback());
        assertEquals(1, settings.getDateDisplayMode());
    }

    @Test
    public void aboutRowsOpenStoreShareMailDeveloperAndAbout() {
        // Set before launch because row 3 builds the developer page link from this name.
        settings.setDeveloper("Welvabex");
        MainActivity a = start("");
        // Drops the activity starts made during launch so each clickAndGetStarted below returns
        // its own row's intent.
        shadowOf(app).clearNextStartedActivities();
        RecyclerView rows = a.findViewById(R.id.recycle_view_about);
        // The about rows in order: 0 opens the store, 1 opens a share chooser, 2 opens mail, 3
        // opens the developer page and 4 opens the about dialog.
        assertEquals(STORE, clickAndGetStarted(DialogDriver.row(rows, 0)).getDataString());
        Intent share = clickAndGetStarted(DialogDriver.row(rows, 1));
        // The share row starts a chooser, and the real share intent with the store link travels
        // inside it as EXTRA_INTENT.
        assertEquals(STORE, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("mailto:feedback@mail.example", clickAndGetStarted(DialogDriver.row(rows, 2)).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Welvabex",
                clickAndGetStarted(DialogDriver.row(rows, 3)).getDataString());
        DialogDriver.row(rows, 4).performClick();
        String about = texts(DialogDriver.latest().getWindow().getDecorView());
        assertTrue(about, about.contains("Player One|Version : 1.0"));
    }

    @Test
    public void updateDialogOnlyForANewVersion() throws Exception {
        // None of these three version values may add a "dialogupdates" fragment; the sleep and
        // idle give any delayed check time to post before asserting.
        for (String none : new String[]{"0", "", "x;text"}) {
            MainActivity a = start(none);
            Thread.sleep(300);
            idle();
            assertNull(none, a.getSupportFragmentManager().findFragmentByTag("dialogupdates"));
        }
        MainActivity a = start("5;Faster search");
        // Polled with waitFor because a single idle is not enough for this dialog to appear.
        TestUtil.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialogupdates") != null);
        AlertDialog dialog = DialogDriver.latest();
        // The text after the semicolon in "5;Faster search" is shown in the dialog, and its
        // positive button opens the store page.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Faster search"));
        shadowOf(app).clearNextStartedActivities();
        DialogDriver.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreTabOpensMyPlaylistAndTheme() {
        MainActivity a = start("");
        // Opens the More tab, whose entries start the playlist and theme screens by explicit
        // component.
        a.findViewById(R.id.ll_bottom_more).performClick();
        idle();
        shadowOf(app).clearNextStartedActivities();
        assertEquals(MyPlaylistActivity.class.getName(),
                clickAndGetStarted(a.findViewById(R.id.ll_more_my_playlist)).getComponent().getClassName());
        assertEquals(ThemeActivity.class.getName(),
                clickAndGetStarted(a.findViewById(R.id.ll_more_theme)).getComponent().getClassName());
    }

    @Test
    public void adsNeverShowAndLoadingDialogCloses() {
        // Banner mode is written straight into the preferences before launch; even so, the footer
        // must stay gone and the loading dialog closed.
        app.getSharedPreferences(AppSettings.PREFS_NAME, 0).edit().putInt("banner_mode", 1).commit();
        MainActivity a = start("");
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.banner_footer).getVisibility());

        a.findViewById(R.id.ll_bottom_search).performClick();
        // The search tab's left action shows the fragment's loading dialog at once; the dialog
        // closes after the looper drains, and the search ad state is left at 1.
        a.findViewById(R.id.left_action).performClick();
        assertTrue(a.searchFragment.loadingDialog.isShowing());
        idle();
        assertFalse(a.searchFragment.loadingDialog.isShowing());
        assertEquals(1, settings.getSearchAdState());
        // The back-from-player broadcast raises the back ad count from 0 to 1.
        app.sendBroadcast(new Intent("action.welvabex.playings.INTENT_SHOW_ADS_BACK_PLAYER"));
        idle();
        assertEquals(1, settings.getBackAdCount());
        // the next launch lets each once-a-launch ad run again
        Robolectric.buildActivity(HomeActivity.class).create();
        // Creating HomeActivity resets both counters to 0 and leaves ads not removed.
        assertEquals(0, settings.getSearchAdState());
        assertEquals(0, settings.getBackAdCount());
        assertFalse(settings.isAdsRemoved());
    }
}
