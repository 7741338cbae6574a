/*
 * Wraps a VideoStore built from the shared DatabaseHelper instance and exposes its queries and
 * writes for VideoObject records. Reads, updates and deletes pass straight through to the store.
 * saveVideo holds the DatabaseHelper lock around its insert.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

public class VideoRepository {

    public VideoStore store;
    public Context context;

    public VideoRepository(Context context) {
        this.context = context;
        store = new VideoStore(DatabaseHelper.getInstance(context), context);
    }

    public boolean contains(String videoId) {
        return store.contains(videoId);
    }


    public ArrayList<VideoObject> getVideos() {
        return store.getVideos();
    }

    public ArrayList<VideoObject> getRecent() {
        return store.getRecent();
    }

    public ArrayList<VideoObject> getPage(int limit) {
        return store.getPage(limit);
    }

    public ArrayList<VideoObject> getVideosByPlaylistId(int playlistId) {
        return store.getVideosByPlaylistId(playlistId);
    }

    public int getCount() {
        return store.getCount();
    }

    public int getSize() {
        return store.getSize();
    }


    public ArrayList<VideoObject> getDownloaded() {
        return store.getDownloaded();
    }

    /**
     * True only when the stored video has a non-empty path and a positive duration; a video with a
     * path but a duration of 0 reports false.
     */
    public boolean hasVideo(String videoId) {
        VideoObject video = store.getVideo(videoId);
        return !TextUtils.isEmpty(video.getPath()) && video.getDuration() > 0;

    }

    public void saveVideo(VideoObject video) {
        // The finally block releases the lock even when insert throws, so a failed save does not
        // leave the database locked for later callers.
        DatabaseHelper.lock();
        try {
            store.insert(video);
        } finally {
            DatabaseHelper.unlock();
        }
    }

    public void updateVideo(VideoObject video) {
        store.update(video);
    }

    public void deleteVideo(VideoObject video) {
        store.delete(video);
    }


}
