/*
 * Carries one online playlist between components as a Parcelable. itemCount is the only field the
 * three-argument constructor does not set, so it stays 0 until setItemCount is called.
 */
package com.welvabex.playerone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An online playlist: its id at the data service, title and thumbnail. Strings default to "".
 */
public class PlaylistObject implements Parcelable {

    private String id = "";
    private String title = "";
    private String thumbnail = "";
    private long itemCount;

    public PlaylistObject() {
    }

    /**
     * Goes through the setters, so a null argument is stored as "" just as a setter call would
     * store it.
     */
    public PlaylistObject(String id, String title, String thumbnail) {
        setId(id);
        setTitle(title);
        setThumbnail(thumbnail);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected PlaylistObject(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        itemCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeLong(itemCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaylistObject> CREATOR = new Creator<PlaylistObject>() {
        @Override
        public PlaylistObject createFromParcel(Parcel in) {
            return new PlaylistObject(in);
        }

        @Override
        public PlaylistObject[] newArray(int size) {
            return new PlaylistObject[size];
        }
    };

    public String getId() { return id; }
    public void setId(String id) { this.id = id == null ? "" : id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title == null ? "" : title; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail == null ? "" : thumbnail; }
    public long getItemCount() { return itemCount; }
    public void setItemCount(long itemCount) { this.itemCount = itemCount; }
}
