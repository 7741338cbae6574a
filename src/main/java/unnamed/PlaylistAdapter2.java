/*
 * Shows playlists in a RecyclerView, each row with a name, a count label, a thumbnail and an
 * option button. setPlaylists replaces the whole list and refreshes every row. onBindViewHolder
 * reads rows by position from that list, and getItemCount reports 0 until a list is set. Row taps
 * go to the listener registered with setOnItemClickListener. The option button opens a popup menu
 * whose rename and delete items pass the row's playlist to PlaylistDialogs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

import java.util.ArrayList;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.PlaylistViewHolder> {

    public OnItemClickListener itemClickListener;
    /**
     * Held by reference as passed to setPlaylists. Changes made to it elsewhere only reach the
     * screen after a notify call.
     */
    public ArrayList<Playlist> playlists;

    /**
     * Used for the drawable-name lookup, as the base context of the popup menu, and as the context
     * handed to PlaylistDialogs.
     */
    public Activity activity;

    public PlaylistAdapter2(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false lets the row take layout params from the RecyclerView while
        // leaving attachment to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myplaylist_adapter, parent, false);
        return new PlaylistViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        final Playlist playlist = getPlaylists().get(position);
        holder.nameView.setText(playlist.getName());
        // A count of 0 or 1 takes the singular label, and 2 or more the plural. For example, 1
        // gives "1 video" and 3 gives "3 videos".
        if (playlist.getCount() > 1) {
            holder.numberView.setText(AppUtils.formatCount(playlist.getCount()) + " videos");
        } else {
            holder.numberView.setText(AppUtils.formatCount(playlist.getCount()) + " video");
        }

        // load thumbnail from URL or from a drawable resource name
        if (!TextUtils.isEmpty(playlist.getThumbnail())) {
            // Any thumbnail containing "http" anywhere is loaded as a URL. Any other value is
            // treated as a drawable name, so "thumb_a" is looked up as "drawable/thumb_a".
            if (playlist.getThumbnail().contains("http")) {
                try {
                    Picasso.get().load(playlist.getThumbnail())
                            .placeholder(R.drawable.thumb_no_fill_image)
                            .error(R.drawable.thumb_no_fill_image)
                            .into(holder.thumbView);
                } catch (Exception ex) {
                    // If building the request throws, the trace is printed and the row keeps
                    // whatever image the view already held.
                    ex.printStackTrace();
                }
            } else {
                String resourceName = "drawable/" + playlist.getThumbnail();
                // getIdentifier returns 0 when no drawable has that name; the loader then shows the
                // error drawable.
                int drawableId = this.activity.getResources().getIdentifier(resourceName, null, this.activity.getPackageName());
                Picasso.get()
                        .load(drawableId)
                        .error(R.drawable.thumb_no_fill_image)
                        .into(holder.thumbView);
            }


        } else {
            // TextUtils.isEmpty is true for both null and "", so a playlist without a thumbnail
            // shows the fallback image directly.
            holder.thumbView.setImageResource(R.drawable.thumb_no_fill_image);
        }

        // create popup menu
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, playlist);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 rather than failing while no list has been set yet.
        return getPlaylists() == null ? 0 : getPlaylists().size();
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPlaylists(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
        // Every row is rebound. There is no per-item diff, so a replaced list of any size fully
        // refreshes the view.
        notifyDataSetChanged();
    }

    public void showPopupMenu(View view, final Playlist playlist) {
        // Wrapping the activity applies the popup overlay style to this menu only, leaving the
        // activity's own theme unchanged.
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(
                activity, R.style.AppTheme_PopupOverlay), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_item_playlist, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning true marks rename and delete as handled. Any other menu id returns
                // false, so it is left to default handling.
                switch (menuItem.getItemId()) {
                    case R.id.menu_rename:
                        PlaylistDialogs.showRenamePlaylistDialog(activity, playlist);
                        return true;

                    case R.id.menu_delete:
                        PlaylistDialogs.confirmDeletePlaylist(activity, playlist);
                        return true;

                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * A non-static inner class, so the row's click listener reads the adapter's itemClickListener
     * at click time. A listener set after the rows were created is still used.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView numberView;
        public ImageView thumbView;
        public View optionButton;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.btn_option);
            // Forces the option button visible whatever its visibility is in the layout.
            optionButton.setVisibility(View.VISIBLE);
            nameView = itemView.findViewById(R.id.txt_name);
            numberView = itemView.findViewById(R.id.txt_number_video);
            thumbView = itemView.findViewById(R.id.img_thumb);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind. It can be
                    // RecyclerView.NO_POSITION while a row is being removed, and is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }
}
