/*
 * Wraps DatabaseHelper's videos table. Every read selects the same COLUMNS and goes through one
 * row mapper, query, so each returned VideoObject has all eleven fields filled. Writes build
 * ContentValues from a VideoObject with the same column names, and update and delete match on
 * video_id. Reads use the readable database and writes the writable one. Every cursor is closed in
 * a finally block, even when mapping throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

/**
 * The videos table: videos saved as favourites, to history or to a playlist, one row per video id.
 */
public class VideoStore {

    /**
     * The order here is what query() reads by index: 0 is video_id and 10 is history_index. A new
     * column must be appended here and read at the next index.
     */
    private static final String COLUMNS = "v.video_id, v.title, v.author, v.thumbnail, v.published_at,"
            + " v.broadcast_content, v.path, v.duration, v.view_count, v.favorite_order, v.history_index";
    /**
     * Shared by getSize and getDownloaded, so the count and the list always use the same test.
     */
    private static final String DOWNLOADED = "v.path <> '' AND v.duration > 0";

    public DatabaseHelper helper;
    public Context context;

    public VideoStore(DatabaseHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    public boolean contains(String id) {
        // SELECT 1 checks for a row without reading columns; moveToFirst is true when at least one
        // row matches.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + DatabaseHelper.TABLE_VIDEOS + " WHERE video_id = ?", new String[]{id});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Every stored video in the order it was saved. */
    public ArrayList<VideoObject> getVideos() {
        return query("SELECT " + COLUMNS + " FROM " + DatabaseHelper.TABLE_VIDEOS + " v ORDER BY v.rowid", null);
    }

    /** Stored videos, the last played (highest history index) first. */
    public ArrayList<VideoObject> getRecent() {
        return query("SELECT " + COLUMNS + " FROM " + DatabaseHelper.TABLE_VIDEOS
                + " v ORDER BY v.history_index DESC", null);
    }

    /** The first `limit` videos of getRecent. */
    public ArrayList<VideoObject> getPage(int limit) {
        return query("SELECT " + COLUMNS + " FROM " + DatabaseHelper.TABLE_VIDEOS
                + " v ORDER BY v.history_index DESC LIMIT ?", new String[]{String.valueOf(limit)});
    }

    public int getCount() {
        return count("SELECT COUNT(*) FROM " + DatabaseHelper.TABLE_VIDEOS + " v");
    }

    /** The number of downloaded videos (a path and a positive duration). */
    public int getSize() {
        return count("SELECT COUNT(*) FROM " + DatabaseHelper.TABLE_VIDEOS + " v WHERE " + DOWNLOADED);
    }

    public ArrayList<VideoObject> getDownloaded() {
        return query("SELECT " + COLUMNS + " FROM " + DatabaseHelper.TABLE_VIDEOS + " v WHERE " + DOWNLOADED
                + " ORDER BY v.rowid", null);
    }

    /** The videos linked to a playlist, in the order they were added, each with that playlist id. */
    public ArrayList<VideoObject> getVideosByPlaylistId(int playlistId) {
        ArrayList<VideoObject> videos = query("SELECT " + COLUMNS + " FROM " + DatabaseHelper.TABLE_VIDEOS
                + " v JOIN " + DatabaseHelper.TABLE_PLAYLIST_VIDEOS + " pv ON pv.video_id = v.video_id"
                + " WHERE pv.playlist_id = ? ORDER BY pv.rowid", new String[]{String.valueOf(playlistId)});
        // The playlist id is not a column of the videos table, so it is set after reading;
        // VideoListAdapter offers Remove only for such videos.
        for (VideoObject video : videos) {
            video.setPlaylistId(playlistId);
        }
        return videos;
    }

    /** The stored video, or an empty VideoObject when there is none. */
    public VideoObject getVideo(String id) {
        ArrayList<VideoObject> videos = query("SELECT " + COLUMNS + " FROM " + DatabaseHelper.TABLE_VIDEOS
                + " v WHERE v.video_id = ?", new String[]{id});
        return videos.isEmpty() ? new VideoObject() : videos.get(0);
    }

    /** Adds the video; a row already stored under its id is kept as it is (update changes it). */
    public void insert(VideoObject video) {
        helper.getWritableDatabase().insertWithOnConflict(DatabaseHelper.TABLE_VIDEOS, null, toValues(video),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void update(VideoObject video) {
        // Matches on video_id; for a video not yet stored it changes no row and adds nothing.
        helper.getWritableDatabase().update(DatabaseHelper.TABLE_VIDEOS, toValues(video), "video_id = ?",
                new String[]{video.getVideoId()});
    }

    public void delete(VideoObject video) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_VIDEOS, "video_id = ?",
                new String[]{video.getVideoId()});
    }

    private ContentValues toValues(VideoObject video) {
        // Key names are COLUMNS without the "v." prefix. Every field is written, so update
        // replaces path, counts and history index too.
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("title", video.getTitle());
        values.put("author", video.getAuthor());
        values.put("thumbnail", video.getThumbnail());
        values.put("published_at", video.getPublishedAt());
        values.put("broadcast_content", video.getBroadcastContent());
        values.put("path", video.getPath());
        values.put("duration", video.getDuration());
        values.put("view_count", video.getViewCount());
        values.put("favorite_order", video.getFavoriteOrder());
        values.put("history_index", video.getHistoryIndex());
        return values;
    }

    private int count(String sql) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
        try {
            // An empty cursor gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private ArrayList<VideoObject> query(String sql, String[] args) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        // args is null for statements without placeholders.
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            // moveToNext from before the first row visits every row; no rows gives an empty list,
            // never null.
            while (cursor.moveToNext()) {
                VideoObject video = new VideoObject();
                video.setVideoId(cursor.getString(0));
                video.setTitle(cursor.getString(1));
                video.setAuthor(cursor.getString(2));
                video.setThumbnail(cursor.getString(3));
                video.setPublishedAt(cursor.getString(4));
                video.setBroadcastContent(cursor.getString(5));
                video.setPath(cursor.getString(6));
                video.setDuration(cursor.getLong(7));
                video.setViewCount(cursor.getLong(8));
                video.setFavoriteOrder(cursor.getInt(9));
                video.setHistoryIndex(cursor.getInt(10));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
