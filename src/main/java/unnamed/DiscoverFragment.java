/*
 * Supplies the Top tab's list from a bundled raw JSON array instead of a search: load ignores the
 * query and reads the resource each time. Every entry becomes a PlaylistObject built from its id,
 * title and thumbnail strings.
 */
package unnamed;

import android.app.Activity;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.PlaylistObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The "Top" tab: the app's own top playlists (res/raw/top_playlists.json: id at the data service,
 * title, thumbnail drawable name); a tap opens the playlist's online screen.
 */
public class DiscoverFragment extends PlaylistSearchFragment {

    public DiscoverFragment() {
        // The list loads as soon as its view exists.
        query = "";
    }

    @Override
    public ArrayList<PlaylistObject> load(Activity activity, String query) {
        return loadTopPlaylists();
    }

    public ArrayList<PlaylistObject> loadTopPlaylists() {
        ArrayList<PlaylistObject> playlists = new ArrayList<>();
        // The \A delimiter makes next() return the whole stream as a single token; an empty
        // resource makes next() throw, which lands in the catch below.
        try (InputStream in = getResources().openRawResource(R.raw.top_playlists);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray items = new JSONArray(scanner.next());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                playlists.add(new PlaylistObject(item.getString("id"), item.getString("title"), item.getString("thumbnail")));
            }
        } catch (Exception e) {
            // Any read or JSON failure is only logged; entries parsed before it stay in the list,
            // so one bad entry cuts the list short there rather than emptying it.
            e.printStackTrace();
        }
        return playlists;
    }
}
