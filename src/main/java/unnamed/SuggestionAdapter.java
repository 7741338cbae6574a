/*
 * Shows SearchSuggestion objects as item_suggestion rows, one text each, and passes a row tap to
 * one OnItemClickListener with that row's adapter position. Building the adapter also copies the
 * service URL from AppSettings into SuggestionLoader's static field. Every later suggestion load
 * therefore uses the URL that was configured when the adapter was made.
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
import java.util.List;

/**
 * Rows of the search bar's suggestions.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    public Activity activity;
    /**
     * Starts empty, so getItemCount works before the first setItems.
     */
    public List<SearchSuggestion> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public SuggestionAdapter(Activity activity) {
        this.activity = activity;
        // The field is static: each new adapter overwrites it for every later load, whoever
        // started that load.
        SuggestionLoader.serviceUrl = new AppSettings(activity).getServiceUrl();
    }

    public List<SearchSuggestion> getItems() {
        return items;
    }

    public void setItems(List<SearchSuggestion> items) {
        // Keeps the caller's list itself, not a copy, and redraws every row, since the old and new
        // lists can differ anywhere.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(items.get(position).getText());
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_suggestion);
            // The click listener is set once per holder, but it reads the position only at tap
            // time, so a reused holder reports the row it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
