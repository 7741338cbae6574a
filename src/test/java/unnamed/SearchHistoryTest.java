package unnamed;

import static com.welvabex.playerone.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static unnamed.DialogDriver.row;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private static String keywords(List<SearchHistoryItem> items) {
        StringBuilder text = new StringBuilder();
        for (SearchHistoryItem item : items) {
            text.append(item.getKeyword()).append(item.getId()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void searchesAreKeptOnceNewestFirstAndCanBeCleared() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchFragment fragment = activity.searchFragment;
        for (String query : new String[]{"cats", "dogs", "cats"}) {
            activity.searchBar.setText(query);
            activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        waitFor(() -> "cats2 dogs1".equals(keywords(fragment.historyAdapter.getItems())));
        assertEquals(View.VISIBLE, fragment.historyLayout.getVisibility());
        assertEquals(3, new AppSettings(activity).getHistoryId());

        // tapping "dogs" searches it again and makes it the newest
        row(fragment.historyRecyclerView, 1).performClick();
        assertEquals("dogs", activity.searchBar.getText().toString());
        waitFor(() -> "dogs3 cats2".equals(keywords(fragment.historyAdapter.getItems())));

        fragment.getView().findViewById(R.id.txt_clear).performClick();
        waitFor(() -> fragment.historyAdapter.getItems().isEmpty()
                && fragment.historyLayout.getVisibility() == View.GONE);
        assertEquals(0, new SearchHistoryDb(activity).getAll().size());
    }
}
