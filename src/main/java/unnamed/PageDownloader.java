/*
 * Runs a blocking OkHttp GET and returns the body as text, never null; on Android it must be
 * called off the main thread.
 */
package unnamed;

import android.app.Activity;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Fetches a page's text over HTTP through the app's one OkHttp client. A failed request, or one
 * answered with other than 2xx, gives "".
 */
public class PageDownloader {

    /**
     * Also used by Picasso, so page and image fetches share one client's connection pool.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static String download(Activity activity, String url) {
        return download(url);
    }

    public static String download(String url) {
        // try-with-resources closes the response and frees its connection on every path, including
        // the one that returns "".
        try (Response response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
