/*
 * Stores and reads searched keywords through the shared DatabaseHelper. All reads go through
 * query, which maps the id and keyword columns, in that order, into SearchHistoryItem objects.
 * findByKeyword matches one exact keyword, and getAll relies on ids to order the history.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The search_history table: one row per searched keyword.
 */
public class SearchHistoryDb {

    public DatabaseHelper helper;

    public SearchHistoryDb(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** The item with exactly this keyword, or null. */
    public SearchHistoryItem findByKeyword(String keyword) {
        ArrayList<SearchHistoryItem> items = query("SELECT id, keyword FROM " + DatabaseHelper.TABLE_SEARCH_HISTORY
                + " WHERE keyword = ?", new String[]{keyword});
        return items.isEmpty() ? null : items.get(0);
    }

    public void insert(SearchHistoryItem item) {
        ContentValues values = new ContentValues();
        // The id is written as given, not generated here. getAll's newest-first order therefore
        // holds only while callers pass ids that keep growing.
        values.put("id", item.getId());
        values.put("keyword", item.getKeyword());
        helper.getWritableDatabase().insert(DatabaseHelper.TABLE_SEARCH_HISTORY, null, values);
    }

    public void delete(SearchHistoryItem item) {
        // Matches on id only; the keyword on the item is not used.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_SEARCH_HISTORY, "id = ?",
                new String[]{String.valueOf(item.getId())});
    }

    /** Every item, the newest (highest id) first. */
    public ArrayList<SearchHistoryItem> getAll() {
        return query("SELECT id, keyword FROM " + DatabaseHelper.TABLE_SEARCH_HISTORY + " ORDER BY id DESC", null);
    }

    public void clear() {
        // A null where clause deletes every row.
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_SEARCH_HISTORY, null, null);
    }

    private ArrayList<SearchHistoryItem> query(String sql, String[] args) {
        ArrayList<SearchHistoryItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                SearchHistoryItem item = new SearchHistoryItem();
                item.setId(cursor.getInt(0));
                item.setKeyword(cursor.getString(1));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
