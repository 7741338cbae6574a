package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SubMenu;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupHelperTest {

    AppCompatActivity activity;
    Button anchor;
    MenuBuilder menu;
    final List<String> picked = new ArrayList<>();
    int dismissals;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        anchor = new Button(activity);
        activity.setContentView(anchor);
        menu = new MenuBuilder(activity);
        add(menu, "Play");
        add(menu, "Share");
    }

    void add(android.view.Menu m, String title) {
        m.add(title).setOnMenuItemClickListener(item -> picked.add(title));
    }

    MenuPopupHelper helper(android.view.View anchorView) {
        MenuPopupHelper h = new MenuPopupHelper(activity, menu, anchorView, false,
                androidx.appcompat.R.attr.popupMenuStyle);
        h.setOnDismissListener(() -> dismissals++);
        return h;
    }

    @Test
    public void showsAtAnchorReportsDismissalThenBuildsFreshPopup() {
        MenuPopupHelper h = helper(anchor);
        h.checkAnchor();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(h.isPopupShowing());
        StandardMenuPopup popup = (StandardMenuPopup) h.popup;
        assertSame(anchor, popup.window.getAnchorView());
        assertEquals(2, popup.window.getListView().getAdapter().getCount());

        assertTrue(popup.window.performItemClick(1));
        assertEquals(List.of("Share"), picked);
        assertFalse(popup.isShowing());
        assertNull(h.popup);
        assertEquals(1, dismissals);

        assertTrue(h.showAtAnchor());
        assertNotSame(popup, h.popup);
        assertTrue(h.isPopupShowing());
        h.dismissPopup();
        assertEquals(2, dismissals);
    }

    @Test(expected = IllegalStateException.class)
    public void throwsWithoutAnchor() {
        helper(null).checkAnchor();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void largeScreenCascadesSubmenuBesideItsItem() {
        SubMenu more = menu.addSubMenu("More");
        add(more, "Repeat");
        MenuPopupHelper h = helper(anchor);
        h.checkAnchor();
        shadowOf(Looper.getMainLooper()).idle();
        CascadingMenuPopup popup = (CascadingMenuPopup) h.popup;

        assertTrue(popup.shownWindows.get(0).performItemClick(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, popup.shownWindows.size());
        assertSame(more, popup.shownMenus.get(1));
        assertEquals("More", ((ListMenuItemView) popup.shownWindows.get(1).getAnchorView())
                .getItemData().getTitle());
        assertEquals(0, dismissals);

        assertTrue(popup.shownWindows.get(1).performItemClick(0));
        assertEquals(List.of("Repeat"), picked);
        assertTrue(popup.shownWindows.isEmpty());
        assertFalse(h.isPopupShowing());
        assertEquals(1, dismissals);
    }
}
