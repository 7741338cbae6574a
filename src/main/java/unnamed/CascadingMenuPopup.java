/*
 * Keeps shownMenus and shownWindows as parallel stacks: the menu at position i is shown in the
 * window at position i, and the anchor's window is at 0. Menus added before show wait in
 * pendingMenus and open in order when show runs; menus added while the popup is showing open at
 * once beside the newest window. Every window's dismiss listener calls closeFrom, which pops
 * windows from the end down to that window, so closing by code and closing by the user take the
 * same path.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the first menu under the anchor and each later one beside the view it opens from, each
 * in a window of its own. Closing a window closes those opened after it; the popup is dismissed
 * when none is left.
 */
public class CascadingMenuPopup extends MenuPopup {

    /**
     * Menus added before show.
     */
    public final List<MenuBuilder> pendingMenus = new ArrayList<>();
    public final List<MenuBuilder> shownMenus = new ArrayList<>();
    public final List<MenuPopupWindow> shownWindows = new ArrayList<>();

    public CascadingMenuPopup(Context context, View anchorView, int popupStyleAttr,
            int popupStyleRes, boolean overflowOnly) {
        super(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
    }

    @Override
    public void addMenu(MenuBuilder menu) {
        if (isShowing()) {
            // Opens beside the list of the newest window; e.g. with two windows shown, the new
            // menu becomes the third, to the right of the second.
            showMenu(menu, shownWindows.get(shownWindows.size() - 1).getListView());
        } else {
            pendingMenus.add(menu);
        }
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        if (anchorView == null) {
            throw new IllegalStateException("CascadingMenuPopup cannot be used without an anchor");
        }
        for (MenuBuilder menu : pendingMenus) {
            // The empty test runs again on each pass, so the first pending menu goes under the
            // anchor and each later one beside the menu just opened.
            showMenu(menu, shownWindows.isEmpty()
                    ? null : shownWindows.get(shownWindows.size() - 1).getListView());
        }
        pendingMenus.clear();
    }

    /**
     * With beside null the window goes under the anchor with the popup's offsets; otherwise it
     * goes just right of beside, level with its top.
     */
    private void showMenu(MenuBuilder menu, View beside) {
        final MenuPopupWindow window;
        if (beside == null) {
            window = createWindow(menu, anchorView, showTitle);
            window.setHorizontalOffset(horizontalOffset);
            window.setVerticalOffset(verticalOffset);
            window.setEpicenterBounds(epicenterBounds);
        } else {
            window = createWindow(menu, beside, false);
            window.setDropDownGravity(Gravity.LEFT);
            window.setHorizontalOffset(beside.getWidth());
            // A drop-down sits below its anchor, so moving it up by beside's height puts its top
            // level with beside's top.
            window.setVerticalOffset(-beside.getHeight());
        }
        window.setOnDismissListener(() -> closeFrom(window));
        shownMenus.add(menu);
        shownWindows.add(window);
        window.show();
    }

    /**
     * Closes window and every window opened after it.
     */
    private void closeFrom(MenuPopupWindow window) {
        int index = shownWindows.indexOf(window);
        if (index < 0) {
            return;
        }
        // After the loop this holds the menu of the window at index, the last one popped; when
        // index is 0 it is the root menu passed to onCloseMenu.
        MenuBuilder closed = null;
        // E.g. with three windows and index 1, the windows at 2 and then at 1 are dismissed and
        // one stays, so no close callbacks run.
        while (shownWindows.size() > index) {
            int last = shownWindows.size() - 1;
            closed = shownMenus.remove(last);
            // Removed first, so this window's own dismiss listener finds nothing left to do.
            shownWindows.remove(last).dismiss();
        }
        if (shownWindows.isEmpty()) {
            if (callback != null) {
                callback.onCloseMenu(closed, true);
            }
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        if (!shownWindows.isEmpty()) {
            closeFrom(shownWindows.get(0));
        }
    }

    @Override
    public boolean isShowing() {
        // Follows the root window only: the popup counts as showing while the anchor's window is
        // showing, whatever state its submenus are in.
        return !shownWindows.isEmpty() && shownWindows.get(0).isShowing();
    }

    /**
     * Windows opened after parentMenu's close first, so one submenu is open per level.
     */
    @Override
    protected void openSubMenu(MenuBuilder parentMenu, MenuBuilder subMenu, View itemView) {
        int index = shownMenus.indexOf(parentMenu);
        // E.g. with shownMenus [A, B, C] and a submenu opened from A, index is 0 and 1 < 3, so the
        // windows of C and B close before the new one opens beside itemView. If parentMenu is not
        // shown, nothing is closed.
        if (index >= 0 && index + 1 < shownWindows.size()) {
            closeFrom(shownWindows.get(index + 1));
        }
        showMenu(subMenu, itemView);
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }
    }
}
