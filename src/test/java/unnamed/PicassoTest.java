package unnamed;

import static com.welvabex.playerone.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welvabex.playerone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataservice.DataService;

@RunWith(RobolectricTestRunner.class)
public class PicassoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The resource the view's drawable came from, -1 for a fetched bitmap. */
    static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private ImageView load(Request request) {
        ImageView view = new ImageView(app);
        request.placeholder(R.drawable.thumb_no_fill_image).error(R.drawable.thumb_load_error).into(view);
        return view;
    }

    @Test
    public void showsFetchedImagesAndDrawablesAndTheErrorDrawableWhenALoadFails() throws Exception {
        String base = "http://127.0.0.1:" + DataService.start(0);
        ImageView fetched = load(Picasso.get().load(base + "/thumbnail/vid0003.png"));
        ImageView missing = load(Picasso.get().load(base + "/thumbnail/nothing.png"));
        ImageView refused = load(Picasso.get().load("http://127.0.0.1:1/thumbnail/vid0003.png"));
        assertEquals(R.drawable.thumb_no_fill_image, resourceOf(fetched));
        waitFor(() -> resourceOf(fetched) == -1);
        assertEquals(16, ((BitmapDrawable) fetched.getDrawable()).getBitmap().getWidth());
        waitFor(() -> resourceOf(missing) == R.drawable.thumb_load_error);
        waitFor(() -> resourceOf(refused) == R.drawable.thumb_load_error);

        ImageView drawable = load(Picasso.get().load(R.drawable.top_playlist_rock));
        assertEquals(R.drawable.top_playlist_rock,
                shadowOf(((BitmapDrawable) drawable.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(R.drawable.thumb_load_error, resourceOf(load(Picasso.get().load(0))));
    }
}
