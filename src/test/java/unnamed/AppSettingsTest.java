package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesPersistAndJoinedNamesShareThem() {
        AppSettings settings = new AppSettings(app);
        settings.setColorScheme(new ColorScheme(3, 0xFF112233, 0xFF001122, 0x80112233, 0xFF223344, 0x60112233));
        settings.setPlayerSize(2);
        settings.setRepeatMode(1);
        settings.setShuffleEnabled(true);
        settings.setHighQuality(true);
        settings.setPlayerMode(1);
        settings.setForeground(true);
        settings.setDeveloper("dev-7");
        settings.setSearchCount(9);

        AppSettings again = new AppSettings(app);
        ColorScheme scheme = again.getColorScheme();
        assertEquals(3, scheme.getIndex());
        assertEquals(0xFF112233, scheme.getPrimaryColor());
        assertEquals(0xFF001122, scheme.getPrimaryDarkColor());
        assertEquals(0xFF223344, scheme.getAccentColor());
        assertEquals(2, again.getFloatingSize());
        assertEquals(1, again.getRepeatMode());
        assertTrue(again.isShuffleEnabled());
        assertTrue(again.isHighQuality());
        assertEquals(1, again.getShowFloat());
        assertEquals(1, again.getFloatState());
        assertEquals(1, again.getFloatMode());
        assertTrue(again.isAppVisible());
        assertEquals("dev-7", again.getDeveloperId());
        assertEquals(9, again.getHistoryId());
    }
}
