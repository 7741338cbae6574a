/*
 * Plugs playlist search into OnlineListFragment. createAdapter builds the list adapter and its tap
 * handler, load runs the service search for a query, and setItems passes the result to that
 * adapter. setItems relies on createAdapter having run first, because adapter is set only there.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.model.PlaylistObject;

import java.util.ArrayList;

/**
 * The search screen's Playlist tab: the service's playlists for the query; a tap opens one.
 */
public class PlaylistSearchFragment extends OnlineListFragment<PlaylistObject> {

    public OnlinePlaylistAdapter adapter;

    @Override
    public RecyclerView.Adapter<?> createAdapter(final Activity activity) {
        adapter = new OnlinePlaylistAdapter(activity);
        adapter.setOnItemClickListener(new OnlinePlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the adapter's current list when the tap happens, so it follows any later
                // setItems call.
                AppUtils.openPlaylist(activity, adapter.getItems().get(position));
            }
        });
        return adapter;
    }

    @Override
    public ArrayList<PlaylistObject> load(Activity activity, String query) {
        return PlaylistLoader.searchPlaylists(activity, query);
    }

    @Override
    public void setItems(ArrayList<PlaylistObject> items) {
        adapter.setItems(items);
    }
}
