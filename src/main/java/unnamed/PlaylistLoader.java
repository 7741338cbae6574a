/*
 * Fetches video and playlist lists from the data service and turns them into VideoObject and
 * PlaylistObject lists. In playlist paging, loadPlaylist and loadMore go to loadItems, which
 * passes the service's "next" token to the callback for the following loadMore. In page mode,
 * loadPlaylistFromPage goes to loadMoreFromPage. It scrapes video ids and the next-page link from
 * the HTML, then asks the service for those ids. Every request goes through getJson, which puts
 * the service address from AppSettings in front of the path. Each method catches its own parse
 * errors and gives empty results.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.welvabex.playerone.model.PlaylistObject;
import com.welvabex.playerone.model.VideoObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads online playlists and searches from the data service at AppSettings' service address.
 * Every load runs on the caller's (background) thread and calls its callback before it returns;
 * a failed or unanswered request gives no videos and an empty token, which ends paging.
 * Source type 1 reads the service's JSON; the page mode (type 2) reads the playlist's web pages,
 * whose token is the address of the next page of rows.
 */
public class PlaylistLoader {

    public static final int PAGE_SIZE = 20;
    public static final int SEARCH_SIZE = 50;
    /**
     * Group 1 is the value of the v parameter. For href="/watch?v=abc" it captures "abc", stopping
     * at the next & or quote.
     */
    public static final Pattern VIDEO_LINK = Pattern.compile("<a class=\"video\" href=\"[^\"]*[?&]v=([^\"&]+)\"");
    /**
     * Group 1 is the raw href, still HTML-escaped. loadMoreFromPage turns &amp; back into & before
     * resolving it.
     */
    public static final Pattern NEXT_LINK = Pattern.compile("<a class=\"next\" href=\"([^\"]+)\"");

    public interface VideosCallback {
        void onLoaded(ArrayList<VideoObject> videoObjects, String token);
    }

    public interface UrlCallback {
        void onResult(String url);
    }

    public static void loadPlaylist(Activity activity, String playlistId, VideosCallback callback) {
        // Uri.encode escapes characters such as & and =, so the id stays a single query value.
        loadItems(activity, "id=" + Uri.encode(playlistId), callback);
    }

    public static void loadMore(Activity activity, String token, VideosCallback callback) {
        loadItems(activity, "token=" + Uri.encode(token), callback);
    }

    public static void loadItems(Activity activity, String query, VideosCallback callback) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        String token = "";
        try {
            JSONObject json = getJson(activity, "/playlists/items?" + query + "&size=" + PAGE_SIZE);
            // If "videos" is missing, getJSONArray throws before token is set, so the catch leaves
            // both the list and the token empty. optString gives "" when "next" is absent, so the
            // last page ends paging.
            videos = parseVideos(json.getJSONArray("videos"));
            token = json.optString("next");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onLoaded(videos, token);
    }

    /**
     * pageUrl is the first page of the playlist's rows (PageResolver finds it); the page already
     * names the playlist, so playlistId is not needed to read it.
     */
    public static void loadPlaylistFromPage(Activity activity, String pageUrl, String playlistId, VideosCallback callback) {
        loadMoreFromPage(activity, pageUrl, callback);
    }

    /**
     * Reads the video ids of the rows on the page at token, then their details from the service.
     */
    public static void loadMoreFromPage(Activity activity, String token, VideosCallback callback) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        String next = "";
        // A null or empty token downloads nothing. It then finds no rows and gives an empty list
        // and an empty token.
        String page = token == null || token.isEmpty() ? "" : PageDownloader.download(activity, token);
        StringBuilder ids = new StringBuilder();
        Matcher row = VIDEO_LINK.matcher(page);
        while (row.find()) {
            // Joins ids with commas: rows for a, b and c give "a,b,c". Duplicate rows are kept.
            ids.append(ids.length() > 0 ? "," : "").append(row.group(1));
        }
        // A page with no video rows makes no service call and returns no next token. This ends
        // paging even if the page has a next link.
        if (ids.length() > 0) {
            try {
                // Passing "," as an allowed character leaves the commas unescaped, so the service
                // receives separate ids.
                videos = parseVideos(getJson(activity, "/videos?ids=" + Uri.encode(ids.toString(), ",")).getJSONArray("videos"));
                Matcher nextLink = NEXT_LINK.matcher(page);
                if (nextLink.find()) {
                    // Reached only when the detail request parsed. The href is resolved against
                    // the current page address, so a relative link becomes a full address that can
                    // be passed back as the next token.
                    next = URI.create(token).resolve(nextLink.group(1).replace("&amp;", "&")).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onLoaded(videos, next);
    }

    /**
     * Videos whose title or author holds every word of the query; an empty query matches all.
     */
    public static ArrayList<VideoObject> searchVideos(Activity activity, String query) {
        try {
            // A null query is sent as empty, and max asks for at most 50 results.
            return parseVideos(getJson(activity, "/videos/search?max=" + SEARCH_SIZE + "&q=" + Uri.encode(query == null ? "" : query))
                    .getJSONArray("videos"));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static ArrayList<PlaylistObject> searchPlaylists(Activity activity, String query) {
        ArrayList<PlaylistObject> playlists = new ArrayList<>();
        try {
            JSONArray items = getJson(activity, "/playlists/search?max=" + SEARCH_SIZE + "&q=" + Uri.encode(query == null ? "" : query))
                    .getJSONArray("playlists");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // id and title are required. One item missing either one throws, and the catch
                // then discards every playlist, including those already parsed.
                PlaylistObject playlist = new PlaylistObject(item.getString("id"), item.getString("title"), item.optString("thumbnail"));
                // optLong gives 0 when count is absent.
                playlist.setItemCount(item.optLong("count"));
                playlists.add(playlist);
            }
        } catch (JSONException e) {
            playlists.clear();
        }
        return playlists;
    }

    public static JSONObject getJson(Activity activity, String path) throws JSONException {
        // A new AppSettings is read on every request, so a changed service address applies from
        // the next call. A body that is not a JSON object throws JSONException here, and each
        // caller catches it.
        return new JSONObject(PageDownloader.download(activity, new AppSettings(activity).getServiceUrl() + path));
    }

    public static ArrayList<VideoObject> parseVideos(JSONArray items) throws JSONException {
        ArrayList<VideoObject> videos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            VideoObject video = new VideoObject();
            // Only id is required. The other fields fall back to "" or 0, while one item without
            // an id throws and loses the whole list.
            video.setVideoId(item.getString("id"));
            video.setTitle(item.optString("title"));
            video.setAuthor(item.optString("author"));
            video.setDuration(item.optLong("duration"));
            video.setViewCount(item.optLong("views"));
            video.setPublishedAt(item.optString("published"));
            video.setThumbnail(item.optString("thumbnail"));
            videos.add(video);
        }
        return videos;
    }
}
