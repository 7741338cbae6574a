/*
 * Static helpers for Robolectric UI tests. latest flushes the main looper and returns the newest
 * dialog. enter types into that dialog's first EditText and presses a button, and press clicks and
 * flushes again so effects are visible to the caller. find searches a view tree depth-first. row
 * lays out a RecyclerView so the holder for a position exists, and text reads a TextView in a row.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: drives the latest shown dialog and reads RecyclerView rows. */
public final class DialogDriver {

    private DialogDriver() {
    }

    public static AlertDialog latest() {
        // Flushes first, so a dialog shown by posted work is already registered when it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's text field and presses its button. */
    public static void enter(String text, int button) {
        AlertDialog dialog = latest();
        // The dialog must contain an EditText; otherwise find returns null and setText throws.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        press(dialog, button);
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted, such as toasts, follow-up dialogs and database writes,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search in which the root itself counts and the first match wins; it returns
        // null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View row(RecyclerView list, int position) {
        // A RecyclerView that has not been measured and laid out has no view holders, so it is
        // given a fixed 1080 × 1920 layout first. A position that does not fit in that area still
        // has no holder, and the call below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
