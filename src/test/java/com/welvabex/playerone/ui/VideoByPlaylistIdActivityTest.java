/*
 * Robolectric tests for VideoByPlaylistIdActivity against a local DataService. A fresh service
 * starts before each test, and its address is saved as the service URL. open passes a
 * PlaylistObject extra, waits for the first page, then counts inserted null items, which is how
 * the adapter shows its loading row. pagesOf pages the "PLtop50" playlist under a given
 * source_type setting (20, then 40, then 45 items), and both modes must return the same ids. Other
 * tests cover an empty or unreachable service, which shows "No result", and a tap while offline,
 * which only shows a toast.
 */
package com.welvabex.playerone.ui;

import static com.welvabex.playerone.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.PlaylistObject;
import com.welvabex.playerone.model.VideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dataservice.DataService;
import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class VideoByPlaylistIdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The number of loading rows inserted since the last reset. It is shared across open calls, so
     * pagesOf zeroes it.
     */
    private int loadingRows;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, and the returned port becomes part of the saved
        // URL.
        new AppSettings(app).setServiceUrl("http://127.0.0.1:" + DataService.start(0));
    }

    private VideoByPlaylistIdActivity open(String id, String title) {
        Intent intent = new Intent(app, VideoByPlaylistIdActivity.class)
                .putExtra("playlistObject", new PlaylistObject(id, title, ""));
        VideoByPlaylistIdActivity activity = Robolectric.buildActivity(VideoByPlaylistIdActivity.class, intent).setup().get();
        // The observer is attached only after the first page has loaded, so that page's insertions
        // are never counted.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // A null at the inserted position is the loading row; real video rows add 0.
                loadingRows += activity.adapter.getItems().get(start) == null ? 1 : 0;
            }
        });
        return activity;
    }

    /** Scrolls to the end: the loading row shows, then the next page is appended in its place. */
    private void scrollToEnd(VideoByPlaylistIdActivity activity, int expected) {
        // Takes the count before scrolling, so exactly one loading row must appear per fetched
        // page.
        int shown = loadingRows;
        activity.recyclerView.scrollToPosition(activity.adapter.getItemCount() - 1);
        // Waits both for the expected size and for the null loading row to be replaced, since the
        // size alone could include the placeholder.
        waitFor(() -> activity.videoList.size() == expected && !activity.videoList.contains(null));
        assertEquals(shown + 1, loadingRows);
    }

    private static List<String> ids(List<VideoObject> videos) {
        List<String> ids = new ArrayList<>();
        for (VideoObject video : videos) {
            ids.add(video.getVideoId());
        }
        return ids;
    }

    private List<String> pagesOf(int sourceType) {
        loadingRows = 0;
        new AppSettings(app).prefs.edit().putInt("source_type", sourceType).commit();
        VideoByPlaylistIdActivity activity = open("PLtop50", "Top Hits Mix");
        assertEquals("Top Hits Mix", activity.getTitle().toString());
        assertEquals(20, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.emptyText.getVisibility());
        VideoObject first = activity.adapter.getItems().get(0);
        assertEquals("Wild Echoes (Lyrics)", first.getTitle());
        assertEquals(119, first.getDuration());
        // Second page: 20 + 20 = 40. Third page: 40 + 5 = 45, after which the next-page token is
        // empty.
        scrollToEnd(activity, 40);
        scrollToEnd(activity, 45);
        assertEquals("", activity.nextPageToken);
        // No token: the end of the list asks for nothing more.
        activity.recyclerView.scrollToPosition(44);
        // With an empty token, isLoading is set but no loading row is inserted: the count stays 45
        // and loadingRows stays at 2.
        waitFor(() -> activity.isLoading);
        assertEquals(45, activity.adapter.getItemCount());
        assertEquals(2, loadingRows);
        return ids(activity.adapter.getItems());
    }

    @Test
    public void pagesThroughAPlaylistInBothSourceModesAndPlaysATappedVideo() {
        List<String> api = pagesOf(1);
        assertEquals("vid0001", api.get(0));
        assertEquals("vid0045", api.get(44));
        // Source type 2 must produce exactly the same 45 ids in the same order.
        assertEquals(api, pagesOf(2));

        VideoByPlaylistIdActivity activity = open("PLlive", "");
        // An empty playlist title falls back to "PlayLists".
        assertEquals("PlayLists", activity.getTitle().toString());
        assertEquals(8, activity.adapter.getItemCount());
        // Rows show the image fetched from each video's thumbnail address (16 x 9 at the stand-in).
        ImageView thumb = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_thumb);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 16);
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = null;
        // Keeps overwriting play, so it ends on the last broadcast with the click action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            play = "action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED".equals(sent.getAction()) ? sent : play;
        }
        assertEquals(2, play.getIntExtra("videoPosition", -1));
        // The broadcast carries the whole adapter list, not just the tapped video.
        assertEquals(ids(activity.adapter.getItems()), ids(play.<VideoObject>getParcelableArrayListExtra("videoLists")));
    }

    @Test
    public void anUnknownPlaylistOrAServiceNotAnsweringShowsNoResultInBothModes() {
        // Case one is an unknown playlist on the working service. Case two uses port 1 as a
        // service address that does not answer.
        String[][] cases = {{"PLnothing", new AppSettings(app).getServiceUrl()}, {"PLlive", "http://127.0.0.1:1"}};
        for (int sourceType : new int[]{1, 2}) {
            for (String[] playlist : cases) {
                // The service URL is rewritten for each case; the first case reuses the address
                // saved in startService.
                new AppSettings(app).prefs.edit().putInt("source_type", sourceType).putString("service_url", playlist[1]).commit();
                VideoByPlaylistIdActivity activity = open(playlist[0], "Gone");
                assertEquals(0, activity.adapter.getItemCount());
                assertTrue(activity.emptyText.isShown());
                assertEquals("No result", activity.emptyText.getText().toString());
            }
        }
    }

    @Test
    public void withoutANetworkATapShowsTheToastAndPlaysNothing() {
        VideoByPlaylistIdActivity activity = open("PLlive", "Live Sessions");
        // The network goes down only after the list has loaded, so rows exist to tap.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(app.getString(R.string.app_no_network_please_check), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
