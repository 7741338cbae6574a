/*
 * Chooses one of two row kinds per position: a plain loading row for a null entry, and a
 * VideoViewHolder for a video. Binding fills the title, author, duration, views and date. It loads
 * the thumbnail with Picasso and points the option button at showPopupMenu for that row's video. A
 * tap on the whole row goes to the OnItemClickListener with its position. Menu actions are handed
 * to others: favourites and removal to PlaylistDialogs, sharing to AppUtils, and adding to a
 * playlist as a broadcast. The date format follows the AppSettings object made in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

/**
 * Video rows. The adapter keeps the list it is given (callers go on changing it), addItems
 * appends to that list, and a null entry is shown as the loading row. A row's menu offers
 * favourite, add to playlist, share, and, for a video of a saved playlist, remove from it.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LOADING = 1;
    /**
     * Menu item ids, matched by the switch in showPopupMenu.
     */
    public static final int MENU_FAVORITE = 1;
    public static final int MENU_ADD_TO_PLAYLIST = 2;
    public static final int MENU_SHARE = 3;
    public static final int MENU_REMOVE = 4;

    public Activity activity;
    public AppSettings settings;
    /**
     * Starts empty so a new adapter shows no rows; getItemCount also treats a null list as empty.
     */
    public ArrayList<VideoObject> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
        settings = new AppSettings(activity);
    }

    public ArrayList<VideoObject> getItems() {
        return items;
    }

    public void setItems(ArrayList<VideoObject> items) {
        // The caller's list is kept, not copied, so later changes by the caller show at the next
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<VideoObject> videos) {
        // Notifies only the new range: with 20 rows and 10 added, rows 20 to 29 are inserted and
        // the first 20 are not rebound.
        int start = items.size();
        items.addAll(videos);
        notifyItemRangeInserted(start, videos.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of 20 videos with a trailing null shows a loading row at position
        // 20.
        return items.get(position) == null ? TYPE_LOADING : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            // RecyclerView.ViewHolder is abstract, hence the empty subclass; nothing in it is ever
            // bound.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_video_loading, parent, false)) {
            };
        }
        return new VideoViewHolder(inflater.inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows have nothing to bind.
        if (!(viewHolder instanceof VideoViewHolder)) {
            return;
        }
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        final VideoObject video = items.get(position);
        holder.nameText.setText(video.getTitle());
        holder.authorText.setText(video.getAuthor());
        holder.durationText.setText(NumberUtils.formatDuration(video.getDuration()));
        // Only counts above 1 take the plural "views".
        holder.viewsText.setText(AppUtils.formatCount(video.getViewCount()) + (video.getViewCount() > 1 ? " views" : " view"));
        // As in the player's list: a date mode above 0 shows the published text as it is.
        holder.dateText.setText(settings.getDateDisplayMode() > 0 ? video.getPublishedAt() : AppUtils.timeAgo(video.getPublishedAt()));
        // An empty or null thumbnail skips Picasso. Otherwise Picasso shows the placeholder while
        // loading and the error image if the load fails.
        if (!TextUtils.isEmpty(video.getThumbnail())) {
            Picasso.get().load(video.getThumbnail())
                    .placeholder(R.drawable.thumb_no_fill_image)
                    .error(R.drawable.thumb_load_error)
                    .into(holder.thumbView);
        } else {
            holder.thumbView.setImageResource(R.drawable.thumb_no_fill_image);
        }
        // Set again on every bind, so a recycled holder's button acts on the video now bound,
        // which the final local captures.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, video);
            }
        });
    }

    public void showPopupMenu(View view, final VideoObject video) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, MENU_FAVORITE, 0, "Add to favorites");
        menu.add(Menu.NONE, MENU_ADD_TO_PLAYLIST, 1, "Add to playlist");
        menu.add(Menu.NONE, MENU_SHARE, 2, "Share");
        // Only videos with a positive playlist id get the Remove item, as
        // VideoStore.getVideosByPlaylistId sets it. The order values 0 to 3 fix where each item
        // appears.
        if (video.getPlaylistId() > 0) {
            menu.add(Menu.NONE, MENU_REMOVE, 3, "Remove from playlist");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_FAVORITE:
                        PlaylistDialogs.addVideoToFavorites(activity, video);
                        return true;
                    case MENU_ADD_TO_PLAYLIST:
                        // MainActivity's receiver shows the add-to-playlist dialog.
                        Intent intent = new Intent("action.welvabex.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST");
                        // The receiver gets the whole video in the intent, not only its id.
                        intent.putExtra("videoObject", video);
                        activity.sendBroadcast(intent);
                        return true;
                    case MENU_SHARE:
                        AppUtils.shareVideo(activity, video);
                        return true;
                    case MENU_REMOVE:
                        PlaylistDialogs.removeVideoFromPlaylist(activity, video);
                        return true;
                    // Unknown ids return false, leaving the click unhandled by this listener.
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

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public TextView nameText;
        public TextView authorText;
        public TextView viewsText;
        public TextView dateText;
        public TextView durationText;
        public View optionButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img_thumb);
            nameText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            viewsText = itemView.findViewById(R.id.txt_view);
            dateText = itemView.findViewById(R.id.txt_date);
            durationText = itemView.findViewById(R.id.txt_duration);
            optionButton = itemView.findViewById(R.id.btn_option);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is read at tap time, so a reused holder reports the row it
                        // now shows.
                        itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
