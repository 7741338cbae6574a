package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DialogDriver.enter;
import static unnamed.DialogDriver.find;
import static unnamed.DialogDriver.latest;
import static unnamed.DialogDriver.press;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.model.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlaylistDao playlists = new PlaylistDao(app);
    private final PlaylistVideoDao links = new PlaylistVideoDao(app);
    private final VideoRepository videos = new VideoRepository(app);
    private final AppSettings settings = new AppSettings(app);

    private static VideoObject video(String id) {
        VideoObject video = new VideoObject();
        video.setVideoId(id);
        video.setTitle("Song " + id);
        video.setThumbnail("thumb-" + id);
        return video;
    }

    /** The broadcast that the player's item menu and a result's menu send: one dialog each time. */
    private AlertDialog showAddDialog(VideoObject video) {
        int shown = ShadowDialog.getShownDialogs().size();
        app.sendBroadcast(new Intent("action.welvabex.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST")
                .putExtra("videoObject", video));
        AlertDialog dialog = latest();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return dialog;
    }

    @Test
    public void addToPlaylistDialogAddsOnceAndCreates() {
        playlists.insert(new Playlist(1, "Rock", "old", 3));
        settings.setNextPlaylistId(2);
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        VideoObject video = video("a");

        press(showAddDialog(video), AlertDialog.BUTTON_POSITIVE);
        assertEquals("No item selected, Please try again!", ShadowToast.getTextOfLatestToast());

        for (int round = 0; round < 2; round++) {
            AlertDialog dialog = showAddDialog(video);
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            assertEquals("Rock", list.getAdapter().getItem(0));
            list.performItemClick(null, 0, 0);
            press(dialog, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals("Video already exists in Playlist Rock", ShadowToast.getTextOfLatestToast());
        Playlist rock = playlists.getPlaylist(1);
        assertEquals(4, rock.getCount());
        assertEquals("thumb-a", rock.getThumbnail());
        assertTrue(links.containsVideo(1, "a"));
        assertTrue(videos.contains("a"));

        VideoObject other = video("b");
        press(showAddDialog(other), AlertDialog.BUTTON_NEUTRAL);
        enter("Mine", AlertDialog.BUTTON_POSITIVE);
        Playlist mine = playlists.getPlaylist(2);
        assertEquals("Mine", mine.getName());
        assertEquals(1, mine.getCount());
        assertEquals("thumb-b", mine.getThumbnail());
        assertTrue(links.containsVideo(2, "b"));
        assertEquals("Song b", videos.getVideosByPlaylistId(2).get(0).getTitle());
        assertEquals(3, settings.getNextPlaylistId());
    }

    @Test
    public void favouritesTakeTheNextOrderAndKeepOneRow() {
        settings.setFavoriteCount(4);
        VideoObject video = video("f");
        PlaylistDialogs.addVideoToFavorites(app, video);
        assertEquals(4, videos.store.getVideo("f").getFavoriteOrder());
        assertEquals(5, settings.getFavoriteCount());
        assertEquals("Video added to favorites successfully", ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("action.welvabex.playings.ACTION_REFESH_BOOKMARKS", sent.getAction());

        // a stored row is updated, not inserted again
        PlaylistDialogs.addVideoToFavorites(app, video);
        assertEquals(5, videos.store.getVideo("f").getFavoriteOrder());
        assertEquals(1, videos.getCount());

        // a downloaded video (path and duration) is already there
        video.setPath("/v/f.mp4");
        video.setDuration(30);
        videos.updateVideo(video);
        PlaylistDialogs.addVideoToFavorites(app, video);
        assertEquals("This video already exists in the favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(6, settings.getFavoriteCount());
        assertEquals("", videos.store.getVideo("missing").getVideoId());
    }
}
