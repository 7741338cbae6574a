/*
 * Robolectric tests of AppCompatDelegate. create returns an AppCompatDelegateImpl for either an
 * Activity or a Dialog, and setContentView places the view in that host's window. The static
 * activeDelegates list of weak references is tracked through onCreate, onDestroy, activate and
 * deactivate: each live delegate has exactly one entry, and cleared references are dropped
 * whenever the list changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCompatDelegateTest {

    Activity activity;

    @Before
    public void setUp() {
        // The list is static, so it is emptied here to keep one test's entries from counting in
        // the next.
        AppCompatDelegate.activeDelegates.clear();
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Counts entries whose referent is d by identity, so duplicates of the same delegate show up
     * as more than one.
     */
    static int entries(AppCompatDelegate d) {
        int n = 0;
        for (WeakReference<AppCompatDelegate> ref : AppCompatDelegate.activeDelegates) {
            n += ref.get() == d ? 1 : 0;
        }
        return n;
    }

    @Test
    public void createWorksForActivityAndDialog() {
        AppCompatDelegate d = AppCompatDelegate.create(activity, null);
        assertTrue(d instanceof AppCompatDelegateImpl);
        d.onCreate(null);
        TextView text = new TextView(activity);
        text.setId(android.R.id.text1);
        d.setContentView(text);
        assertSame(text, d.findViewById(android.R.id.text1));
        assertSame(text, activity.findViewById(android.R.id.text1));
        // onCreate registers the delegate and onDestroy removes it: 1, then 0.
        assertEquals(1, entries(d));
        d.onDestroy();
        assertEquals(0, entries(d));

        Dialog dialog = new Dialog(activity);
        AppCompatDelegate dd = AppCompatDelegate.create(dialog, null);
        dd.onCreate(null);
        TextView body = new TextView(activity);
        body.setId(android.R.id.text2);
        dd.setContentView(body);
        assertSame(body, dialog.findViewById(android.R.id.text2));
    }

    @Test
    public void activateKeepsOneEntryPerDelegateAndDropsCollected() {
        AppCompatDelegate a = AppCompatDelegate.create(activity, null);
        AppCompatDelegate b = AppCompatDelegate.create(new Dialog(activity), null);
        AppCompatDelegate.activate(a);
        AppCompatDelegate.activate(a);
        // A reference to null stands for a delegate that has been garbage-collected. Activating a
        // twice left one entry, so the size is 2.
        AppCompatDelegate.activeDelegates.add(new WeakReference<>(null));
        assertEquals(2, AppCompatDelegate.activeDelegates.size());

        // Activating b adds b and drops the cleared reference, so the size stays 2: a and b.
        AppCompatDelegate.activate(b);
        assertEquals(2, AppCompatDelegate.activeDelegates.size());
        assertEquals(1, entries(a));
        assertEquals(1, entries(b));

        AppCompatDelegate.activeDelegates.add(new WeakReference<>(null));
        // Deactivating a removes both a and the newly added cleared reference, leaving only b.
        AppCompatDelegate.deactivate(a);
        assertEquals(1, AppCompatDelegate.activeDelegates.size());
        assertEquals(1, entries(b));
    }
}
