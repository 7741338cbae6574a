/*
 * Robolectric tests for VideoDetailsOfMyPlaylistIdActivity over data seeded before each test.
 * Playlist 5, "Mix", holds videos v1 and v2, which are saved through VideoRepository and linked
 * through PlaylistVideoDao. A link from v1 to playlist 6 must survive clearing playlist 5. open
 * waits until both rows are bound and the delete menu item exists. The tests cover playing a row,
 * which broadcasts the position and list and keeps the videos; clearing the playlist from the
 * toolbar dialog; and removing rows one by one, which updates the stored count and thumbnail.
 */
package com.welvabex.playerone.ui;

import static com.welvabex.playerone.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DialogDriver.latest;
import static unnamed.DialogDriver.press;
import static unnamed.DialogDriver.row;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.welvabex.playerone.R;
import com.welvabex.playerone.helper.PlayerServiceSearchOnline;
import com.welvabex.playerone.model.VideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import unnamed.Playlist;
import unnamed.PlaylistDao;
import unnamed.PlaylistVideo;
import unnamed.PlaylistVideoDao;
import unnamed.VideoRepository;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsOfMyPlaylistIdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlaylistDao playlists = new PlaylistDao(app);
    private final PlaylistVideoDao links = new PlaylistVideoDao(app);

    @Before
    public void seed() {
        playlists.insert(new Playlist(5, "Mix", "t2", 2));
        for (String id : new String[]{"v1", "v2"}) {
            VideoObject video = new VideoObject();
            video.setVideoId(id);
            video.setTitle("Title " + id);
            // The thumbnail is "t" plus the id's second character, so v1 gets "t1" and v2 gets
            // "t2", matching Mix's seeded "t2".
            video.setThumbnail("t" + id.charAt(1));
            new VideoRepository(app).saveVideo(video);
            links.insert(new PlaylistVideo(5, id));
        }
        // Links v1 to playlist 6, which has no playlist row, to show that clearing playlist 5
        // touches only its own links.
        links.insert(new PlaylistVideo(6, "v1"));
    }

    private VideoDetailsOfMyPlaylistIdActivity open() {
        Intent intent = new Intent(app, VideoDetailsOfMyPlaylistIdActivity.class)
                .putExtra("playlistId", 5).putExtra("playlistName", "Mix");
        VideoDetailsOfMyPlaylistIdActivity activity = Robolectric.buildActivity(
                VideoDetailsOfMyPlaylistIdActivity.class, intent).setup().get();
        // The delete item is assigned when the options menu is created, separately from the list
        // load, so the test waits for both.
        waitFor(() -> activity.adapter.getItemCount() == 2 && activity.deleteMenuItem != null);
        return activity;
    }

    @Test
    public void listsPlaysAndClearsThePlaylist() {
        VideoDetailsOfMyPlaylistIdActivity activity = open();
        assertEquals("Mix", activity.getTitle().toString());
        assertEquals(true, activity.deleteMenuItem.isVisible());

        // Grants the overlay permission and creates the player service so the tap can carry on
        // into playback.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupService(PlayerServiceSearchOnline.class);
        row(activity.recyclerView, 1).performClick();
        // Runs the work the click posted before the stored data and broadcasts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // played, it stays in its playlist
        assertEquals(2, new VideoRepository(app).getVideosByPlaylistId(5).size());
        Intent sent = last("action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED");
        assertEquals(1, sent.getIntExtra("videoPosition", -1));
        List<VideoObject> sentList = sent.getParcelableArrayListExtra("videoLists");
        assertEquals("v2", sentList.get(1).getVideoId());

        shadowOf(activity).clickMenuItem(R.id.action_menu);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        // Once the playlist is cleared, the empty view shows and the delete item hides.
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE && !activity.deleteMenuItem.isVisible());
        assertNull(playlists.getPlaylist(5));
        assertFalse(links.containsVideo(5, "v1"));
        // The v1 link to playlist 6 is kept.
        assertEquals(true, links.containsVideo(6, "v1"));
    }

    @Test
    public void removingVideosLowersCountAndMovesThumbnail() {
        VideoDetailsOfMyPlaylistIdActivity activity = open();
        // Removing v2 (row 1) drops the count from 2 to 1, and the thumbnail moves from "t2" to
        // "t1", the remaining video's.
        removeRow(activity, 1);
        Playlist mix = playlists.getPlaylist(5);
        assertEquals("Mix", mix.getName());
        assertEquals(1, mix.getCount());
        assertEquals("t1", mix.getThumbnail());
        waitFor(() -> activity.adapter.getItemCount() == 1);

        // The count is forced to 0 before removing the last video; it stays 0 rather than going to
        // -1, and the thumbnail becomes empty.
        mix.setCount(0);
        playlists.update(mix);
        removeRow(activity, 0);
        mix = playlists.getPlaylist(5);
        assertEquals(0, mix.getCount());
        assertEquals("", mix.getThumbnail());
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
    }

    private static void removeRow(VideoDetailsOfMyPlaylistIdActivity activity, int position) {
        row(activity.recyclerView, position).findViewById(R.id.btn_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Takes the last popup item and checks its title, so a change in menu order fails here
        // rather than removing something else.
        MenuItem remove = popup.getMenu().getItem(popup.getMenu().size() - 1);
        assertEquals("Remove from playlist", remove.getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(remove);
    }

    /**
     * Scans from the newest broadcast backward and returns the first with the given action. It
     * throws AssertionError if none was sent.
     */
    private Intent last(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + action);
    }
}
