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
import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

/**
 * The search screen's Video tab: the service's videos for the query; a tap plays the list.
 * A search asked for before the view exists is run once it does.
 */
public class VideoSearchFragment extends Fragment {

    public String query;
    public VideoListAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public HistoryLoadTask currentTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_list, container, false);
        final Activity activity = getActivity();
        adapter = new VideoListAdapter(activity);
        adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.broadcastVideoList(activity, adapter.getItems(), position);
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
            ArrayList<VideoObject> videos;

            @Override
            public void doInBackground() {
                videos = PlaylistLoader.searchVideos(activity, query);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                adapter.setItems(videos);
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        currentTask.start();
    }
}
