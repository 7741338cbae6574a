/*
 * Re-exports one appcompat dimension id as a constant the app's code can reference.
 */
package unnamed;

/**
 * Dimension resource ids of the appcompat library, as the app's resource table gives them.
 */
public final class AppCompatDimenIds {

    public static final int abc_cascading_menus_min_smallest_width =
            androidx.appcompat.R.dimen.abc_cascading_menus_min_smallest_width;
}
