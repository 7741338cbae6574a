/*
 * Keeps one overlay view at the bottom centre of the screen and shows or hides it when broadcasts
 * arrive. onCreate inflates the view hidden, adds it to the window manager and only then registers
 * the receiver. From then on the receiver only toggles the view's visibility, and onDestroy undoes
 * both steps. The window manager, the layout params and the view live as long as the service, so
 * nothing is added again between drags.
 */
package com.welvabex.playerone.helper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welvabex.playerone.R;

/**
 * The close target at the bottom of the screen, shown while the floating player is dragged.
 * PlayerServiceSearchOnline sends INTENT_SHOW_DELETE_FLOATING when a drag starts,
 * INTENT_MOVE_TO_FLOATING_BOTTOM while it moves and INTENT_HIDDEN_DELETE_FLOATING on release;
 * releasing the player over the target closes it (that is done by the player service).
 */
public class ServiceFloating extends Service {

    public WindowManager windowManager;
    public WindowManager.LayoutParams targetParams;
    public View deleteTarget;

    /**
     * Every action except the hide action makes the view visible, so a move broadcast also shows
     * it if the show broadcast was missed. Setting VISIBLE on a view that is already visible
     * changes nothing.
     */
    public BroadcastReceiver targetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.welvabex.playings.INTENT_HIDDEN_DELETE_FLOATING".equals(action)) {
                deleteTarget.setVisibility(View.GONE);
            } else {
                // Show and move both keep the target up while the player is being dragged.
                deleteTarget.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated with no parent because the window manager becomes its parent in addView below.
        deleteTarget = LayoutInflater.from(this).inflate(R.layout.view_delete_floating, null);
        deleteTarget.setVisibility(View.GONE);
        // Drawing over other apps needs an overlay window type: TYPE_PHONE before Android O and
        // TYPE_APPLICATION_OVERLAY from O on. FLAG_NOT_TOUCHABLE lets touches pass through to
        // whatever lies under the target, so the target never takes the drag it marks.
        targetParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        targetParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y is measured upward from the bottom edge.
        targetParams.y = getResources().getDimensionPixelSize(R.dimen.delete_floating_margin_bottom);
        windowManager.addView(deleteTarget, targetParams);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.welvabex.playings.INTENT_SHOW_DELETE_FLOATING");
        filter.addAction("action.welvabex.playings.INTENT_HIDDEN_DELETE_FLOATING");
        filter.addAction("action.welvabex.playings.INTENT_MOVE_TO_FLOATING_BOTTOM");
        // From Android 13 a receiver must declare whether it is exported; a receiver that is not
        // exported gets only this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(targetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(targetReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(targetReceiver);
        windowManager.removeView(deleteTarget);
        super.onDestroy();
    }
}
