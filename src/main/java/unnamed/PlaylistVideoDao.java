/*
 * Adds, removes and looks up rows of the playlist-to-video link table through the shared
 * DatabaseHelper, keyed by the pair of playlist id and video id. The playlist's own row and its
 * count are not changed here.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The playlist_videos table: which stored videos each saved playlist holds.
 */
public class PlaylistVideoDao {

    public DatabaseHelper helper;

    public PlaylistVideoDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public void insert(PlaylistVideo link) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", link.getPlaylistId());
        values.put("video_id", link.getVideoId());
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_PLAYLIST_VIDEOS, null, values);
    }

    public void delete(PlaylistVideo link) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_PLAYLIST_VIDEOS, "playlist_id = ? AND video_id = ?",
                new String[]{String.valueOf(link.getPlaylistId()), link.getVideoId()});
    }

    /**
     * Removes every link of this playlist in one statement; links of other playlists stay.
     */
    public void deleteByPlaylistId(int playlistId) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_PLAYLIST_VIDEOS, "playlist_id = ?",
                new String[]{String.valueOf(playlistId)});
    }

    /**
     * True when at least one link row exists for the pair. moveToFirst is false on an empty
     * result, and the finally block closes the cursor either way.
     */
    public boolean containsVideo(int playlistId, String videoId) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT 1 FROM " + DatabaseHelper.TABLE_PLAYLIST_VIDEOS
                + " WHERE playlist_id = ? AND video_id = ?", new String[]{String.valueOf(playlistId), videoId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
