// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdSettings (not served here):
// no ads are served, so a test device needs no registering.
package com.facebook.ads;

public class AdSettings {

    /**
     * Empty here, while the real SDK registers the hash so that device gets test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
