package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

/**
 * Creates its MenuPopup lazily, choosing a cascading or standard popup by screen size, and copies
 * the stored settings onto every new popup. The popup field is cleared on dismiss, so the next
 * show builds a fresh popup.
 */
public class MenuPopupHelper {

  public final Context context;
  public final MenuBuilder menu;
  public final boolean overflowOnly;
  public final int popupStyleAttr;
  public final int popupStyleRes;

  public View anchorView;
  public MenuPopup popup;
  public PopupWindow.OnDismissListener onDismissListener;
  public MenuPresenter.Callback presenterCallback;
  public boolean forceShowIcon;
  /**
   * START is resolved to an absolute side against the anchor's layout direction in showAt.
   */
  public int gravity = Gravity.START;

  /**
   * Internal listener for common dismissal events.
   */
  public final PopupWindow.OnDismissListener internalDismissListener =
      new PopupWindow.OnDismissListener() {
        public void onDismiss() {
          onPopupDismissed();
        }
      };

  /**
   * Construct a new MenuPopupHelper with a popup style resource of 0.
   *
   * @param context      Context used to resolve popup style attributes and instantiate the popup.
   * @param menu         Menu to host within the popup.
   * @param anchorView   View which should anchor the popup or show at a touch location.
   * @param overflowOnly Whether the popup should show only overflow items or all items.
   * @param popupStyleAttr Style attribute for the popup.
   */
  public MenuPopupHelper(Context context, MenuBuilder menu,
      View anchorView, boolean overflowOnly, int popupStyleAttr) {
    this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
  }

  /**
   * Construct a new MenuPopupHelper.
   *
   * @param context          Context used to resolve popup style attributes and instantiate the
   *                         popup.
   * @param menu             Menu to host within the popup.
   * @param anchorView       View which should anchor the popup or show at a touch location.
   * @param overflowOnly     Whether the popup should show only overflow items or all items.
   * @param popupStyleAttr   Style attribute for the popup.
   * @param popupStyleRes    Style resource ID for the popup.
   */
  public MenuPopupHelper(Context context, MenuBuilder menu,
      View anchorView, boolean overflowOnly, int popupStyleAttr,
      int popupStyleRes) {
    this.context = context;
    this.menu = menu;
    this.anchorView = anchorView;
    this.overflowOnly = overflowOnly;
    this.popupStyleAttr = popupStyleAttr;
    this.popupStyleRes = popupStyleRes;
  }

  /**
   * Set the gravity used to align the popup relative to its anchor view.
   *
   * @param gravity Horizontal gravity
   */
  public void setGravity(int gravity) {
    // Only stored here; the gravity reaches a popup when createPopup builds it.
    this.gravity = gravity;
  }

  /**
   * @see PopupWindow#setOnDismissListener(PopupWindow.OnDismissListener)
   * @param onDismissListener listener for popup dismiss event
   */
  public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
    this.onDismissListener = onDismissListener;
  }

  /**
   * Sets the anchor view for this popup.
   *
   * @param anchor Anchor view for this popup
   */
  public void setAnchorView(View anchor) {
    // Only stored here; a popup that already exists keeps its old anchor.
    anchorView = anchor;
  }

  /**
   * Sets whether an icon should be forced visible in popup menu regardless of the
   * display options of the MenuItem.
   *
   * @param forceShowIcon True to force icons to be shown in this popup
   */
  public void setForceShowIcon(boolean forceShowIcon) {
    this.forceShowIcon = forceShowIcon;
    // An existing popup is updated at once; a later popup gets the value in createPopup.
    if (popup != null) {
      popup.setForceShowIcon(forceShowIcon);
    }
  }

  /**
   * Attempt to show the popup anchored to the anchor view, if available.
   * Otherwise raise an IllegalStateException.
   */
  public void checkAnchor() {
    // Throws instead of returning false when there is no anchor. A popup that is already showing
    // counts as success.
    if (!showAtAnchor()) {
      throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
    }
  }

  /**
   * Attempt to show the popup anchored to the anchor view, if available.
   * @return <code>true</code> if the popup was shown or it was already showing,
   *         <code>false</code> otherwise.
   */
  public boolean showAtAnchor() {
    if (isPopupShowing()) {
      // Already showing.
      return true;
    } else if (anchorView == null) {
      // No anchor view available.
      return false;
    }

    showAt(0, 0, false, false);
    return true;
  }

  /**
   * Attempt to show the popup at the given offset.
   * @return <code>true</code> if the popup was shown or it was already showing,
   *         <code>false</code> otherwise.
   */
  public boolean tryShowAt(int x, int y) {
    if (isPopupShowing()) {
      // Already showing.
      return true;
    } else if (anchorView == null) {
      // No anchor view available.
      return false;
    }

    showAt(x, y, true, true);
    return true;
  }

  public final void showAt(int x, int y, boolean useOffsets, boolean showTitle) {
    final MenuPopup popup = getPopup();
    popup.setShowTitle(showTitle);

    if (useOffsets) {
      final int hgrav = GravityCompat.getAbsoluteGravity(gravity,
          ViewCompat.getLayoutDirection(anchorView));
      final int hoffset;
      // With RIGHT gravity the offset is measured from the anchor's right edge: anchor width 300
      // and x 250 give an offset of -50.
      if ((hgrav & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
        hoffset = x - anchorView.getWidth();
      } else {
        hoffset = x;
      }

      popup.setHorizontalOffset(hoffset);
      popup.setVerticalOffset(y);

      // The epicenter is a 48dp square around the touch point. At density 2.0, halfSize is 48, so
      // an offset of 100 and y of 200 give Rect(52, 152, 148, 248).
      final int halfSize = (int) (48 * context.getResources().getDisplayMetrics().density / 2);
      final Rect epicenter = new Rect(hoffset - halfSize, y - halfSize, hoffset + halfSize, y + halfSize);
      popup.setEpicenterBounds(epicenter);
    }

    popup.show();
  }

  /**
   * Create a menu popup but do not show it.
   */
  public final MenuPopup createPopup() {
    final WindowManager windowManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    final Display display = windowManager.getDefaultDisplay();
    final Point displaySize = new Point();
    // getRealSize (API 17+) measures the display without subtracting window decor; older versions
    // fall back to getSize.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      display.getRealSize(displaySize);
    } else {
      display.getSize(displaySize);
    }
    // Uses the shorter side, so rotating the device does not change which popup type is chosen.
    final int smallestWidth = Math.min(displaySize.x, displaySize.y);

    final int minSmallestWidthCascading = context.getResources().getDimensionPixelSize(
        AppCompatDimenIds.abc_cascading_menus_min_smallest_width);
    final boolean enableCascadingSubmenus = smallestWidth >= minSmallestWidthCascading;

    final MenuPopup popup;
    if (enableCascadingSubmenus) {
      // The cascading popup's constructor takes no menu; both popup types get the menu through
      // addMenu below.
      popup = new CascadingMenuPopup(context, anchorView, popupStyleAttr, popupStyleRes,
          overflowOnly);
    } else {
      popup = new StandardMenuPopup(context, menu, anchorView, popupStyleAttr, popupStyleRes,
          overflowOnly);
    }

    // Apply properties that have been previously set.
    popup.addMenu(menu);
    // The internal listener clears the popup field, so the helper never keeps a dismissed popup.
    popup.setOnDismissListener(internalDismissListener);
    popup.setAnchorView(anchorView);
    popup.setCallback(presenterCallback);
    popup.setForceShowIcon(forceShowIcon);
    popup.setGravity(gravity);

    return popup;
  }

  /**
   * @return the current popup if showing, or a new popup that has not been
   *         shown
   */
  public MenuPopup getPopup() {
    if (popup == null) {
      popup = createPopup();
    }
    return popup;
  }

  /**
   * @return whether of not the popup menu is currently showing
   */
  public boolean isPopupShowing() {
    return popup != null && popup.isShowing();
  }

  /**
   * Dismisses the popup menu if it is currently showing.
   */
  public void dismissPopup() {
    if (isPopupShowing()) {
      popup.dismiss();
    }
  }

  /**
   * Called when popup is dismissed. Resets popup to null.
   */
  public void onPopupDismissed() {
    // Clear the popup.
    popup = null;

    // Notify any registered listener.
    if (onDismissListener != null) {
      // Runs after the field is cleared, so a listener that shows the menu again gets a new popup.
      onDismissListener.onDismiss();
    }
  }

  /**
   * Sets the presenter callback.
   *
   * @param cb The callback
   */
  public void setPresenterCallback(MenuPresenter.Callback cb) {
    presenterCallback = cb;
    // Same pattern as setForceShowIcon: an existing popup is updated now, and a new popup gets the
    // callback in createPopup.
    if (popup != null) {
      popup.setCallback(cb);
    }
  }
}
