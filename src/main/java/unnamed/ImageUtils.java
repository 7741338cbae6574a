/*
 * Swaps an ImageView's drawable for a loaded bitmap. It stops an animated placeholder first, then
 * fades the new image in unless noFade is set or the bitmap came from MEMORY, and logs the size
 * when asked.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into an ImageView.
 */
public class ImageUtils {

    public static void setBitmap(ImageView target, Context context, Bitmap bitmap, Picasso.LoadedFrom from,
                                 boolean noFade, boolean logging) {
        Drawable placeholder = target.getDrawable();
        // A running placeholder animation is stopped so it does not keep animating a drawable that
        // is no longer shown.
        if (placeholder instanceof Animatable) {
            ((Animatable) placeholder).stop();
        }
        target.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        // A bitmap that had to be fetched or decoded fades in; one from memory shows at once.
        target.animate().cancel();
        // The cancel above keeps an earlier fade from finishing over this image; with a fade,
        // alpha runs from 0 to 1 over 200 ms.
        if (!noFade && from != Picasso.LoadedFrom.MEMORY) {
            target.setAlpha(0f);
            target.animate().alpha(1f).setDuration(200);
        } else {
            // Needed because a recycled view may have been left part-way through a fade at a lower
            // alpha.
            target.setAlpha(1f);
        }
        if (logging) {
            Log.d("Picasso", "set " + bitmap.getWidth() + "x" + bitmap.getHeight() + " from " + from);
        }
    }
}
