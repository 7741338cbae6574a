/*
 * Binds the parallel titles and icons arrays into drawer rows. The row count comes from titles
 * alone, so icons must be at least as long or binding throws ArrayIndexOutOfBoundsException. Each
 * holder sets its click handler once when it is created and passes the row's current adapter
 * position to whatever listener is set at click time.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

/**
 * Rows of a drawer menu, each an icon and a title; a tap reports its position.
 */
public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.MenuViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final String[] titles;
    public final int[] icons;
    public Activity activity;
    public OnItemClickListener onItemClickListener;

    public DrawerMenuAdapter(Activity activity, String[] titles, int[] icons) {
        this.activity = activity;
        this.titles = titles;
        this.icons = icons;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the activity rather than the parent's context, so rows take the activity's
        // theme; attachToRoot false leaves adding the row to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_drawer_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.iconView.setImageResource(icons[position]);
        holder.titleView.setText(titles[position]);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_menu_icon);
            titleView = itemView.findViewById(R.id.txt_menu_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when the click happens, not at bind time, so a recycled holder reports
                    // the row it shows now.
                    int position = getAdapterPosition();
                    // NO_POSITION means the row is leaving or the data changed since the last
                    // layout; such clicks are dropped, as are clicks made before any listener is
                    // set.
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }
}
