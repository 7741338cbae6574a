/*
 * Robolectric tests of HomeActivity's launch screen. On first run it shows a progress bar over a
 * theme-4 background. Once the posted fetch result arrives, the progress bar gives way to a start
 * button, and either that button or a touch on the main view opens MainActivity and finishes the
 * activity. With "auto_start" set to 1 it opens MainActivity straight away and never shows the
 * button. assertOpenedMain is the closing check every test shares.
 */
package com.welvabex.playerone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;
import com.welvabex.playerone.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppSettings;
import unnamed.ThemePresets;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The application shadow records every activity started during the test, which is what
     * assertOpenedMain reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends only an ACTION_DOWN at (1, 1) with no matching UP, so a pass shows the view reacts to
     * the down event itself rather than to a completed click.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void assertOpenedMain(HomeActivity home) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each test can check
        // one launch only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("strVersionApp"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstRunShowsProgressThenStartOpensMain() {
        // The fetch's result is posted to the main looper, which create() does not run.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        // With nothing saved yet, the stored scheme index is 4 and the background takes theme 4's
        // primary color.
        int theme4 = ThemePresets.createTheme4().getPrimaryColor();
        assertEquals(4, new AppSettings(app).getColorScheme().getIndex());
        assertEquals(theme4, ((ColorDrawable) home.findViewById(R.id.view_main).getBackground()).getColor());
        View start = home.findViewById(R.id.btn_start_app);
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar).getVisibility());

        // create() alone leaves the main looper unrun; start, resume and visible let the posted
        // fetch result arrive, and waitFor polls until the button shows.
        controller.start().resume().visible();
        TestUtil.waitFor(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        start.performClick();
        assertOpenedMain(home);
    }

    @Test
    public void touchOpensMainOnlyOnceReady() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        View main = home.findViewById(R.id.view_main);
        // A touch before the fetch completes starts nothing, so the next started activity is still
        // null.
        touch(main);
        assertNull(shadowOf(app).getNextStartedActivity());
        TestUtil.waitFor(() -> home.findViewById(R.id.btn_start_app).getVisibility() == View.VISIBLE);
        touch(main);
        assertOpenedMain(home);
    }

    @Test
    public void autoStartOpensMainAtOnce() {
        // commit() writes synchronously, so the flag is already stored when the activity reads it
        // during setup().
        new AppSettings(app).prefs.edit().putInt("auto_start", 1).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestUtil.waitFor(home::isFinishing);
        // The activity finishes without ever revealing the start button.
        assertEquals(View.GONE, home.findViewById(R.id.btn_start_app).getVisibility());
        assertOpenedMain(home);
    }
}
