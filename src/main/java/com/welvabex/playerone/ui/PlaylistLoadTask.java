/*
 * Loads one further playlist page for VideoByPlaylistIdActivity once scrolling nears the end.
 * doInBackground picks the loader by source type and passes a callback that fills loadedVideos and
 * the activity's nextPageToken. onPostExecute then clears the loading flag, drops the placeholder
 * row and appends those videos.
 */
package com.welvabex.playerone.ui;

import android.app.Activity;

import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

import unnamed.HistoryLoadTask;
import unnamed.PlaylistLoader;

public class PlaylistLoadTask extends HistoryLoadTask {
    public final VideoByPlaylistIdActivity activity;


    public ArrayList<VideoObject> loadedVideos = new ArrayList<>();

    public PlaylistLoadTask(VideoByPlaylistIdActivity owner, Activity hostActivity) {
        super(hostActivity);
        activity = owner;
    }

    @Override
    public void doInBackground() {
        // Source types other than 1 and 2 start no load, so loadedVideos stays empty and only the
        // placeholder is removed.
        if (activity.settings.getSourceType() == 1) {
            PlaylistLoader.loadMore(activity.activity, activity.nextPageToken, new LoadCallbackOne(this));
        } else if (activity.settings.getSourceType() == 2) {
            PlaylistLoader.loadMoreFromPage(activity.activity, activity.nextPageToken, new LoadCallbackTwo(this));
        }
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();
        activity.isLoading = false;
        // Drop the loading placeholder before appending the new page
        activity.videoList.remove(activity.videoList.size() - 1);
        // After removal the size equals the removed index, e.g. 21 rows become 20 and row 20 is
        // reported.
        activity.adapter.notifyItemRemoved(activity.videoList.size());
        activity.adapter.addItems(loadedVideos);
    }
}
