/*
 * Runs the app for a person to watch rather than asserting. It starts DataService on a port it
 * returns and stores that address as the app's service URL. It then resolves the launcher activity
 * from the package manager, waits for the start button, and taps through the three main tabs.
 * After each step it prints the visible texts; show and collect gather those texts from the
 * window's view tree.
 */
package com.welvabex.playerone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvabex.playerone.R;
import com.welvabex.playerone.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Set;

import dataservice.DataService;
import unnamed.AppSettings;

/**
 * The start command (scripts/start.sh), not part of the test run: starts the data service
 * stand-in, points the app's service address at it, launches the manifest's LAUNCHER activity as
 * the system would and prints what each screen shows while a user moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Passes 0 and uses the port DataService returns, so both the printed and stored addresses
        // match it.
        int port = DataService.start(0);
        Context app = RuntimeEnvironment.getApplication();
        new AppSettings(app).setServiceUrl("http://127.0.0.1:" + port);
        System.out.println("Data service stand-in on http://127.0.0.1:" + port);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch intent, so whichever activity the manifest
        // marks as launcher is started.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        View start = home.findViewById(R.id.btn_start_app);
        // The start button only appears after the home screen's startup work; the tap below needs
        // it visible.
        TestUtil.waitFor(() -> start.getVisibility() == View.VISIBLE);
        show("Home screen", home);

        System.out.println("\n> tap Start");
        start.performClick();
        // The tap only records the intent; the next screen is built from that same intent so its
        // extras arrive.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        int[] tabs = {R.id.ll_bottom_discover, R.id.ll_bottom_search, R.id.ll_bottom_more};
        String[] names = {"Top", "Search", "More"};
        for (int i = 0; i < tabs.length; i++) {
            System.out.println("\n> tap " + names[i]);
            main.findViewById(tabs[i]).performClick();
            // Each tab gets a fixed 3 s of looper draining with 50 ms real pauses, so loads that
            // finish off the main thread can post their results before printing.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            show("Main screen, " + names[i] + " tab", main);
        }
        DataService.stop();
    }

    private static void show(String screen, Activity activity) {
        System.out.println("\n=== " + screen + " (" + activity.getClass().getSimpleName() + ") ===");
        // The LinkedHashSet keeps first-seen order and prints a repeated line only once.
        Set<String> lines = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), lines);
        for (String line : lines) {
            System.out.println("  " + line);
        }
    }

    private static void collect(View view, Set<String> lines) {
        // Both INVISIBLE and GONE subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the pager's current page and an open drawer are on screen.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() instanceof FragmentPagerAdapter) {
            ViewPager pager = (ViewPager) view;
            // Without a view yet, the current page contributes nothing.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            if (page != null) {
                collect(page, lines);
            }
            return;
        }
        // Children with a non-zero gravity are drawers and are skipped while closed; the content
        // child has gravity 0 and is always walked.
        if (view.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0
                && !((DrawerLayout) view.getParent()).isDrawerOpen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint, the text the user actually sees.
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            // Whitespace-only text is dropped, and each line is tagged with the widget's class
            // name.
            if (text != null && text.toString().trim().length() > 0) {
                lines.add("[" + view.getClass().getSimpleName() + "] " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
