/*
 * Registers two receivers in onCreate and releases them in onDestroy: one for hardware events and
 * one for the player's screen requests. screenReceiver forwards each matching intent to
 * onPlayerScreenIntent, which a subclass may override to react in its own way.
 */
package com.welvabex.playerone.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.playerone.utils.HardwareReceiver;
import com.welvabex.playerone.utils.MyBroadcastReceiver;

/**
 * Base of the app's list screens. Holds the hardwareReceiver (registered here, unregistered in
 * onDestroy unless a subclass already did so and set it to null) and turns the screen when the
 * player asks: INTENT_CHANGE_FULL_SCREEN with "full" true (the player is full size in landscape)
 * turns it back to portrait, with "full" false turns it to landscape; INTENT_BACK_ROTATE_SCREEN
 * (the player left full screen) turns it back to portrait.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    public HardwareReceiver hardwareReceiver;
    public MyBroadcastReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hardwareReceiver = new HardwareReceiver(this);
        hardwareReceiver.register();

        screenReceiver = new MyBroadcastReceiver(this);
        screenReceiver.setCallback(new MyBroadcastReceiver.IntentCallback() {
            @Override
            public void onIntentReceived(Context context, Intent intent) {
                onPlayerScreenIntent(intent);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.welvabex.playings.INTENT_CHANGE_FULL_SCREEN");
        filter.addAction("action.welvabex.playings.INTENT_BACK_ROTATE_SCREEN");
        // From Android 13 the not-exported flag must be passed, so the activity registers the
        // receiver itself. Below Android 13, MyBroadcastReceiver.register does the registering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            screenReceiver.register(filter);
        }
    }

    public void onPlayerScreenIntent(Intent intent) {
        // Landscape is chosen only for a full-screen change whose "full" extra is false or
        // missing, since it defaults to false. Every other case gives portrait, including
        // INTENT_BACK_ROTATE_SCREEN. E.g. INTENT_CHANGE_FULL_SCREEN with full=true fails the
        // second test and locks portrait.
        if ("action.welvabex.playings.INTENT_CHANGE_FULL_SCREEN".equals(intent.getAction())
                && !intent.getBooleanExtra("full", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // screenReceiver is set in onCreate and never cleared, so here it is taken to be non-null,
        // unlike hardwareReceiver, which is checked.
        screenReceiver.unregister();
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
        super.onDestroy();
    }
}
