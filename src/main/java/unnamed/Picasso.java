/*
 * Keeps one loader per process with a 100-entry bitmap cache, a weak map from each view to its
 * pending action, and three daemon fetch threads. enqueue registers the action for its view and
 * cancels any earlier one. It then decodes a drawable at once, serves a cached bitmap, or fetches
 * and decodes on the pool. Every outcome ends in deliver, which skips cancelled actions and
 * otherwise calls complete or error. The targets map is unsynchronized, so enqueue and deliver
 * must run on the main thread, where network results are posted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * The app's own small image loader: get().load(url or drawable id).placeholder(..).error(..)
 * .into(view). Addresses are fetched off the main thread through the app's OkHttp client and kept
 * in a small memory cache; drawables are decoded at once. A newer request into the same view
 * cancels the older one, so a recycled row never shows an old image.
 */
public class Picasso {

    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    public static Picasso singleton;

    // The application context, taken from the view each request goes into (Request.into).
    public Context context;
    // Logging flag, read by ImageViewAction.
    public boolean loggingEnabled;

    /**
     * Sized by entry count, because sizeOf is not overridden: up to 100 bitmaps whatever their
     * byte size.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<>(100);
    /**
     * Weak keys let a discarded view be collected along with its entry; the map is not
     * thread-safe.
     */
    public final Map<ImageView, Action<ImageView>> targets = new WeakHashMap<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "picasso");
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Synchronized so that two threads calling get for the first time end up with the same
     * instance.
     */
    public static synchronized Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    public Request load(String url) {
        return new Request(this, url, 0);
    }

    public Request load(int resourceId) {
        return new Request(this, null, resourceId);
    }

    public void enqueue(ImageView view, final Action<ImageView> action) {
        // put returns the action this view was still waiting on; cancelling it makes its late
        // deliver return without touching the view.
        Action<ImageView> older = targets.put(view, action);
        if (older != null) {
            older.cancel();
        }
        final Request data = action.data;
        // A null or empty url marks a drawable request; load("") takes this path with resourceId 0
        // and so ends as an error.
        if (data.url == null || data.url.isEmpty()) {
            // A drawable: a bitmap resource decodes at once; any other (or id 0) is an error.
            Bitmap bitmap = data.resourceId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), data.resourceId);
            // The exception is built every time but reaches action.error only when the bitmap is
            // null.
            deliver(view, action, bitmap, LoadedFrom.DISK, new IOException("no bitmap for resource " + data.resourceId));
            return;
        }
        // The cache is keyed by action.key, not by the url.
        Bitmap cached = cache.get(action.key);
        if (cached != null) {
            deliver(view, action, cached, LoadedFrom.MEMORY, null);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            Exception failure = null;
            try (Response response = PageDownloader.client.newCall(new okhttp3.Request.Builder().url(data.url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + data.url);
                }
                byte[] bytes = response.body().bytes();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null for bytes it cannot decode, and that is turned into
                // a failure here.
                if (bitmap == null) {
                    throw new IOException("not an image: " + data.url);
                }
                // Only successful decodes are cached, so a url that failed is fetched again on its
                // next request.
                cache.put(action.key, bitmap);
            } catch (Exception e) {
                failure = e;
            }
            final Bitmap result = bitmap;
            final Exception error = failure;
            // Posted to the main looper so that deliver, the targets map and the view are used
            // only on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> deliver(view, action, result, LoadedFrom.NETWORK, error));
        });
    }

    public void deliver(ImageView view, Action<ImageView> action, Bitmap bitmap, LoadedFrom from, Exception error) {
        // A cancelled action means a newer request took the view; its bitmap is dropped here even
        // though it may already sit in the cache.
        if (action.cancelled) {
            return;
        }
        // Removes the entry only if it still belongs to this action, so a newer request for the
        // same view stays registered.
        if (targets.get(view) == action) {
            targets.remove(view);
        }
        if (bitmap != null) {
            action.complete(bitmap, from);
        } else {
            action.error(error);
        }
    }
}
