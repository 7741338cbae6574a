/*
 * Robolectric test for ThemeActivity. Opened with theme 4 saved, it lists eight presets with the
 * saved one marked. A tapped preset is previewed on the toolbar, status bar and marker without
 * being saved. Only the done menu item stores the pick, shows a toast, broadcasts the color-style
 * change and finishes the activity.
 */
package com.welvabex.playerone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.AppSettings;
import unnamed.DialogDriver;
import unnamed.ThemePresets;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /**
     * A row counts as selected when its txt_theme_selected view is visible.
     */
    private static boolean marked(RecyclerView list, int position) {
        return DialogDriver.row(list, position).findViewById(R.id.txt_theme_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsThemesAndDoneSavesThePickedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(app);
        // Saving theme 4 first fixes which row starts marked, so the switch to row 6 is
        // observable.
        settings.setColorScheme(ThemePresets.createTheme4());
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(marked(list, 4));
        assertFalse(marked(list, 6));

        DialogDriver.row(list, 6).performClick();
        int primary = ThemePresets.createTheme6().getPrimaryColor();
        assertEquals(primary, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(ThemePresets.createTheme6().getStatusBarColor(), activity.getWindow().getStatusBarColor());
        assertTrue(marked(list, 6));
        assertFalse(marked(list, 4));
        // The preview leaves settings untouched; the index is still 4 until done is pressed.
        assertEquals(4, settings.getColorScheme().getIndex());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(6, settings.getColorScheme().getIndex());
        assertEquals(primary, settings.getColorScheme().getPrimaryColor());
        assertEquals("Change theme successfully", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, since earlier ones may have been sent during
        // setup.
        assertEquals("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }
}
