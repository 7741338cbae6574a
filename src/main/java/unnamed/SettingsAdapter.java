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
 * The drawer's settings rows: 0 opens the player size dialog, 1 the settings dialog.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.MenuViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static final String[] TITLES = {"Player size", "Settings"};
    public static final int[] ICONS = {R.drawable.ic_menu_player_size, R.drawable.ic_menu_settings};

    public Activity activity;
    public OnItemClickListener onItemClickListener;

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_drawer_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.iconView.setImageResource(ICONS[position]);
        holder.titleView.setText(TITLES[position]);
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.img_menu_icon);
            titleView = (TextView) itemView.findViewById(R.id.txt_menu_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }
}
