/*
 * Reads and writes saved playlists in the playlists table through the shared DatabaseHelper. Every
 * read goes through query, which maps each row's id, name, thumbnail and count into a Playlist.
 * Every change by id goes through updateRow, so update, rename and updateThumbnail differ only in
 * the columns they put. Links to videos are left to PlaylistVideoDao.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The playlists table. The links between playlists and videos are PlaylistVideoDao's.
 */
public class PlaylistDao {

    public DatabaseHelper helper;

    public PlaylistDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** Every playlist, oldest first. */
    public ArrayList<Playlist> getAllPlaylists() {
        return query("SELECT id, name, thumbnail, count FROM " + DatabaseHelper.TABLE_PLAYLISTS + " ORDER BY id", null);
    }

    /**
     * True when at least one row has this name. moveToFirst is false on an empty result. The name
     * is passed as a bound argument, so quotes in it need no escaping.
     */
    public boolean contains(String name) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + DatabaseHelper.TABLE_PLAYLISTS + " WHERE name = ?", new String[]{name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The playlist with this id, or null. */
    public Playlist getPlaylist(int id) {
        ArrayList<Playlist> playlists = query("SELECT id, name, thumbnail, count FROM "
                + DatabaseHelper.TABLE_PLAYLISTS + " WHERE id = ?", new String[]{String.valueOf(id)});
        // Only the first matching row is used; no matching row gives null.
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    public void insert(Playlist playlist) {
        ContentValues values = new ContentValues();
        // The id is written as given, not generated by the database, so the caller has to supply
        // one that is not already stored.
        values.put("id", playlist.getId());
        values.put("name", playlist.getName());
        values.put("thumbnail", playlist.getThumbnail());
        values.put("count", playlist.getCount());
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_PLAYLISTS, null, values);
    }

    /** Writes the playlist's name, thumbnail and count to the row with its id. */
    public void update(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        values.put("thumbnail", playlist.getThumbnail());
        values.put("count", playlist.getCount());
        updateRow(playlist.getId(), values);
    }

    /**
     * Writes only the name column, so a thumbnail or count changed on the object is not saved
     * here.
     */
    public void rename(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        updateRow(playlist.getId(), values);
    }

    /** Sets the thumbnail of the playlist with this id; its name and count stay. */
    public void updateThumbnail(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("thumbnail", playlist.getThumbnail());
        updateRow(playlist.getId(), values);
    }

    public void delete(Playlist playlist) {
        deleteById(playlist.getId());
    }

    /**
     * An id with no row is not an error; nothing is removed.
     */
    public void deleteById(int id) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_PLAYLISTS, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * An id that is not stored changes no row.
     */
    private void updateRow(int id, ContentValues values) {
        helper.getWritableDatabase().update(DatabaseHelper.TABLE_PLAYLISTS, values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * args may be null when the SQL has no placeholders. Columns are read by position, so every
     * select list must stay in the order id, name, thumbnail, count. The finally block closes the
     * cursor even when a read throws.
     */
    private ArrayList<Playlist> query(String sql, String[] args) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }
}
