/*
 * Plugs video search into OnlineListFragment. createAdapter builds a VideoListAdapter, load asks
 * PlaylistLoader.searchVideos for the query, and setItems hands the result to the adapter. A tap
 * broadcasts the adapter's whole current list with the tapped index through
 * AppUtils.broadcastVideoList.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

/**
 * The search screen's Video tab: the service's videos for the query; a tap plays the list.
 */
public class VideoSearchFragment extends OnlineListFragment<VideoObject> {

    /**
     * Set by createAdapter; setItems uses it, so createAdapter must run first.
     */
    public VideoListAdapter adapter;

    @Override
    public RecyclerView.Adapter<?> createAdapter(final Activity activity) {
        adapter = new VideoListAdapter(activity);
        adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the list at tap time, so the broadcast carries the rows on screen, e.g.
                // index 1 of a list of 2.
                AppUtils.broadcastVideoList(activity, adapter.getItems(), position);
            }
        });
        return adapter;
    }

    @Override
    public ArrayList<VideoObject> load(Activity activity, String query) {
        return PlaylistLoader.searchVideos(activity, query);
    }

    @Override
    public void setItems(ArrayList<VideoObject> items) {
        adapter.setItems(items);
    }
}
