/*
 * Base for image requests. Subclasses decide how a finished Bitmap or an error reaches the target;
 * this class only stores the request's settings and the cancelled flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * One image request bound to its target, which is held weakly so a dropped view is not kept.
 * Picasso calls complete or error on the main thread, unless the action was cancelled first.
 */
public abstract class Action<T> {

    public final Picasso picasso;
    public final Request data;
    public final WeakReference<T> target;
    // Kept as given: this loader always reads and fills its memory cache and always asks the network.
    public final int memoryPolicy;
    public final int networkPolicy;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;
    public final boolean noFade;
    /**
     * volatile, so a write made by cancel on one thread is visible to reads of the flag on any
     * other thread.
     */
    public volatile boolean cancelled;

    public Action(Picasso picasso, T target, Request data, int memoryPolicy, int networkPolicy, int errorResId,
                  Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        // Only a WeakReference is kept, so target.get() may return null by the time complete or
        // error runs.
        this.target = new WeakReference<>(target);
        this.data = data;
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        this.tag = tag;
        this.noFade = noFade;
    }

    public abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    public abstract void error(Exception e);

    /**
     * Only sets the flag; it neither stops work already under way nor clears the target.
     */
    public void cancel() {
        cancelled = true;
    }
}
