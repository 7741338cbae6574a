/*
 * Draws a loaded bitmap or an error image into an ImageView and reports the outcome to an optional
 * Callback. The constructor passes all request data to Action and keeps only the callback.
 * complete and error both resolve the view through target first, and then notify the callback.
 * cancel drops the callback, so after it neither onSuccess nor onError fires.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewAction extends Action<ImageView> {

    /**
     * May be null. It is cleared by cancel, and complete and error check it before each use.
     */
    public Callback callback;

    public ImageViewAction(Picasso picasso, ImageView imageView, Request data, int memoryPolicy, int networkPolicy,
                           int errorResId, Drawable errorDrawable, String key, Object tag, Callback callback,
                           boolean noFade) {
        super(picasso, imageView, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag, noFade);
        this.callback = callback;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public void complete(Bitmap result, Picasso.LoadedFrom from) {
        if (result == null) {
            // A successful load must carry a bitmap, so a null result fails loudly here rather
            // than clearing the view.
            throw new AssertionError(
                    String.format("Attempted to complete action with no result!\n%s", this));
        }

        ImageView target = this.target.get();
        // When target.get() returns null, there is no view to draw into, and the callback is
        // skipped as well.
        if (target == null) {
            return;
        }

        ImageUtils.setBitmap(target, picasso.context, result, from, noFade, picasso.loggingEnabled);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void error(Exception e) {
        ImageView target = this.target.get();
        if (target == null) {
            return;
        }
        Drawable placeholder = target.getDrawable();
        // An animated placeholder is stopped so it does not keep running under or after the error
        // image.
        if (placeholder instanceof Animatable) {
            ((Animatable) placeholder).stop();
        }
        // errorResId wins over errorDrawable. When neither is set, the placeholder stays in the
        // view and only the callback runs.
        if (errorResId != 0) {
            target.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            target.setImageDrawable(errorDrawable);
        }
        if (callback != null) {
            callback.onError(e);
        }
    }
}
