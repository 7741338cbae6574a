/*
 * Puts a single MenuBuilder into a MenuPopupWindow on anchorView. The window is built again on
 * each show from the offsets, epicenter bounds and title flag held in MenuPopup. When the window
 * closes it calls onDismiss here, which reports the close to the presenter callback and then to
 * the outer dismiss listener. Opening a submenu builds a second popup with the same settings and
 * hands it both listeners. Both fields are cleared here before this popup is dismissed, so this
 * popup's own close reports nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.MenuPopupWindow;

/**
 * Shows one menu in one window under the anchor. A submenu takes the popup's place.
 */
public class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener {

    /**
     * Shown in every window this popup builds, and passed back to the callback when the popup
     * closes.
     */
    public final MenuBuilder menu;
    /**
     * Null until the first show, then replaced on every later show; isShowing and dismiss rely on
     * the null check.
     */
    public MenuPopupWindow window;

    public StandardMenuPopup(Context context, MenuBuilder menu, View anchorView, int popupStyleAttr,
            int popupStyleRes, boolean overflowOnly) {
        super(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
        this.menu = menu;
    }

    /**
     * The menu came with the constructor.
     */
    @Override
    public void addMenu(MenuBuilder menu) {
    }

    @Override
    public void show() {
        // Returns early while visible, so repeated calls never open a second window on top of the
        // first.
        if (isShowing()) {
            return;
        }
        if (anchorView == null) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
        // A fresh window on each show picks up any offsets, gravity or title setting changed since
        // the last show.
        window = createWindow(menu, anchorView, showTitle);
        window.setHorizontalOffset(horizontalOffset);
        window.setVerticalOffset(verticalOffset);
        window.setEpicenterBounds(epicenterBounds);
        // Without this the window's own close (outside tap, back key) would never reach onDismiss
        // or the listeners.
        window.setOnDismissListener(this);
        window.show();
    }

    @Override
    public void dismiss() {
        // Guards the null window before the first show, so dismiss is always safe to call.
        if (isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /**
     * The callback is told before the outer listener, and either may be unset.
     */
    public void onDismiss() {
        if (callback != null) {
            callback.onCloseMenu(menu, true);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * The submenu's popup takes over the callback and the dismiss listener, so its closing is the
     * one reported.
     */
    @Override
    protected void openSubMenu(MenuBuilder parentMenu, MenuBuilder subMenu, View itemView) {
        StandardMenuPopup sub = new StandardMenuPopup(context, subMenu, anchorView, popupStyleAttr,
                popupStyleRes, overflowOnly);
        sub.setCallback(callback);
        sub.setOnDismissListener(onDismissListener);
        sub.setForceShowIcon(forceShowIcon);
        sub.setGravity(gravity);
        sub.setHorizontalOffset(horizontalOffset);
        sub.setVerticalOffset(verticalOffset);
        sub.setShowTitle(true);
        // The callback is kept in a local and both fields are cleared before dismiss(), so the
        // onDismiss it triggers finds both null and reports no close of the parent menu.
        MenuPresenter.Callback cb = callback;
        callback = null;
        onDismissListener = null;
        dismiss();
        sub.show();
        // Reported only after the submenu's window is up, through the callback now owned by the
        // submenu popup.
        if (cb != null) {
            cb.onOpenSubMenu(subMenu);
        }
    }
}
