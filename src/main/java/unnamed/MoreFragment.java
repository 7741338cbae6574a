/*
 * Inflates the More tab and wires its two rows to start MyPlaylistActivity and ThemeActivity with
 * explicit intents from the host activity. shouldShowExitDialog tells the host what Back does
 * while this tab is shown.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welvabex.playerone.R;
import com.welvabex.playerone.ui.MyPlaylistActivity;
import com.welvabex.playerone.ui.ThemeActivity;

/**
 * The More tab: opens My Playlist and the Theme screen.
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_more, container, false);
        // getActivity is read when the click happens, not captured when the view is built.
        view.findViewById(R.id.ll_more_my_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyPlaylistActivity.class));
            }
        });
        view.findViewById(R.id.ll_more_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ThemeActivity.class));
            }
        });
        return view;
    }

    /**
     * Back on the More tab always offers the exit dialog.
     */
    public boolean shouldShowExitDialog() {
        // Constant: nothing on this tab changes the answer.
        return true;
    }
}
