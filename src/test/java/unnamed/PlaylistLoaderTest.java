package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvabex.playerone.model.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dataservice.DataService;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoaderTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<Object> results = new ArrayList<>();

    /** Records a load's outcome; the loaders call back before they return. */
    private final PlaylistLoader.VideosCallback record = new PlaylistLoader.VideosCallback() {
        @Override
        public void onLoaded(ArrayList<VideoObject> videoObjects, String token) {
            results.add(videoObjects.size() + " " + token);
        }
    };

    @Test
    public void failedOrRefusedRequestsGiveNothingAndEndPaging() throws Exception {
        AppSettings settings = new AppSettings(activity);
        settings.setServiceUrl("http://127.0.0.1:" + DataService.start(0));
        PlaylistLoader.loadMore(activity, "PLrock~x", record);
        PlaylistLoader.loadMoreFromPage(activity, "", record);
        PlaylistLoader.loadMoreFromPage(activity, settings.getServiceUrl() + "/playlist/videos?list=PLnone", record);
        assertEquals("[0 , 0 , 0 ]", results.toString());
        new PageResolver(activity).resolve(PageDownloader.download(activity, settings.getServiceUrl() + "/playlist?list=PLnone"),
                new PlaylistLoader.UrlCallback() {
                    @Override
                    public void onResult(String url) {
                        results.add(url);
                    }
                });
        assertEquals("", results.get(3));

        settings.setServiceUrl("http://127.0.0.1:1");
        new SuggestionAdapter(activity);
        assertTrue(SuggestionLoader.loadSuggestions("bro").isEmpty());
        assertTrue(PlaylistLoader.searchVideos(activity, "").isEmpty());
        assertTrue(PlaylistLoader.searchPlaylists(activity, "").isEmpty());
    }
}
