/*
 * Forwards drawing, sizing, state, level, tint and the other drawable calls to the one Drawable
 * held in mDrawable. The wrapper also registers itself as that drawable's callback, relaying its
 * invalidate and schedule requests to whoever holds the wrapper. Bounds reach the child through
 * onBoundsChange, and level changes through onLevelChange. Tint, hotspot and auto-mirror calls go
 * through DrawableCompat.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {

  /**
   * Most delegating methods dereference this without a null check, so a wrapper built with null
   * must get a drawable through setWrappedDrawable before it is drawn or measured.
   */
  public Drawable mDrawable;

  public DrawableWrapper(Drawable dr) {
    setWrappedDrawable(dr);
  }

  public Drawable getWrappedDrawable() {
    return mDrawable;
  }

  /**
   * Clearing the old drawable's callback first stops it from still invalidating or scheduling
   * through this wrapper after it is replaced; passing null leaves the wrapper with no child.
   */
  public void setWrappedDrawable(Drawable dr) {
    if (mDrawable != null) {
      mDrawable.setCallback(null);
    }

    mDrawable = dr;

    if (dr != null) {
      dr.setCallback(this);
    }
  }

  public void draw(Canvas canvas) {
    mDrawable.draw(canvas);
  }

  public int getChangingConfigurations() {
    return mDrawable.getChangingConfigurations();
  }

  public Drawable getCurrent() {
    return mDrawable.getCurrent();
  }

  public int getIntrinsicHeight() {
    return mDrawable.getIntrinsicHeight();
  }

  public int getIntrinsicWidth() {
    return mDrawable.getIntrinsicWidth();
  }

  public int getMinimumHeight() {
    return mDrawable.getMinimumHeight();
  }

  public int getMinimumWidth() {
    return mDrawable.getMinimumWidth();
  }

  public int getOpacity() {
    return mDrawable.getOpacity();
  }

  public boolean getPadding(Rect padding) {
    return mDrawable.getPadding(padding);
  }

  public int[] getState() {
    return mDrawable.getState();
  }

  public Region getTransparentRegion() {
    return mDrawable.getTransparentRegion();
  }

  /**
   * The child's invalidation becomes an invalidation of the wrapper itself, passed to the
   * wrapper's own callback; who is ignored because there is only one child.
   */
  public void invalidateDrawable(Drawable who) {
    invalidateSelf();
  }

  public boolean isAutoMirrored() {
    return DrawableCompat.isAutoMirrored(mDrawable);
  }

  public boolean isStateful() {
    return mDrawable.isStateful();
  }

  public void jumpToCurrentState() {
    mDrawable.jumpToCurrentState();
  }

  /**
   * Copies the wrapper's new bounds to the child so both draw into the same rectangle.
   */
  public void onBoundsChange(Rect bounds) {
    mDrawable.setBounds(bounds);
  }

  public boolean onLevelChange(int level) {
    return mDrawable.setLevel(level);
  }

  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    scheduleSelf(what, when);
  }

  public void setAlpha(int alpha) {
    mDrawable.setAlpha(alpha);
  }

  public void setAutoMirrored(boolean mirrored) {
    DrawableCompat.setAutoMirrored(mDrawable, mirrored);
  }

  public void setChangingConfigurations(int configs) {
    mDrawable.setChangingConfigurations(configs);
  }

  public void setColorFilter(ColorFilter cf) {
    mDrawable.setColorFilter(cf);
  }

  public void setDither(boolean dither) {
    mDrawable.setDither(dither);
  }

  public void setFilterBitmap(boolean filter) {
    mDrawable.setFilterBitmap(filter);
  }

  public void setHotspot(float x, float y) {
    DrawableCompat.setHotspot(mDrawable, x, y);
  }

  public void setHotspotBounds(int left, int top, int right, int bottom) {
    DrawableCompat.setHotspotBounds(mDrawable, left, top, right, bottom);
  }

  public boolean setState(final int[] stateSet) {
    return mDrawable.setState(stateSet);
  }

  public void setTint(int tintColor) {
    DrawableCompat.setTint(mDrawable, tintColor);
  }

  public void setTintList(ColorStateList tint) {
    DrawableCompat.setTintList(mDrawable, tint);
  }

  public void setTintMode(PorterDuff.Mode tintMode) {
    DrawableCompat.setTintMode(mDrawable, tintMode);
  }

  public boolean setVisible(boolean visible, boolean restart) {
    // The || short-circuits: the child's setVisible runs only when the wrapper's own visibility
    // did not change, and the result is true if either call reported a change.
    return super.setVisible(visible, restart) || mDrawable.setVisible(visible, restart);
  }

  public void unscheduleDrawable(Drawable who, Runnable what) {
    unscheduleSelf(what);
  }
}
