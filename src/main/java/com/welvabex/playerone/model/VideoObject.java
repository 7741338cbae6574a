/*
 * Holds one video's fields and passes them between components as a Parcelable. String setters pass
 * their value through orEmpty, while numbers are stored exactly as given. playlistId,
 * favoriteOrder and historyIndex stay 0 unless a caller sets them.
 */
package com.welvabex.playerone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, the player and the local store see it. Strings default to "" so that
 * callers may test them without a null check; duration is in seconds.
 */
public class VideoObject implements Parcelable {

    private String videoId = "";
    private String title = "";
    private String author = "";
    private String thumbnail = "";
    private String publishedAt = "";
    private String broadcastContent = "";
    private String path = "";
    private long duration;
    private long viewCount;
    private int playlistId;
    private int favoriteOrder;
    private int historyIndex;

    public VideoObject() {
    }

    /**
     * Reads the twelve fields in the order writeToParcel writes them: seven strings, then two
     * longs, then three ints. The strings are assigned directly here, not through orEmpty.
     */
    protected VideoObject(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        author = in.readString();
        thumbnail = in.readString();
        publishedAt = in.readString();
        broadcastContent = in.readString();
        path = in.readString();
        duration = in.readLong();
        viewCount = in.readLong();
        playlistId = in.readInt();
        favoriteOrder = in.readInt();
        historyIndex = in.readInt();
    }

    /**
     * A field added to the class must be written here and read in the parcel constructor at the
     * same position. Otherwise every field after it is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(thumbnail);
        dest.writeString(publishedAt);
        dest.writeString(broadcastContent);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(viewCount);
        dest.writeInt(playlistId);
        dest.writeInt(favoriteOrder);
        dest.writeInt(historyIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances, and newArray lets it build typed arrays.
     */
    public static final Creator<VideoObject> CREATOR = new Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel in) {
            return new VideoObject(in);
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };

    /**
     * Turns null into "", so for example setTitle(null) followed by getTitle() returns "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = orEmpty(videoId); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = orEmpty(title); }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = orEmpty(author); }
    public String getThumbnail() { return thumbnail; }
    /**
     * Returns the same field as getThumbnail; the two names read one value.
     */
    public String getThumbnailUrl() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = orEmpty(thumbnail); }
    public String getPublishedAt() { return publishedAt; }
    public void setPublishedAt(String publishedAt) { this.publishedAt = orEmpty(publishedAt); }
    public String getBroadcastContent() { return broadcastContent; }
    public void setBroadcastContent(String broadcastContent) { this.broadcastContent = orEmpty(broadcastContent); }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = orEmpty(path); }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getViewCount() { return viewCount; }
    public void setViewCount(long viewCount) { this.viewCount = viewCount; }
    public int getPlaylistId() { return playlistId; }
    public void setPlaylistId(int playlistId) { this.playlistId = playlistId; }
    public int getFavoriteOrder() { return favoriteOrder; }
    public void setFavoriteOrder(int favoriteOrder) { this.favoriteOrder = favoriteOrder; }
    public int getHistoryIndex() { return historyIndex; }
    public void setHistoryIndex(int historyIndex) { this.historyIndex = historyIndex; }
}
