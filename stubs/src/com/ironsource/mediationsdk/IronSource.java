// Stand-in for the IronSource ad SDK's com.ironsource.mediationsdk.IronSource (the SDK is not served
// publicly). No ad is ever ready: each load reports failure to its listener on the main thread, and
// showing an interstitial reports a show failure.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    private static InterstitialListener interstitialListener;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static IronSourceError noAds() {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show");
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setUserId(String id) {
    }

    /**
     * Does nothing, while the real SDK starts its ad units with the app key.
     */
    public static void init(Activity activity, String key) {
    }

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    /**
     * Always false here, since no interstitial is ever loaded.
     */
    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Only posts onInterstitialAdLoadFailed to the main thread, where the real SDK fetches an ad
     * and later reports ready or failure.
     */
    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdLoadFailed(noAds());
                }
            });
        }
    }

    public static void showInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdShowFailed(noAds());
                }
            });
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        if (banner == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BannerListener listener = banner.getBannerListener();
                if (!banner.destroyed && listener != null) {
                    listener.onBannerAdLoadFailed(noAds());
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroyed = true;
            banner.setBannerListener(null);
        }
    }
}
