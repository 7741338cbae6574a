/*
 * Shows the keyword of each SearchHistoryItem in a RecyclerView and passes row taps to a
 * HistoryItemListener by position. setItems keeps the caller's list reference rather than copying
 * it and redraws every row. Later changes made to that list appear only after another notify call.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

import java.util.ArrayList;

/**
 * Rows of the Search tab's history list: one searched keyword each.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    public Activity activity;
    public ArrayList<SearchHistoryItem> items = new ArrayList<>();
    public HistoryItemListener itemListener;

    public HistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<SearchHistoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SearchHistoryItem> items) {
        // getItems returns this same list object; passing null makes getItemCount throw
        // NullPointerException.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(HistoryItemListener listener) {
        this.itemListener = listener;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.keywordView.setText(items.get(position).getKeyword());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface HistoryItemListener {

        void onItemClick(View view, int position);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView keywordView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            keywordView = itemView.findViewById(R.id.txt_keyword);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // The position goes out unchecked, so listeners must handle NO_POSITION
                        // (-1), which arrives for a row that is leaving the list.
                        itemListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
