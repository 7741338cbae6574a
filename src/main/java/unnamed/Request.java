/*
 * Collects load options through chained setters that return this; into then hands them to Picasso
 * as an ImageViewAction. The placeholder is applied to the view at once, before the load is
 * queued, while the error drawable is passed on to the action.
 */
package unnamed;

import android.widget.ImageView;

/**
 * An image to load, a URL or a drawable resource, with the drawables shown while it loads and
 * when it fails. Made by Picasso.load; into(view) starts it.
 */
public class Request {

    public final Picasso picasso;
    public final String url;
    public final int resourceId;
    public int placeholderResId;
    public int errorResId;

    public Request(Picasso picasso, String url, int resourceId) {
        this.picasso = picasso;
        this.url = url;
        this.resourceId = resourceId;
    }

    public Request placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public Request error(int resId) {
        errorResId = resId;
        return this;
    }

    public void into(ImageView target) {
        // get() has no Context: the loader takes the application's from the view it loads into.
        picasso.context = target.getContext().getApplicationContext();
        // 0 means no placeholder, so the view keeps its current image until the load finishes.
        if (placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        }
        // The key tells URL loads and resource loads apart: no URL and resource 42 give
        // "resource:42".
        String key = url != null ? url : "resource:" + resourceId;
        picasso.enqueue(target, new ImageViewAction(picasso, target, this, 0, 0, errorResId, null, key, null, null, false));
    }
}
