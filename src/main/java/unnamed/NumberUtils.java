/*
 * Turns times into clock text: formatTime drops the leftover milliseconds and hands the whole
 * seconds to formatDuration.
 */
package unnamed;

import java.util.Locale;

/**
 * Time texts of the player: positions in milliseconds, video lengths in seconds. Both read mm:ss
 * under an hour and h:mm:ss from an hour up.
 */
public class NumberUtils {

    public static String formatTime(int millis) {
        return formatDuration(millis / 1000);
    }

    public static String formatDuration(long seconds) {
        // Hours are never capped. Tracing two values: 3725 s gives 1 h, 2 min and 5 s, printed
        // 1:02:05; 59 s prints 00:59.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
