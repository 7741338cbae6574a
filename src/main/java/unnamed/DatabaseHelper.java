/*
 * Creates the four tables the first time the database is opened and keeps one SQLiteOpenHelper per
 * application context. Callers wrap writes that must not interleave between lock() and unlock().
 * Both use one static ReentrantLock, so the guard holds even across helper instances that
 * getInstance replaces.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The app's one SQLite database: stored videos, saved playlists, their video links and the search
 * history. getInstance hands out one helper per application; lock/unlock guard writes that must
 * not interleave.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "playerone.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_VIDEOS = "videos";
    public static final String TABLE_PLAYLISTS = "playlists";
    public static final String TABLE_PLAYLIST_VIDEOS = "playlist_videos";
    public static final String TABLE_SEARCH_HISTORY = "search_history";

    /**
     * Static, so the lock outlives any helper that getInstance swaps out; being reentrant, a
     * thread may lock again but must call unlock as many times as it locked.
     */
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static DatabaseHelper instance;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /** One helper for the application; a new application (as each Robolectric test has) gets its own. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares contexts by identity: the same application always gets back the same helper,
        // and any other application context replaces the stored one with a fresh helper.
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    public static void lock() {
        writeLock.lock();
    }

    /**
     * Must follow a lock() on the same thread; ReentrantLock throws IllegalMonitorStateException
     * when the calling thread does not hold it.
     */
    public static void unlock() {
        writeLock.unlock();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VIDEOS + " (video_id TEXT PRIMARY KEY, title TEXT, author TEXT,"
                + " thumbnail TEXT, published_at TEXT, broadcast_content TEXT, path TEXT, duration INTEGER,"
                + " view_count INTEGER, favorite_order INTEGER, history_index INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS + " (id INTEGER PRIMARY KEY, name TEXT, thumbnail TEXT,"
                + " count INTEGER)");
        // The composite key lets a video appear at most once per playlist; inserting the same pair
        // again fails with a constraint violation.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST_VIDEOS + " (playlist_id INTEGER, video_id TEXT,"
                + " PRIMARY KEY (playlist_id, video_id))");
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + " (id INTEGER PRIMARY KEY, keyword TEXT)");
    }

    /**
     * Empty: raising DATABASE_VERSION runs this and leaves every existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
