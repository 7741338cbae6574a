/*
 * Binds PlaylistObject rows: the title, a count line formatted by AppUtils.formatCount and hidden
 * when the count is 0 or less, and a thumbnail loaded through the app's Picasso. Row taps pass the
 * adapter position to the listener set through setOnItemClickListener.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.PlaylistObject;

import java.util.ArrayList;

/**
 * Rows of online playlists (the Playlist search tab, the Top tab). As in PlaylistAdapter2, a
 * thumbnail holding "http" is loaded as an address and any other is a drawable's name.
 */
public class OnlinePlaylistAdapter extends RecyclerView.Adapter<OnlinePlaylistAdapter.ViewHolder> {

    public Activity activity;
    public ArrayList<PlaylistObject> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public OnlinePlaylistAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<PlaylistObject> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than copying it and redraws every row; passing null
     * makes getItemCount throw.
     */
    public void setItems(ArrayList<PlaylistObject> items) {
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlaylistObject playlist = items.get(position);
        holder.nameView.setText(playlist.getTitle());
        // The word follows the raw count: 1 gives " video" and 2 or more give " videos"; a count
        // of 0 also gets " video", but the next line hides the view.
        holder.numberView.setText(AppUtils.formatCount(playlist.getItemCount()) + (playlist.getItemCount() > 1 ? " videos" : " video"));
        holder.numberView.setVisibility(playlist.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty covers both null and "", and either shows the no-image drawable
        // without making any request.
        if (TextUtils.isEmpty(playlist.getThumbnail())) {
            holder.thumbView.setImageResource(R.drawable.thumb_no_fill_image);
        } else if (playlist.getThumbnail().contains("http")) {
            // Any thumbnail containing "http" anywhere counts as an address; because the request
            // loads into the holder's view, it replaces an older one, so a recycled row keeps only
            // its latest thumbnail.
            Picasso.get().load(playlist.getThumbnail())
                    .placeholder(R.drawable.thumb_no_fill_image)
                    .error(R.drawable.thumb_load_error)
                    .into(holder.thumbView);
        } else {
            // Looks the name up among the app's drawables; an unknown name gives 0, which
            // Picasso.enqueue delivers as an error.
            int id = activity.getResources().getIdentifier("drawable/" + playlist.getThumbnail(), null, activity.getPackageName());
            Picasso.get().load(id).error(R.drawable.thumb_load_error).into(holder.thumbView);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public TextView nameView;
        public TextView numberView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img_thumb);
            nameView = itemView.findViewById(R.id.txt_name);
            numberView = itemView.findViewById(R.id.txt_number_video);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position goes out unchecked, so a tap on a row that is leaving the
                        // list passes NO_POSITION (-1).
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
