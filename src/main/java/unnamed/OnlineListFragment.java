/*
 * A generic list tab that subclasses finish by supplying an adapter, a blocking load of T items,
 * and a setItems that passes the items to that adapter. search stores the query and, once the
 * views exist, runs load on a HistoryLoadTask, showing the progress bar until the main-thread
 * result arrives. Each new search cancels the previous task, so only the latest result is shown,
 * though the older load still runs to its end.
 */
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

import java.util.ArrayList;

/**
 * A list tab of the online screens: search(query) loads the items off the main thread and shows
 * them, or "No result". A search asked for before the view exists is run once it does.
 */
public abstract class OnlineListFragment<T> extends Fragment {

    /**
     * The last query asked for; null means none yet, and then onCreateView leaves the list empty.
     */
    public String query;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public HistoryLoadTask currentTask;

    public abstract RecyclerView.Adapter<?> createAdapter(Activity activity);

    public abstract ArrayList<T> load(Activity activity, String query);

    public abstract void setItems(ArrayList<T> items);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_list, container, false);
        Activity activity = getActivity();
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(createAdapter(activity));
        progressBar = view.findViewById(R.id.progressbar);
        emptyText = view.findViewById(R.id.txt_empty);
        // Replays a query set before the view existed, and reruns the last query when the view is
        // recreated.
        if (query != null) {
            search(query);
        }
        return view;
    }

    public void search(final String query) {
        this.query = query;
        // With no view there is nothing to show into; the query is kept for onCreateView.
        if (recyclerView == null) {
            return;
        }
        if (currentTask != null) {
            // Cancelling only skips the old task's onPostExecute; its load keeps running and its
            // result is dropped.
            currentTask.cancel();
        }
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Captured here because load runs on the worker thread, after which the fragment may no
        // longer be attached.
        final Activity activity = getActivity();
        currentTask = new HistoryLoadTask(activity) {
            ArrayList<T> items;

            @Override
            public void doInBackground() {
                // Runs off the main thread, so load must not touch views; a null result makes
                // onPostExecute throw at items.size().
                items = load(activity, query);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                setItems(items);
                progressBar.setVisibility(View.GONE);
                // With 0 items the empty text shows in place of the list.
                emptyText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        currentTask.start();
    }
}
