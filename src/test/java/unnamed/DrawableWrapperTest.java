/*
 * Robolectric test of DrawableWrapper. Size, bounds and alpha set on the wrapper reach the wrapped
 * drawable. Invalidate, schedule and unschedule requests raised by the wrapped drawable reach the
 * wrapper's own callback with the wrapper named as the drawable. Host records each callback as a
 * string with the drawable's class name so the test can see who was reported. Replacing the
 * wrapped drawable moves the callback from the old drawable to the new one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {

    /** Records what reaches the wrapper's own host. */
    static class Host implements Drawable.Callback {
        final List<String> calls = new ArrayList<>();

        public void invalidateDrawable(Drawable who) {
            // Recording the simple class name shows whether the wrapper or the inner
            // GradientDrawable was passed as the drawable.
            calls.add("invalidate " + who.getClass().getSimpleName());
        }

        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            calls.add("schedule " + who.getClass().getSimpleName() + " " + when);
        }

        public void unscheduleDrawable(Drawable who, Runnable what) {
            calls.add("unschedule " + who.getClass().getSimpleName());
        }
    }

    @Test
    public void forwardsAndResendsCallbacksAsItsOwn() {
        GradientDrawable inner = new GradientDrawable();
        inner.setSize(12, 34);
        DrawableWrapper wrapper = new DrawableWrapper(inner);
        Host host = new Host();
        wrapper.setCallback(host);

        assertEquals(12, wrapper.getIntrinsicWidth());
        assertEquals(34, wrapper.getIntrinsicHeight());
        wrapper.setBounds(1, 2, 30, 40);
        assertEquals(new Rect(1, 2, 30, 40), inner.getBounds());
        wrapper.setAlpha(99);
        assertEquals(99, inner.getAlpha());

        // Discards calls recorded during setup, so only the three requests raised below are
        // compared.
        host.calls.clear();
        Runnable r = () -> { };
        inner.invalidateSelf();
        inner.scheduleSelf(r, 500);
        inner.unscheduleSelf(r);
        assertEquals(List.of("invalidate DrawableWrapper", "schedule DrawableWrapper 500",
                "unschedule DrawableWrapper"), host.calls);

        // A new wrapped drawable: the old one no longer reaches the host.
        GradientDrawable next = new GradientDrawable();
        wrapper.setWrappedDrawable(next);
        // The old drawable's callback is cleared, which is why its invalidation below records
        // nothing.
        assertNull(inner.getCallback());
        assertSame(wrapper, next.getCallback());
        host.calls.clear();
        inner.invalidateSelf();
        assertEquals(List.of(), host.calls);
        next.invalidateSelf();
        assertEquals(List.of("invalidate DrawableWrapper"), host.calls);
    }
}
