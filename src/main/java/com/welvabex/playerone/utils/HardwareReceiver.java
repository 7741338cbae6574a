/*
 * Turns system close-dialogs broadcasts into home-key and recent-apps callbacks. The constructor
 * builds a filter for that one action. register and unregister attach this receiver to the stored
 * context and detach it again. onReceive reads the "reason" extra and calls the listener method
 * that matches it, so a listener must be set through setListener first.
 */
package com.welvabex.playerone.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HardwareReceiver
        extends BroadcastReceiver {

    public Context context;
    public IntentFilter filter;
    public HardwareKeyListener listener;

    public final String reasonExtraKey = "reason";
    public final String recentAppsReason = "recentapps";
    public final String homeKeyReason = "homekey";

    public HardwareReceiver(Context context) {
        this.context = context;

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); // "android.intent.action.CLOSE_SYSTEM_DIALOGS"
    }

    public void setListener(HardwareKeyListener listener) {
        this.listener = listener;
    }

    public void register() {
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no listener the broadcast is dropped before it is logged.
        if (listener == null) return;
        Log.e("HardwareReceiver", "onReceive----> : " + action);

        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonExtraKey);
            // A missing reason is ignored, as is any reason other than the two handled below. For
            // example, "homekey" leads to onHomeKeyPressed and "recentapps" leads to
            // onRecentAppsPressed.
            if (reason == null) return;

            if (reason.equals(homeKeyReason)) {
                listener.onHomeKeyPressed();
            } else if (reason.equals(recentAppsReason)) {
                listener.onRecentAppsPressed();
            }
        }
    }

    public interface HardwareKeyListener {
        void onHomeKeyPressed();

        void onRecentAppsPressed();
    }

}
