package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.PlaylistObject;

import java.util.ArrayList;

/**
 * The search screen's Playlist tab: the service's playlists for the query; a tap opens one.
 * A search asked for before the view exists is run once it does.
 */
public class PlaylistSearchFragment extends Fragment {

    public String query;
    public OnlinePlaylistAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public HistoryLoadTask currentTask;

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
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.progressbar);
        emptyText = view.findViewById(R.id.txt_empty);
        if (query != null) {
            search(query);
        }
        return view;
    }

    public void search(final String query) {
        this.query = query;
        if (recyclerView == null) {
            return;
        }
        if (currentTask != null) {
            currentTask.cancel();
        }
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final Activity activity = getActivity();
        currentTask = new HistoryLoadTask(activity) {
            ArrayList<PlaylistObject> playlists;

            @Override
            public void doInBackground() {
                playlists = PlaylistLoader.searchPlaylists(activity, query);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                adapter.setItems(playlists);
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(playlists.size() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        currentTask.start();
    }
}
