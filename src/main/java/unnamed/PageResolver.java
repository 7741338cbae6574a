/*
 * Takes the href of the first play-all anchor in the page text, decodes &amp; in it, and resolves
 * it against the service URL that AppSettings returns.
 */
package unnamed;

import android.app.Activity;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds, in a playlist's downloaded web page, the address of its first page of video rows (the
 * "Play all" link), made absolute against the service address. A page without one (a failed
 * download, an unknown playlist) gives "". The callback runs before resolve returns.
 */
public class PageResolver {

    public static final Pattern PLAY_ALL = Pattern.compile("<a class=\"play-all\" href=\"([^\"]+)\"");

    public Activity activity;

    public PageResolver(Activity activity) {
        this.activity = activity;
    }

    public void resolve(String page, PlaylistLoader.UrlCallback callback) {
        String url = "";
        // A null page counts as empty, which matches nothing and yields "".
        Matcher matcher = PLAY_ALL.matcher(page == null ? "" : page);
        if (matcher.find()) {
            // The appended slash makes a relative href resolve beneath the service path: a base
            // ending /app plus href list?p=1 gives /app/list?p=1, while without it app would be
            // replaced. A service URL that URI.create rejects throws, and the callback is then not
            // called.
            url = URI.create(new AppSettings(activity).getServiceUrl() + "/")
                    .resolve(matcher.group(1).replace("&amp;", "&")).toString();
        }
        callback.onResult(url);
    }
}
