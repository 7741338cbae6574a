/*
 * Passes every broadcast that matches a filter chosen by the caller on to a callback. The filter
 * is given at register time instead of being fixed as in HardwareReceiver. unregister detaches the
 * receiver from the context stored by the constructor.
 */
package com.welvabex.playerone.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MyBroadcastReceiver
        extends BroadcastReceiver {

    public Context context;
    public IntentCallback callback;

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }

    public void register(IntentFilter intentFilter) {
        context.registerReceiver(this, intentFilter);
    }

    public void setCallback(IntentCallback callback) {
        this.callback = callback;
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a callback is set are dropped.
        if (callback == null) return;
        callback.onIntentReceived(context, intent);
    }

    public interface IntentCallback {
        void onIntentReceived(Context context, Intent intent);
    }

}
