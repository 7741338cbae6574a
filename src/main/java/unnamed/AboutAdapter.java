/*
 * Fills DrawerMenuAdapter with the five about rows, passing their labels and icons as two parallel
 * arrays.
 */
package unnamed;

import android.app.Activity;

import com.welvabex.playerone.R;

/**
 * The drawer's about rows: 0 rate, 1 share, 2 feedback, 3 the developer's page, 4 about.
 */
public class AboutAdapter extends DrawerMenuAdapter {

    /**
     * Labels and icons are paired by position, so both arrays must keep the same length and order.
     */
    public AboutAdapter(Activity activity) {
        super(activity, new String[]{"Rate app", "Share app", "Feedback", "More apps", "About"},
                new int[]{R.drawable.ic_menu_rate, R.drawable.ic_menu_share, R.drawable.ic_menu_feedback,
                        R.drawable.ic_menu_developer, R.drawable.ic_menu_about});
    }
}
