/*
 * Immutable pair of a saved playlist's numeric id and a stored video's string id. These are the
 * two columns PlaylistVideoDao writes and matches on.
 */
package unnamed;

/**
 * A link between a saved playlist and a stored video.
 */
public class PlaylistVideo {

    private int playlistId;
    private String videoId;

    public PlaylistVideo(int playlistId, String videoId) {
        this.playlistId = playlistId;
        this.videoId = videoId;
    }

    public int getPlaylistId() { return playlistId; }
    public String getVideoId() { return videoId; }
}
