/*
 * Wraps a single private SharedPreferences file in typed getters and setters. Every setter writes
 * through apply, so later reads see the new value at once while the disk write runs in the
 * background. A key that was never written makes its getter return a fixed default, mostly 0 or
 * false; the floating size, source type and next playlist id start at 1 instead. Several methods
 * are aliases that read or write another method's key, so renaming a key means changing every
 * alias that uses it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. Where the code reads one value under
 * several names, every name reads and writes the same key.
 */
public class AppSettings {

    public static final String PREFS_NAME = "app_settings";

    public final SharedPreferences prefs;

    public AppSettings(Context context) {
        // Uses the application context, so a settings object kept after an activity ends does not
        // keep that activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        // Each put opens its own editor, so values written through these helpers are applied one
        // at a time. setColorScheme, by contrast, writes all six values in one edit.
        prefs.edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // region colour scheme: all of a scheme's values; before any is saved every colour reads 0

    public ColorScheme getColorScheme() {
        // Reads the six keys one by one. A scheme written by setColorScheme comes back whole,
        // while a key that is missing on its own reads 0.
        return new ColorScheme(getInt("color_index", 0), getInt("color_base", 0), getInt("color_darker", 0),
                getInt("color_half_alpha", 0), getInt("color_lighter", 0), getInt("color_low_alpha", 0));
    }

    public void setColorScheme(ColorScheme scheme) {
        // One editor covers all six keys, so the scheme is applied as a unit and a reader never
        // sees part of an old scheme mixed with part of a new one.
        prefs.edit().putInt("color_index", scheme.index).putInt("color_base", scheme.base)
                .putInt("color_darker", scheme.darker).putInt("color_half_alpha", scheme.halfAlpha)
                .putInt("color_lighter", scheme.lighter).putInt("color_low_alpha", scheme.lowAlpha).apply();
    }

    // region player: mode 0 floating, 1 full screen; floating size 0..3 (Small, Normal, Medium, Large)

    public int getPlayerMode() { return getInt("player_mode", 0); }
    public void setPlayerMode(int mode) { putInt("player_mode", mode); }
    /**
     * getShowFloat, getFloatState and getFloatMode all return the player_mode value, 0 floating or
     * 1 full screen, so setPlayerMode changes what all three report.
     */
    public int getShowFloat() { return getPlayerMode(); }
    public int getFloatState() { return getPlayerMode(); }
    public int getFloatMode() { return getPlayerMode(); }

    /**
     * Defaults to 1, the Normal size, when never set.
     */
    public int getPlayerSize() { return getInt("player_size", 1); }
    public void setPlayerSize(int size) { putInt("player_size", size); }
    public int getFloatingSize() { return getPlayerSize(); }

    public int getRepeatMode() { return getInt("repeat_mode", 0); }
    public void setRepeatMode(int mode) { putInt("repeat_mode", mode); }
    public boolean isShuffleEnabled() { return getBoolean("shuffle"); }
    public void setShuffleEnabled(boolean enabled) { putBoolean("shuffle", enabled); }
    public boolean isHighQuality() { return getBoolean("high_quality"); }
    public void setHighQuality(boolean high) { putBoolean("high_quality", high); }
    public void setFullscreen(boolean fullscreen) { putBoolean("fullscreen", fullscreen); }
    public void setPlayerActive(boolean active) { putBoolean("player_active", active); }
    public void setPlayerOpen(boolean open) { putBoolean("player_open", open); }
    public void setPlayingVideoId(String videoId) { putString("playing_video_id", videoId); }
    /**
     * Stored as a plain int; this class neither increments it nor bounds it, so callers read it,
     * change it and write it back.
     */
    public int getHistoryCounter() { return getInt("history_counter", 0); }
    public void setHistoryCounter(int counter) { putInt("history_counter", counter); }
    public boolean isOopsDialogDisabled() { return getBoolean("oops_dialog_disabled"); }
    public void setOopsDialogDisabled(boolean disabled) { putBoolean("oops_dialog_disabled", disabled); }

    // region settings dialog: sleep timer, play with screen off, date display

    public boolean isSleepTimerOn() { return getBoolean("sleep_timer_on"); }
    public void setSleepTimerOn(boolean on) { putBoolean("sleep_timer_on", on); }
    public int getSleepTimerMillis() { return getInt("sleep_timer_millis", 0); }
    public void setSleepTimerMillis(int millis) { putInt("sleep_timer_millis", millis); }
    public void setSleepTimerRemaining(int millis) { putInt("sleep_timer_remaining", millis); }
    public int getScreenOffPlayback() { return getInt("screen_off_playback", 0); }
    public void setScreenOffPlayback(int value) { putInt("screen_off_playback", value); }
    public int getDateDisplayMode() { return getInt("date_display_mode", 0); }
    public void setDateDisplayMode(int mode) { putInt("date_display_mode", mode); }

    // region app state and counters

    public void setForeground(boolean foreground) { putBoolean("foreground", foreground); }
    /**
     * Reads the key that setForeground writes, so the two names refer to one flag.
     */
    public boolean isAppVisible() { return getBoolean("foreground"); }
    public int getAutoStart() { return getInt("auto_start", 0); }
    public int getCloseMode() { return getInt("close_mode", 0); }
    /**
     * Defaults to 1, not 0, when never set.
     */
    public int getSourceType() { return getInt("source_type", 1); }
    /**
     * Starts at 1 on a fresh install, and this class never advances it by itself.
     */
    public int getNextPlaylistId() { return getInt("next_playlist_id", 1); }
    public void setNextPlaylistId(int id) { putInt("next_playlist_id", id); }
    public int getFavoriteCount() { return getInt("favorite_count", 0); }
    public void setFavoriteCount(int count) { putInt("favorite_count", count); }
    public int getSearchCount() { return getInt("search_count", 0); }
    public void setSearchCount(int count) { putInt("search_count", count); }
    /**
     * getHistoryId and setHistoryId read and write search_count, so the history id and the search
     * count are one number.
     */
    public int getHistoryId() { return getSearchCount(); }
    public void setHistoryId(int id) { setSearchCount(id); }
    /**
     * These two names write the ad keys back_ad_count and search_ad_state, so calling either one
     * changes what getBackAdCount or getSearchAdState return.
     */
    public void setSessionCount(int count) { setBackAdCount(count); }
    public void setSessionState(int state) { setSearchAdState(state); }

    // region data service: its base address; tests and tries point it at the stand-in on 127.0.0.1

    public static final String DEFAULT_SERVICE_URL = "https://www.googleapis.com/youtube/v3";
    /**
     * Returns DEFAULT_SERVICE_URL until setServiceUrl stores another base; a stored string is
     * returned exactly as stored.
     */
    public String getServiceUrl() { return prefs.getString("service_url", DEFAULT_SERVICE_URL); }
    public void setServiceUrl(String url) { putString("service_url", url); }

    // region values from the config fetch

    public void setDeveloper(String developer) { putString("developer", developer); }
    /**
     * Reads the key that setDeveloper writes, under another name; it returns "" until a value is
     * stored.
     */
    public String getDeveloperId() { return prefs.getString("developer", ""); }
    public void setYoutubeApiKey(String key) { putString("youtube_api_key", key); }
    public void setIsHD(int value) { putInt("is_hd", value); }
    public void setIsParserOnlineGD(int value) { putInt("is_parser_online_gd", value); }
    public void setLarge(int value) { putInt("large", value); }
    public void setSmall(int value) { putInt("small", value); }
    public void setTag1(String value) { putString("tag1", value); }
    public void setTag2(String value) { putString("tag2", value); }
    public void setTag3(int value) { putInt("tag3", value); }
    public void setTag4(int value) { putInt("tag4", value); }
    public void setTag5(String value) { putString("tag5", value); }
    public void setTag6(int value) { putInt("tag6", value); }
    public void setTag9(String value) { putString("tag9", value); }
    public void setTag10(int value) { putInt("tag10", value); }

    // region ads: modes and once-only states; isAdsRemoved is a purchase, which nothing here sets

    public boolean isAdsRemoved() { return getBoolean("ads_removed"); }
    /**
     * Each of these modes and states reads 0 when it has never been written.
     */
    public int getBannerMode() { return getInt("banner_mode", 0); }
    public int getInterstitialNetwork() { return getInt("interstitial_network", 0); }
    public int getLaunchAdMode() { return getInt("launch_ad_mode", 0); }
    public int getSearchAdMode() { return getInt("search_ad_mode", 0); }
    public int getSearchAdState() { return getInt("search_ad_state", 0); }
    public void setSearchAdState(int state) { putInt("search_ad_state", state); }
    public int getBackAdCount() { return getInt("back_ad_count", 0); }
    public void setBackAdCount(int count) { putInt("back_ad_count", count); }
}
