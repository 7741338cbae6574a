package unnamed;

import android.graphics.Rect;

/**
 * Implemented by views that pass the insets from fitting system windows to the listener set here.
 */
public interface FitSystemWindowsAware {
  /**
   * Callback invoked when the insets for fitting system windows change.
   */
  interface OnFitSystemWindowsListener {
    /**
     * Called when the insets for fitting system windows changed.
     *
     * @param insets The new insets
     */
    void onFitSystemWindows(Rect insets);
  }

  /**
   * Set an {@link OnFitSystemWindowsListener} to be called when new insets for fitting
   * system windows are determined.
   *
   * @param listener the new listener
   */
  void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener);
}
