/*
 * Holds one saved playlist's row values as PlaylistDao reads and writes them. id and onlineId have
 * no setters, so only name, thumbnail and count can change after construction.
 */
package unnamed;

/**
 * A playlist saved on the device. Its id comes from the stored counter (AppSettings.getNextPlaylistId);
 * count is the number of videos it holds. Saved playlists have no online id, so getOnlineId is "".
 */
public class Playlist {

    private int id;
    private String name;
    private String thumbnail;
    /**
     * Kept exactly as given. This class never recounts links, so it matches the playlist_videos
     * rows only while its callers keep it in step.
     */
    private int count;
    private String onlineId = "";

    public Playlist(int id, String name, String thumbnail, int count) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.count = count;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getOnlineId() { return onlineId; }
}
