/*
 * Base for popups that list a MenuBuilder's items. Subclasses add menus, show and dismiss windows,
 * and open submenus, while this class stores the shared settings and builds each androidx
 * MenuPopupWindow in createWindow. Setters only store values, so they affect windows built after
 * the call, not ones already showing. The popup registers itself as the item click listener of
 * every window it builds. onItemClick then either performs the item and calls dismiss, or asks the
 * subclass to open the submenu.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.MenuPopupWindow;

/**
 * A popup showing the items of a MenuBuilder in androidx MenuPopupWindows. The settings are kept
 * here and applied to each window when it is shown.
 */
public abstract class MenuPopup implements AdapterView.OnItemClickListener {

    public final Context context;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    /**
     * Passed to every MenuAdapter; when true, the adapter lists only the menu's overflow items
     * instead of all its visible items.
     */
    public final boolean overflowOnly;

    public View anchorView;
    public PopupWindow.OnDismissListener onDismissListener;
    public MenuPresenter.Callback callback;
    public boolean forceShowIcon;
    /**
     * Gravity.START unless changed; handed to setDropDownGravity when each window is built.
     */
    public int gravity = Gravity.START;
    public int horizontalOffset;
    public int verticalOffset;
    public Rect epicenterBounds;
    public boolean showTitle;

    public MenuPopup(Context context, View anchorView, int popupStyleAttr, int popupStyleRes,
            boolean overflowOnly) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        this.overflowOnly = overflowOnly;
    }

    public abstract void addMenu(MenuBuilder menu);

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    /**
     * Shows subMenu, picked from the item view of parentMenu's window.
     */
    protected abstract void openSubMenu(MenuBuilder parentMenu, MenuBuilder subMenu, View itemView);

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalOffset(int x) {
        horizontalOffset = x;
    }

    public void setVerticalOffset(int y) {
        verticalOffset = y;
    }

    public void setEpicenterBounds(Rect bounds) {
        epicenterBounds = bounds;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * A window listing menu's items under anchor, as wide as its widest item; a click on an item
     * comes to onItemClick. With withTitle, the menu's header title is shown above the items.
     */
    protected MenuPopupWindow createWindow(MenuBuilder menu, View anchor, boolean withTitle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MenuAdapter adapter = new MenuAdapter(menu, inflater, overflowOnly,
                androidx.appcompat.R.layout.abc_popup_menu_item_layout);
        adapter.setForceShowIcon(forceShowIcon);

        // A null AttributeSet leaves the window's look to popupStyleAttr and popupStyleRes.
        MenuPopupWindow window = new MenuPopupWindow(context, null, popupStyleAttr, popupStyleRes);
        window.setAdapter(adapter);
        window.setAnchorView(anchor);
        window.setDropDownGravity(gravity);
        // Modal, so the window takes all input and a touch outside it dismisses it instead of
        // reaching the views beneath.
        window.setModal(true);
        window.setOnItemClickListener(this);

        // The content width is measured in advance: every item is measured with an UNSPECIFIED
        // spec to get its natural width, and the widest wins, so items 180 and 240 px wide give
        // 240.
        int width = 0;
        // A parent used only while measuring, so the items inflate with proper layout params; it
        // is never attached to the screen.
        FrameLayout measureParent = new FrameLayout(context);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView inflates a fresh view for each item, so one item's measurement
            // cannot leak into another's.
            View item = adapter.getView(i, null, measureParent);
            item.measure(spec, spec);
            width = Math.max(width, item.getMeasuredWidth());
        }
        // The header counts toward the width too, so a long title widens the whole popup.
        if (withTitle && menu.getHeaderTitle() != null) {
            ViewGroup header = (ViewGroup) inflater.inflate(
                    androidx.appcompat.R.layout.abc_popup_menu_header_item_layout, measureParent, false);
            ((TextView) header.findViewById(android.R.id.title)).setText(menu.getHeaderTitle());
            header.measure(spec, spec);
            width = Math.max(width, header.getMeasuredWidth());
            window.setPromptView(header);
        }
        // Capped at the screen width: a 1500 px item on a 1080 px wide display gives 1080.
        window.setContentWidth(Math.min(width, context.getResources().getDisplayMetrics().widthPixels));
        return window;
    }

    /**
     * A plain item is performed and closes the popup; an item with a submenu opens it.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds for windows built by createWindow; the adapter knows which menu the
        // clicked row belongs to, so clicks in submenu windows act on their own menu.
        MenuAdapter adapter = (MenuAdapter) parent.getAdapter();
        MenuItemImpl item = adapter.getItem(position);
        // A disabled item does nothing and the popup stays open.
        if (!item.isEnabled()) {
            return;
        }
        if (item.hasSubMenu()) {
            openSubMenu(adapter.getAdapterMenu(), (MenuBuilder) item.getSubMenu(), view);
        } else {
            // Flag 0 asks for no special handling; dismiss then closes the popup whatever the
            // action did.
            adapter.getAdapterMenu().performItemAction(item, 0);
            dismiss();
        }
    }
}
