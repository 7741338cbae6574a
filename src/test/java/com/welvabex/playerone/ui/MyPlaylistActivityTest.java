/*
 * Robolectric test that drives MyPlaylistActivity end to end against the real PlaylistDao and
 * AppSettings. Seeded rows are listed with their video counts and a fallback thumbnail. The
 * toolbar "+" and the row popup menus open name dialogs, which DialogDriver fills in and confirms,
 * and the database and id counter are checked after each step. Blank or taken names only raise a
 * toast, so each enter call works on whichever dialog is newest. Tapping a row starts
 * VideoDetailsOfMyPlaylistIdActivity with that playlist's id and name.
 */
package com.welvabex.playerone.ui;

import static com.welvabex.playerone.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DialogDriver.enter;
import static unnamed.DialogDriver.latest;
import static unnamed.DialogDriver.press;
import static unnamed.DialogDriver.row;
import static unnamed.DialogDriver.text;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSettings;
import unnamed.Playlist;
import unnamed.PlaylistDao;

@RunWith(RobolectricTestRunner.class)
public class MyPlaylistActivityTest {

    /**
     * Shorthand for the positive button that enter and press click.
     */
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh instance per test, so these helpers are recreated each time over
     * Robolectric's per-test application.
     */
    private final PlaylistDao dao = new PlaylistDao(app);
    private final AppSettings settings = new AppSettings(app);

    @Test
    public void listsCreatesRenamesDeletesAndOpensPlaylists() {
        // The arguments are id, name, thumbnail and count, judging by the getName, getCount and
        // getThumbnail checks in these tests.
        dao.insert(new Playlist(1, "Rock", "", 2));
        // The thumbnail name resolves to nothing, which is why row 1 falls back to
        // thumb_no_fill_image.
        dao.insert(new Playlist(2, "Jazz", "nosuchname", 1));
        // Primes the id counter so the first playlist created through the dialog gets id 3.
        settings.setNextPlaylistId(3);
        MyPlaylistActivity activity = Robolectric.buildActivity(MyPlaylistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // The list fills asynchronously, so the test polls rather than reading the count right
        // after setup.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Rock", text(row(list, 0), R.id.txt_name));
        // The label changes with the count: 2 gives "2 videos", 1 gives "1 video".
        assertEquals("2 videos", text(row(list, 0), R.id.txt_number_video));
        assertEquals("1 video", text(row(list, 1), R.id.txt_number_video));
        ImageView thumb = row(list, 1).findViewById(R.id.img_thumb);
        assertEquals(R.drawable.thumb_no_fill_image, shadowOf(thumb.getDrawable()).getCreatedFromResId());

        // "+" : blank and taken names toast and ask again; a new name takes the counter's id
        shadowOf(activity).clickMenuItem(R.id.action_add);
        // A name of only spaces counts as blank.
        enter("   ", OK);
        assertEquals("Invalid playlist name", ShadowToast.getTextOfLatestToast());
        enter("Jazz", OK);
        assertEquals("Playlist Jazz already existed. Please try again", ShadowToast.getTextOfLatestToast());
        enter("Pop", OK);
        assertEquals("Pop", dao.getPlaylist(3).getName());
        // The counter moves past the id it just handed out: 3 is used, so 4 is stored next.
        assertEquals(4, settings.getNextPlaylistId());
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // row menu: rename (taken name refused), then delete after Ok
        rowMenu(list, 0, R.id.menu_rename);
        enter("Jazz", OK);
        assertEquals("Playlist Jazz already existed. Please try again", ShadowToast.getTextOfLatestToast());
        rowMenu(list, 0, R.id.menu_rename);
        enter("Blues", OK);
        waitFor(() -> "Blues".equals(text(row(list, 0), R.id.txt_name)));
        // Renaming Rock (id 1) to Blues keeps its video count of 2.
        assertEquals(2, dao.getPlaylist(1).getCount());

        // Row 2 is Pop (id 3). It is removed only after the confirmation dialog's positive button.
        rowMenu(list, 2, R.id.menu_delete);
        press(latest(), OK);
        assertNull(dao.getPlaylist(3));
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // ids never repeat: a new "Pop" gets 4, not the deleted 3
        shadowOf(activity).clickMenuItem(R.id.action_add);
        enter("Pop", OK);
        assertEquals("Pop", dao.getPlaylist(4).getName());

        // Rows are now Blues, Jazz and the new Pop, so row 1 is Jazz with id 2.
        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsOfMyPlaylistIdActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("playlistId", 0));
        assertEquals("Jazz", opened.getStringExtra("playlistName"));
    }

    /**
     * Rather than clicking inside the shown popup, it calls the popup's listener directly with the
     * item found by id, which runs the same handler.
     */
    private static void rowMenu(RecyclerView list, int position, int itemId) {
        row(list, position).findViewById(R.id.btn_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }
}
