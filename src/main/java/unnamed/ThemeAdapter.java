/*
 * Binds each ColorScheme to an item_theme cell: the colour view takes the scheme's primary colour,
 * and the "selected" text shows only at selectedPosition. A tap hands the current adapter position
 * to whichever of the two listeners is set. That lets the same class serve the list and the grid
 * without knowing which one it is in. Marking a theme goes through setSelectedPosition, which
 * redraws every cell.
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
 * The colour themes, one coloured cell each, the selected one marked. Two forms: ThemeActivity's
 * list, whose rows are rowHeight pixels high and report taps to an OnThemeClickListener, and the
 * drawer's grid, whose cells report taps to an OnItemClickListener.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    public interface OnThemeClickListener {
        void onThemeClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public Activity activity;
    /**
     * Row height of the list form; 0 for the grid form, whose cells keep the layout's height.
     */
    public int rowHeight;
    /**
     * Kept by reference; getItems returns this same list.
     */
    public ArrayList<ColorScheme> items;
    /**
     * -1 matches no position, so no cell is marked until setSelectedPosition is called.
     */
    public int selectedPosition = -1;
    public OnThemeClickListener onThemeClickListener;
    public OnItemClickListener onItemClickListener;

    public ThemeAdapter(Activity activity, int rowHeight, ArrayList<ColorScheme> items) {
        this.activity = activity;
        this.rowHeight = rowHeight;
        this.items = items;
    }

    /**
     * The grid form: a rowHeight of 0 leaves every cell at its inflated height.
     */
    public ThemeAdapter(Activity activity, ArrayList<ColorScheme> items) {
        this(activity, 0, items);
    }

    public void setOnThemeClickListener(OnThemeClickListener listener) {
        onThemeClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public ArrayList<ColorScheme> getItems() {
        return items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh, because both the cell marked before and the one marked now must be bound
        // again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the view layout params, which the
        // height change below needs.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_theme, parent, false);
        // For example, rowHeight 120 makes every list row 120 px high; 0 or less keeps the
        // layout's height.
        if (rowHeight > 0) {
            view.getLayoutParams().height = rowHeight;
        }
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(items.get(position).getPrimaryColor());
        holder.selectedText.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public TextView selectedText;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_theme_color);
            selectedText = itemView.findViewById(R.id.txt_theme_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A tap during removal or an animation can give NO_POSITION (-1); it is
                    // dropped, so listeners never get an index of -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The two listeners are checked separately: if both are set, both fire, theme
                    // listener first.
                    if (onThemeClickListener != null) {
                        onThemeClickListener.onThemeClick(view, position);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }
}
