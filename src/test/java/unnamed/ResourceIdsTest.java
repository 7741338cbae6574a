package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void fixedIdsResolveToTheirOwnNames() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> ids : new Class<?>[]{CompatResourceIds.class, AppCompatResourceIds.class}) {
            for (Field field : ids.getFields()) {
                assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
            }
        }
    }
}
