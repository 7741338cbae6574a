// Stand-in for the IronSource ad SDK's com.ironsource.mediationsdk.integration.IntegrationHelper:
// there is nothing to validate, so it only logs.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    /**
     * Only logs; the real helper checks the integrated adapters and manifest.
     */
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "ad SDK stand-in: no ad networks integrated");
    }
}
