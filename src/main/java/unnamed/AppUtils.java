/*
 * Static helpers for an Android video-player app: sharing and feedback intents, permission
 * requests, network and device checks, count and relative-time formatting, marker-stripped Base64
 * decoding, theme-coloured drawables and tint lists, and a player-size dialog. Several pieces
 * share the colour scheme read through AppSettings, so buttons, tints and dialog buttons follow
 * the same theme colour. Playback and the size dialog talk to the rest of the app through
 * broadcasts rather than direct calls. broadcastVideoList checks the network first and sends its
 * playback broadcast only when a connection is reported.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvabex.playerone.R;
import com.welvabex.playerone.model.PlaylistObject;
import com.welvabex.playerone.model.VideoObject;
import com.welvabex.playerone.ui.VideoByPlaylistIdActivity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Separate request codes let the permission result callback tell the network request apart
     * from the storage request.
     */
    public static int NETWORK_PERMISSION_REQUEST = 11;
    public static int STORAGE_PERMISSION_REQUEST = 12;

    /**
     * TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so older versions fall back to
     * TYPE_SYSTEM_ALERT for windows drawn over other apps.
     */
    public static int getOverlayWindowType() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /**
     * ACTION_SENDTO with mailto data limits the chooser to mail apps; NEW_TASK lets this start
     * from a non-Activity context.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + context.getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
    }

    /**
     * Shares a watch link built from the video id through a chooser; NEW_TASK is set on the
     * chooser so any Context can launch it.
     */
    public static void shareVideo(Context context, VideoObject videoObject) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("https://www.youtube.com/watch?v=%s", videoObject.getVideoId()));
        shareIntent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(shareIntent, "Complete With");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    /**
     * No NEW_TASK flag is added here, so the context passed in should be an Activity.
     */
    public static void shareText(Context context, String message) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }


    /**
     * Each missing permission gets its own request with its own code, so two system prompts may
     * appear one after the other.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void requestNetworkAndStoragePermissions(Activity activity) {
        boolean networkAccess = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!networkAccess)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, NETWORK_PERMISSION_REQUEST);
        boolean writeExternal = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!writeExternal)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }

    /**
     * Missing setting defaults to 0, which counts as auto-rotate off.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Parses the timestamp in the device's default time zone, then picks the largest unit that
     * fits; returns null on empty, very short or unparsable input.
     */
    @SuppressLint("SimpleDateFormat")
    public static String timeAgo(String input) {
        if (!TextUtils.isEmpty(input) && input.length() > 2) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date past = dateFormat.parse(input);
                Date now = new Date();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - past.getTime());
                long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - past.getTime());
                long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - past.getTime());
                long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - past.getTime());
                // Weeks, months and years come from fixed lengths of 7, 30 and 360 days rather
                // than calendar arithmetic.
                long weeks = seconds / (86400 * 7);
                long months = seconds / (86400 * 30);
                long years = seconds / (86400 * 30 * 12);
                // Checks run from seconds upward, so 90 minutes gives minutes 90 and hours 1,
                // which yields "1 hour ago"; 45 days gives weeks 6, so the weeks test fails and
                // months 1 yields "1 month ago".
                return seconds < 60 ? seconds + " seconds ago" : minutes < 60 ? minutes > 1 ? minutes + " minutes ago" : minutes + " minute ago" : hours < 24 ? hours > 1 ? hours + " hours ago" : hours + " hour ago" : days < 7 ? days > 1 ? days + " days ago" : days + " day ago" : weeks < 5 ? weeks > 1 ? weeks + " weeks ago" : weeks + " week ago" : months < 12 ? months > 1 ? months + " months ago" : months + " month ago" : years > 1 ? years + " years ago" : years + " year ago";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Strips the marker sequence first, then Base64-decodes the rest as UTF-8; any failure,
     * including bad padding or null input, returns an empty string.
     */
    public static String decodeBase64Text(String code) {
        String decoded = "";
        try {
            decoded = AppUtils.removeMarker(code);
            decoded = new String(Base64.decode(decoded, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            decoded = "";
        }
        return decoded;
    }
    /**
     * Indexed by exponent divided by 3: E0 maps to none, E3 to K, E6 to M, and so on.
     */
    public static String[] SIZE_SUFFIXES = new String[]{"", "K", "M", "B", "T"};
    public static int MAX_DIGITS = 4;
    // Shortens a count to an engineering form with a suffix, e.g. 1.2K
    public static String formatCount(long count) {
        // The engineering pattern keeps exponents at multiples of 3; a formatted value such as
        // 5.821E3 becomes 5.821K once the exponent is swapped for its suffix.
        String formatted = new DecimalFormat("##0E0").format(count);
        // The last character is read as the exponent digit, and dividing it by 3 picks the suffix.
        formatted = formatted.replaceAll("E[0-9]", SIZE_SUFFIXES[Character.getNumericValue(formatted.charAt(formatted.length() - 1)) / 3]);

        // Each pass drops the character just before the suffix, so 5.821K shrinks to 5.82K and
        // then 5.8K, which fits four characters; a dangling point as in 101.K is removed to give
        // 101K.
        while (formatted.length() > MAX_DIGITS || formatted.matches("[0-9]+\\.[A-Z]")) {
            formatted = formatted.substring(0, formatted.length() - 2) + formatted.substring(formatted.length() - 1);
        }

        return formatted;
    }

    /**
     * Every occurrence of the fixed four-character sequence is removed before the text reaches the
     * Base64 decoder.
     */
    public static String removeMarker(String input) {
        Pattern pattern = Pattern.compile("Wa8S");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("");
    }

    /**
     * Keeps the RGB channels of baseColor and replaces only its alpha, which is 0 to 255.
     */
    public static int withAlpha(int baseColor, int alpha) {
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /**
     * Reads the platform's own dimension by name; returns 0 when the resource is not defined.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Scales a size by 720/1280 with integer division, so 100 becomes 56 (72000 / 1280 = 56.25,
     * truncated).
     */
    public static int scaleForDesign(int size) {
        return (size * 720) / 1280;
    }

    /**
     * Reports true if any network, of any type, is in the CONNECTED state; a missing service or
     * null array counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    /**
     * The masked screen size bucket compares as large or bigger, so both large and xlarge screens
     * count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the eight theme presets in their numbered order, 0 through 7.
     */
    public static ArrayList<ColorScheme> buildMenuItems() {
        ArrayList<ColorScheme> menuItems = new ArrayList<>();
        menuItems.add(ThemePresets.createTheme0());
        menuItems.add(ThemePresets.createTheme1());
        menuItems.add(ThemePresets.createTheme2());
        menuItems.add(ThemePresets.createTheme3());
        menuItems.add(ThemePresets.createTheme4());
        menuItems.add(ThemePresets.createTheme5());
        menuItems.add(ThemePresets.createTheme6());
        menuItems.add(ThemePresets.createTheme7());
        return menuItems;
    }

    /**
     * Both states share the theme-coloured 2 px stroke and rounded corners; pressed fills with the
     * theme colour at alpha 220, normal fills white.
     */
    public static StateListDrawable createButtonBackground(Activity activity, ColorScheme colorScheme) {
        int cornerRadius = activity.getResources().getDimensionPixelOffset(R.dimen.item_ovan_padding_2);
        int maskColor = AppUtils.withAlpha(colorScheme.getColor(), 220);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        pressedDrawable.setColor(maskColor);
        pressedDrawable.setStroke(2, colorScheme.getColor());

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        normalDrawable.setColor(Color.WHITE);
        normalDrawable.setStroke(2, colorScheme.getColor());

        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.setExitFadeDuration(200);
        listDrawable.setAlpha(255);

        // StateListDrawable uses the first matching entry, and the empty state set matches
        // everything, so the pressed entry must come before it.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        listDrawable.addState(new int[]{}, normalDrawable);
        return listDrawable;
    }

    /**
     * The mask layer is inset 5 px at the bottom, leaving a 5 px strip of backgroundColor visible
     * beneath it.
     */
    public static LayerDrawable createLayerBackground(int colorMask, int backgroundColor) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(backgroundColor);
        layers[1] = new ColorDrawable(colorMask);
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setLayerInset(1, 0, 0, 0, 5);
        return drawable;
    }

    /**
     * States are matched in order: checked, selected or activated get the current theme colour,
     * and any other state falls through to gray.
     */
    public static ColorStateList createTintList(Context context) {
        AppSettings appSettings = new AppSettings(context);
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_activated}, new int[]{}}, new int[]{
                appSettings.getColorScheme().getColor(),
                appSettings.getColorScheme().getColor(),
                appSettings.getColorScheme().getColor(),
                Color.GRAY
        });
    }

    // Lists larger than 160 items are cut down to about 50 items next to the clicked position
    public static void broadcastVideoList(Activity activity, ArrayList<VideoObject> videoLists, int position) {
        // Without a connection only a toast is shown and nothing is broadcast.
        if (!isNetworkConnected(activity)) {
            showNoNetworkToast(activity);
            return;
        }

        ArrayList<VideoObject> lists = new ArrayList<>();
        int listSize  = videoLists.size();

        // With 200 items the cutoff is 150: position 180 collects items 180 down to 130 in reverse
        // order, while position 10 collects items 10 up to 60; either way 51 items are kept.
        if (listSize > 160) {
            listSize  = listSize - 50;
            if (position > listSize) {
                for (int i = position; i >= position-50; i--) {
                    lists.add(videoLists.get(i));
                }
                // The clicked item is now the first element of the trimmed list, so the position
                // sent becomes 0.
                position = 0;
            } else if (position <= listSize) {
                for (int i = position; i <= position + 50 && i < videoLists.size(); i++) {
                    lists.add(videoLists.get(i));
                }
                position = 0;
            }
        } else lists = videoLists;

        Intent intent = new Intent("action.welvabex.playings.ACTION_ITEM_LISTVIEW_CLICKED");
        intent.putParcelableArrayListExtra("videoLists", lists);
        intent.putExtra("videoPosition", position);
        activity.sendBroadcast(intent);
        // A second broadcast follows the play request so receivers can hide ads during playback.
        activity.sendBroadcast(new Intent("action.welvabex.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING"));
    }

    public static void openPlaylist(Activity activity, PlaylistObject playlist) {
        Intent intent = new Intent(activity, VideoByPlaylistIdActivity.class);
        // The playlist travels as an extra under "playlistObject"; the slide transition is applied
        // right after the activity is started.
        intent.putExtra("playlistObject", playlist);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    // Tints the cursor through TextView's private fields; failures are ignored
    public static void setCursorColor(EditText view, int color) {
        try {
            // Reads the cursor drawable resource id from TextView, then loads that drawable and
            // tints it with SRC_IN.
            Field cursorResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResField.setAccessible(true);
            int cursorRes = cursorResField.getInt(view);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(view);
            Drawable cursorDrawable = ContextCompat.getDrawable(view.getContext(), cursorRes);
            cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor field holds an array of two cursor drawables; both slots get the same
            // tinted instance.
            Drawable[] cursorDrawables = {cursorDrawable, cursorDrawable};
            Field cursorDrawableField = editorObject.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editorObject, cursorDrawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * Selection lives in the adapter rather than the ListView, and it starts from the saved size
     * index (0 Small to 3 Large); Ok saves it and broadcasts the change.
     */
    public static void showPlayerSizeDialog(final Activity activity) {
        final AppSettings settings = new AppSettings(activity);
        String[] listItems = new String[]{"Small", "Normal", "Medium", "Large"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppCompatAlertDialogStyle));
        ColorScheme colorScheme = settings.getColorScheme();
        final ListView list = new ListView(activity);
        list.setDividerHeight(0);
        final PlaylistAdapter adapter = new PlaylistAdapter(activity, listItems);
        list.setAdapter(adapter);
        list.setItemsCanFocus(true);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
            }
        });

        // Both the list's checked item and the adapter's selection are seeded from the saved
        // player size.
        list.setItemChecked(settings.getPlayerSize(), true);
        builder.setView(list);
        builder.setTitle("Player Size");
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                int pos = adapter.getSelectedPosition();
                // A negative position means the adapter has nothing selected, so a toast is shown
                // and the setting is left unchanged.
                if (pos >= 0) {
                    settings.setPlayerSize(pos);
                    activity.sendBroadcast(new Intent("action.welvabex.playings.INTENT_PLAYER_SIZE_CHANGED"));
                } else {
                    Toast.makeText(activity, "No item selected, Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter.setSelectedPosition(settings.getPlayerSize());
        AlertDialog dialog = builder.create();
        // The overlay window type lets the dialog appear above other apps.
        dialog.getWindow().setType(AppUtils.getOverlayWindowType());
        dialog.show();
        // AlertDialog creates its buttons only when shown, so they are coloured after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorScheme.getColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colorScheme.getColor());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetworkToast(Context context) {
        Toast.makeText(context, context.getString(R.string.app_no_network_please_check), Toast.LENGTH_SHORT).show();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
