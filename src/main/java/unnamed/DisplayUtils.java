package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Turns the theme's actionBarSize attribute into pixels for the current display metrics.
 */
public class DisplayUtils {

    /**
     * The theme's action bar size in pixels, or 0 when the theme sets none.
     */
    public static int getToolbarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a reference is followed to the dimension itself; false means the
        // theme defines no such attribute.
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
