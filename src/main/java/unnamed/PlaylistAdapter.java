/*
 * Adapts a string array to a list of checkable text rows, with at most one row checked: the one at
 * selectedPosition. getView reuses row views, so on every call it must reset both the text and the
 * check state.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.welvabex.playerone.R;

/**
 * The single-choice list of the add-to-playlist and player-size dialogs. It keeps the selected
 * position itself; -1 means nothing is selected.
 */
public class PlaylistAdapter extends BaseAdapter {

    public Context context;
    public String[] items;
    public int selectedPosition = -1;

    public PlaylistAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the visible rows, so the row checked before is unchecked and the new one is
        // checked.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_choice, parent, false);
        }
        CheckedTextView textView = convertView.findViewById(R.id.txt_choice);
        textView.setText(items[position]);
        // Set on every call, not only for newly inflated views, because a recycled view may still
        // show another row's check mark.
        textView.setChecked(position == selectedPosition);
        return convertView;
    }
}
