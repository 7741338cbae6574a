/*
 * Passes two fixed labels and icons to DrawerMenuAdapter. The arrays are parallel, so index 0 and
 * index 1 each pair a label with its icon.
 */
package unnamed;

import android.app.Activity;

import com.welvabex.playerone.R;

/**
 * The drawer's settings rows: 0 opens the player size dialog, 1 the settings dialog.
 */
public class SettingsAdapter extends DrawerMenuAdapter {

    public SettingsAdapter(Activity activity) {
        super(activity, new String[]{"Player size", "Settings"},
                new int[]{R.drawable.ic_menu_player_size, R.drawable.ic_menu_settings});
    }
}
