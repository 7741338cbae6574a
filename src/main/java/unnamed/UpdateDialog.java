/*
 * Builds a two-button AlertDialog each time the fragment creates its dialog. The message comes
 * from the fragment's arguments. "Later" only closes the dialog. requireActivity and
 * requireArguments throw when the fragment is not attached or has no arguments.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells of a new version. The argument "strVersionApp" is "N;text": the text after the first ';'
 * is shown, and Update opens the app's store page.
 */
public class UpdateDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = requireActivity();
        String versionApp = requireArguments().getString("strVersionApp", "");
        // Splits at the first ';' only: "12;Bug fixes" shows "Bug fixes", "12;a;b" shows "a;b",
        // and a missing argument or a value without ';' shows an empty message.
        int separator = versionApp.indexOf(';');
        String text = separator >= 0 ? versionApp.substring(separator + 1) : "";

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("New version available");
        builder.setMessage(text);
        builder.setNegativeButton("Later", null);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store page address is built from this app's package name and opened through
                // AppUtils.openUrl.
                AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            }
        });
        return builder.create();
    }
}
