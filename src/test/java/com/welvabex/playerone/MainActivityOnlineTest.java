/*
 * Robolectric tests that drive MainActivity against a local DataService. start must come first in
 * each test: it stores a theme and the service URL in AppSettings before the activity is built.
 * Adapters made during setup, such as SuggestionAdapter when it copies the URL into
 * SuggestionLoader, then use the local service. Lists load off the main thread, so the helpers
 * wait with waitFor for a stated state instead of sleeping. One test covers the Top tab and
 * opening a playlist. The other follows suggestions, keyboard search, tab switches, tags and
 * history, checking each result against the query word.
 */
package com.welvabex.playerone;

import static com.welvabex.playerone.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.model.PlaylistObject;
import com.welvabex.playerone.model.VideoObject;
import com.welvabex.playerone.ui.VideoByPlaylistIdActivity;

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
import unnamed.DiscoverFragment;
import unnamed.SearchFragment;
import unnamed.SearchHistoryItem;
import unnamed.ThemePresets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityOnlineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rows appear only after the data arrives and the list lays them out; performClick then runs
     * the holder's own click listener.
     */
    private static void tap(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The Video tab's titles and authors once its search is done, lower-cased. */
    private static List<String> videos(SearchFragment search) {
        // The hidden progress bar marks a finished search; the null check covers the time before
        // the fragment's view exists.
        waitFor(() -> search.videoFragment.progressBar != null
                && search.videoFragment.progressBar.getVisibility() == View.GONE);
        List<String> shown = new ArrayList<>();
        for (VideoObject video : search.videoFragment.adapter.getItems()) {
            shown.add((video.getTitle() + " " + video.getAuthor()).toLowerCase());
        }
        // The empty text must show exactly when the list is empty.
        assertEquals(shown.isEmpty(), search.videoFragment.emptyText.isShown());
        return shown;
    }

    /**
     * For example, count 7 and "acoustic" requires exactly seven rows, each with "acoustic" in its
     * lower-cased title and author.
     */
    private static void assertAllHold(List<String> shown, int count, String word) {
        assertEquals(count, shown.size());
        for (String video : shown) {
            assertTrue(video, video.contains(word));
        }
    }

    private MainActivity start() throws Exception {
        AppSettings settings = new AppSettings(app);
        settings.setColorScheme(ThemePresets.createTheme4());
        // Port 0 lets the service take any free port; the port it returns forms the URL.
        settings.setServiceUrl("http://127.0.0.1:" + DataService.start(0));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void topTabListsTheAppsPlaylistsWithTheirDrawablesAndOpensOne() throws Exception {
        MainActivity activity = start();
        DiscoverFragment top = activity.discoverFragment;
        RecyclerView list = top.getView().findViewById(R.id.recycle_view);
        // Waits for all four playlists before reading the one at index 1.
        waitFor(() -> top.adapter.getItemCount() == 4);
        assertEquals("Rock Anthems", top.adapter.getItems().get(1).getTitle());
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        ImageView thumb = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_thumb);
        // getCreatedFromResId shows the thumbnail was decoded from the bundled drawable, not
        // downloaded.
        assertEquals(R.drawable.top_playlist_rock, shadowOf(((BitmapDrawable) thumb.getDrawable()).getBitmap()).getCreatedFromResId());
        tap(list, 1);
        // The tap starts the playlist screen; its intent is built into a real activity to check
        // the title and that 18 videos load.
        Intent open = shadowOf(activity).getNextStartedActivity();
        VideoByPlaylistIdActivity playlist = Robolectric.buildActivity(VideoByPlaylistIdActivity.class, open).setup().get();
        assertEquals("Rock Anthems", playlist.getTitle().toString());
        waitFor(() -> playlist.adapter.getItemCount() == 18);
    }

    @Test
    public void suggestionsKeyboardTabsTagsAndHistorySearchTheService() throws Exception {
        MainActivity activity = start();
        SearchFragment search = activity.searchFragment;

        activity.findViewById(R.id.ll_bottom_search).performClick();
        activity.searchBar.requestFocus();
        // Typing "bro" loads two suggestions; tapping the first fills the bar, clears the
        // suggestions and searches exactly that title.
        activity.searchBar.setText("bro");
        waitFor(() -> activity.suggestionAdapter.getItemCount() == 2);
        assertEquals("Broken River", activity.suggestionAdapter.getItems().get(0).getText());
        tap(activity.suggestionsList, 0);
        assertEquals("Broken River", activity.searchBar.getText().toString());
        assertEquals(0, activity.suggestionAdapter.getItemCount());
        assertAllHold(videos(search), 1, "broken river");

        // An empty query shows the toast and runs no search.
        activity.searchBar.setText("");
        activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a keyword to search!", ShadowToast.getTextOfLatestToast());
        activity.searchBar.setText("acoustic");
        activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertAllHold(videos(search), 7, "acoustic");

        // Tabs rerun the query: the Playlist tab finds the playlist, a new query there, then Video.
        search.viewPager.setCurrentItem(1);
        waitFor(() -> search.playlistFragment.adapter.getItemCount() == 1);
        assertEquals("Acoustic Evenings", search.playlistFragment.adapter.getItems().get(0).getTitle());
        tap(search.playlistFragment.recyclerView, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoByPlaylistIdActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("PLacoustic", open.<PlaylistObject>getParcelableExtra("playlistObject").getId());
        // The search runs while the Playlist tab is shown. Waiting for the id "PLlive" tells the
        // new result from the old one, since both lists hold one playlist.
        activity.searchBar.setText("live");
        activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.playlistFragment.adapter.getItemCount() == 1
                && search.playlistFragment.adapter.getItems().get(0).getId().equals("PLlive"));
        // Going back to Video reruns "live" there, which finds two videos.
        search.viewPager.setCurrentItem(0);
        waitFor(() -> search.videoFragment.adapter.getItemCount() == 2);
        assertAllHold(videos(search), 2, "live");
        tap(search.videoFragment.recyclerView, 1);
        TextView views = search.videoFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_view);
        assertEquals("38K views", views.getText().toString());
        // Keeps the last matching broadcast, so one sent earlier in the test is not checked.
        Intent play = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            play = "action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED".equals(sent.getAction()) ? sent : play;
        }
        // The broadcast carries the tapped index, 1, and the whole list of 2.
        assertEquals(1, play.getIntExtra("videoPosition", -1));
        assertEquals(2, play.getParcelableArrayListExtra("videoLists").size());

        // A tag searches its text; a history row searches its keyword.
        activity.findViewById(R.id.left_action).performClick();
        // The first tag puts its text into the bar, and its search finds no videos, so videos()
        // also checks that the empty text shows.
        search.tagLayout.getChildAt(0).performClick();
        assertEquals("Roya Blood", activity.searchBar.getText().toString());
        assertEquals(0, videos(search).size());
        activity.findViewById(R.id.left_action).performClick();
        // The history order is not assumed: the loop finds the "acoustic" row before tapping it.
        waitFor(() -> search.historyAdapter.getItemCount() == 4);
        List<SearchHistoryItem> history = search.historyAdapter.getItems();
        int acoustic = 0;
        while (!history.get(acoustic).getKeyword().equals("acoustic")) {
            acoustic++;
        }
        tap(search.historyRecyclerView, acoustic);
        assertAllHold(videos(search), 7, "acoustic");
    }
}
