/*
 * Builds the settings dialog and keeps its switches and radio group in step with AppSettings.
 * onCreateDialog fills the radio group from SLEEP_MINUTES, checks the saved duration and sets
 * every control from stored values. It attaches the listeners only after that, so the initial
 * state writes nothing. While the dialog is started, timerReceiver shows the time the player
 * reports.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvabex.playerone.R;


/**
 * The settings the player reads: the sleep timer and its duration (started and stopped through
 * INTENT_SLEEP_TIMER_START / END; the player reports the time left through INTENT_TIMER_SENDER),
 * play with the screen off, and how a video's date is shown.
 */
public class SettingsDialog extends DialogFragment {

    /**
     * Offered durations in minutes. A saved duration is compared with each entry times 60000 ms. A
     * saved value not in this list selects the button at DEFAULT_SLEEP_INDEX, which is 30 minutes.
     */
    public static final int[] SLEEP_MINUTES = {15, 30, 60, 90, 120};
    /**
     * Index into SLEEP_MINUTES used while no duration has been saved.
     */
    public static final int DEFAULT_SLEEP_INDEX = 1;

    public AppSettings settings;
    public CompoundButton sleepTimerSwitch;
    public RadioGroup sleepTimeGroup;
    public TextView remainingText;
    public CompoundButton screenOffSwitch;
    public CompoundButton dateDisplaySwitch;

    public BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The player sends one last value after the timer stops; it is shown only while on.
            if (sleepTimerSwitch.isChecked()) {
                // 0 is shown when the broadcast carries no "timer" extra.
                showRemaining(intent.getIntExtra("timer", 0));
            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = requireActivity();
        settings = new AppSettings(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_settings, null);

        sleepTimerSwitch = view.findViewById(R.id.switch_sleep_timer);
        sleepTimeGroup = view.findViewById(R.id.radio_group_sleep_time);
        remainingText = view.findViewById(R.id.txt_sleep_remaining);
        screenOffSwitch = view.findViewById(R.id.switch_screen_off);
        dateDisplaySwitch = view.findViewById(R.id.switch_date_display);

        // Stays NO_ID only if SLEEP_MINUTES is empty; in that case check(NO_ID) leaves the group
        // unchecked.
        int checkedId = View.NO_ID;
        for (int i = 0; i < SLEEP_MINUTES.length; i++) {
            RadioButton radioButton = new RadioButton(activity);
            // Each button needs its own id so RadioGroup can keep exactly one checked and
            // getSelectedMillis can find it.
            radioButton.setId(View.generateViewId());
            radioButton.setText(SLEEP_MINUTES[i] + " minutes");
            // The tag carries the minutes, so getSelectedMillis never has to map a view id back to
            // a list index.
            radioButton.setTag(SLEEP_MINUTES[i]);
            sleepTimeGroup.addView(radioButton);
            // An exact match wins over the default even when it comes later. For a saved 90 min
            // (5,400,000 ms), i=1 first picks 30, then i=3 matches and picks 90. For a saved 15
            // min, i=0 matches and i=1 is skipped. For a saved 45 min, nothing matches and 30
            // stays.
            if (SLEEP_MINUTES[i] * 60000 == settings.getSleepTimerMillis()
                    || (checkedId == View.NO_ID && i == DEFAULT_SLEEP_INDEX)) {
                checkedId = radioButton.getId();
            }
        }
        // Runs before the listener is attached, so this first check neither saves a duration nor
        // starts a timer.
        sleepTimeGroup.check(checkedId);
        sleepTimerSwitch.setChecked(settings.isSleepTimerOn());
        // Visible only while the timer is on. Its text is set by the next player report or by
        // startSleepTimer.
        remainingText.setVisibility(settings.isSleepTimerOn() ? View.VISIBLE : View.GONE);
        // Stored as ints: any positive value counts as on, and the listeners write back 1 or 0.
        screenOffSwitch.setChecked(settings.getScreenOffPlayback() > 0);
        dateDisplaySwitch.setChecked(settings.getDateDisplayMode() > 0);

        sleepTimerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startSleepTimer();
                } else {
                    // Clears the stored flag before telling the player to end and hides the
                    // countdown. The chosen duration stays saved for the next start.
                    settings.setSleepTimerOn(false);
                    remainingText.setVisibility(View.GONE);
                    activity.sendBroadcast(new Intent("action.welvabex.playings.INTENT_SLEEP_TIMER_END"));
                }
            }
        });
        sleepTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new duration restarts a running timer; otherwise it is kept for the next start.
                if (sleepTimerSwitch.isChecked()) {
                    startSleepTimer();
                } else {
                    settings.setSleepTimerMillis(getSelectedMillis());
                }
            }
        });
        screenOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setScreenOffPlayback(isChecked ? 1 : 0);
            }
        });
        dateDisplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setDateDisplayMode(isChecked ? 1 : 0);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Settings");
        builder.setView(view);
        // A null listener only dismisses the dialog; every change was already saved when it was
        // made.
        builder.setPositiveButton("Close", null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("action.welvabex.playings.INTENT_TIMER_SENDER");
        // The flag argument exists only from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED means
        // broadcasts from other apps do not reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(timerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(timerReceiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances onStart, so the receiver is registered exactly while the dialog is started.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(timerReceiver);
    }

    public int getSelectedMillis() {
        // Expects a checked button, which onCreateDialog always sets when SLEEP_MINUTES is not
        // empty. With no button checked, findViewById gets NO_ID and returns null.
        View checked = sleepTimeGroup.findViewById(sleepTimeGroup.getCheckedRadioButtonId());
        // The 90-minute button gives 90 * 60000 = 5,400,000 ms.
        return (Integer) checked.getTag() * 60000;
    }

    /**
     * The duration and the on state are saved before the broadcast: the player reads both.
     */
    public void startSleepTimer() {
        int millis = getSelectedMillis();
        settings.setSleepTimerMillis(millis);
        settings.setSleepTimerOn(true);
        // Shows the full duration at once, before the player's first report arrives.
        showRemaining(millis);
        // Sent last, so the player finds the new duration and the on flag already stored when it
        // starts.
        requireActivity().sendBroadcast(new Intent("action.welvabex.playings.INTENT_SLEEP_TIMER_START"));
    }

    public void showRemaining(int millis) {
        remainingText.setVisibility(View.VISIBLE);
        remainingText.setText("Closes in " + NumberUtils.formatTime(millis));
    }
}
