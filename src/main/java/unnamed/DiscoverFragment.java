package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class DiscoverFragment extends Fragment {

    public OnlinePlaylistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_list, container, false);
        final Activity activity = getActivity();
        adapter = new OnlinePlaylistAdapter(activity);
        adapter.setOnItemClickListener(new OnlinePlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.openPlaylist(activity, adapter.getItems().get(position));
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setItems(loadTopPlaylists());
        TextView emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    public ArrayList<PlaylistObject> loadTopPlaylists() {
        ArrayList<PlaylistObject> playlists = new ArrayList<>();
        try (InputStream in = getResources().openRawResource(R.raw.top_playlists);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray items = new JSONArray(scanner.next());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                playlists.add(new PlaylistObject(item.getString("id"), item.getString("title"), item.getString("thumbnail")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlists;
    }
}
