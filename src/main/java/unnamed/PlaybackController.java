/*
 * Builds and posts the player's notification, and removes it. The constructor gets the
 * notification service and, on Android 8 and later, creates the low-importance channel, so it must
 * run before update posts to CHANNEL_ID. Each update call builds the whole notification again and
 * posts it under NOTIFICATION_ID, so it replaces the one already shown instead of adding another.
 * release cancels that same id.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;
import com.welvabex.playerone.model.VideoObject;

/**
 * The player's notification: the playing video's title and author, a tap opens the app, "Close"
 * sends ACTION_NOTIFICATION_CLOSE, which the player service takes to close the player.
 */
public class PlaybackController {

    public static final String CHANNEL_ID = "player";
    public static final int NOTIFICATION_ID = 1001;

    public final Context context;
    public final NotificationManager notificationManager;

    public PlaybackController(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O). On older releases the builder's
        // channel id is simply not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shows or replaces the notification for the video. paused is not shown; alert lets this
     * update alert the user again.
     */
    public void update(VideoObject video, boolean paused, boolean alert) {
        // FLAG_IMMUTABLE exists only from API 23. Below that this term is 0, so only
        // FLAG_UPDATE_CURRENT is passed.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent open = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the activity is started from outside an activity. SINGLE_TOP
        // reuses MainActivity when it is already on top instead of stacking a second copy.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent close = new Intent("action.welvabex.playings.ACTION_NOTIFICATION_CLOSE");
        // setPackage limits delivery of this broadcast to this app's own receivers. The receiver
        // must listen for exactly this action string.
        close.setPackage(context.getPackageName());
        // Request codes 0 (open) and 1 (close) keep the two PendingIntents apart.
        // FLAG_UPDATE_CURRENT lets each update refresh an existing PendingIntent. When alert is
        // false, setOnlyAlertOnce(true) makes an update to the posted notification change its
        // content silently.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_play)
                .setContentTitle(video.getTitle())
                .setContentText(video.getAuthor())
                .setOnlyAlertOnce(!alert)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | immutable))
                .addAction(0, "Close", PendingIntent.getBroadcast(context, 1, close,
                        PendingIntent.FLAG_UPDATE_CURRENT | immutable));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void release() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
