/*
 * Receives a further page of videos from PlaylistLoader.loadMore, storing the list on the owning
 * PlaylistLoadTask and the next page token on its activity.
 */
package com.welvabex.playerone.ui;

import com.welvabex.playerone.model.VideoObject;

import java.util.ArrayList;

import unnamed.PlaylistLoader;

public class LoadCallbackOne implements PlaylistLoader.VideosCallback {
    public final PlaylistLoadTask task;

    public LoadCallbackOne(PlaylistLoadTask task) {
        this.task = task;
    }

    @Override
    public void onLoaded(ArrayList<VideoObject> videoObjects, String token) {
        task.loadedVideos = videoObjects;
        task.activity.nextPageToken = token;
    }
}
