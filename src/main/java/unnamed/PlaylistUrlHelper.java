/*
 * Joins the configured service address with the playlist id. The id is escaped with Uri.encode so
 * it stays a single query value.
 */
package unnamed;

import android.net.Uri;

/**
 * The address of a playlist's web page at the data service, where the page mode starts.
 */
public class PlaylistUrlHelper {

    public static String buildPlaylistUrl(AppSettings settings, String playlistId) {
        return settings.getServiceUrl() + "/playlist?list=" + Uri.encode(playlistId);
    }
}
