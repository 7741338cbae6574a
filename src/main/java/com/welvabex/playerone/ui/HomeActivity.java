/*
 * Splash screen that resets session counters, applies the saved or default theme, then downloads a
 * JSON configuration on a background task and copies each recognized key into AppSettings. When
 * that task finishes, onPostExecute posts a message to uiHandler. The handler then either opens
 * MainActivity at once (auto-start equal to 1) or hides the spinner and reveals the start button
 * and tap-to-start. configTask, versionApp and launchOnTouch are shared by the background task,
 * the handler and the touch and click listeners. Starting a new fetch cancels any running one, and
 * onDestroy cancels the last one.
 */
package com.welvabex.playerone.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.playerone.MainActivity;
import com.welvabex.playerone.R;

import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorScheme;
import unnamed.HistoryLoadTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.ThemePresets;

/**
 * This is home page activity
 */
public class HomeActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Created in onCreate before fetchConfig runs, because both the background parser and the
     * handler read it through getSettings.
     */
    private AppSettings settings;
    /**
     * Stays false until the handler runs without auto-start, so taps on the main view before
     * loading ends do nothing.
     */
    private boolean launchOnTouch = false;
    private Button startButton;
    private ProgressBar progressBar;
    /**
     * Current config fetch, kept so a new fetch or onDestroy can cancel it.
     */
    private HistoryLoadTask configTask;
    /**
     * Filled from the response's versionApp key and handed to MainActivity as an extra. It stays
     * empty when the request fails or the key is absent.
     */
    private String versionApp = "";
    private View mainView;

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity
     * (the main thread), and its callback can change views.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            message.getData().getInt("message");

            // An auto-start value of 1 skips the button and opens the main screen as soon as
            // loading ends. Any other value waits for a click on the button or a tap on the main
            // view.
            if (getSettings().getAutoStart() == 1) {
                goToMain();
            } else {
                getProgressBar().setVisibility(View.GONE);
                getStartButton().setVisibility(View.VISIBLE);
                launchOnTouch = true;
            }
            return false;
        }

    });

    /**
     * Cancels any earlier fetch and swaps the start button for the spinner, then runs a task that
     * downloads and applies the configuration. The spinner stays until uiHandler handles the
     * task's completion message.
     */
    private void fetchConfig() {
        if (configTask != null) {
            configTask.cancel();
            configTask = null;
        }
        getStartButton().setVisibility(View.GONE);
        getProgressBar().setVisibility(View.VISIBLE);
        configTask = new HistoryLoadTask(this) {
            @Override
            public void doInBackground() {
                try {

                    // The request URL is the decoded text followed by this app's package name.
                    String url = AppUtils.decodeBase64Text("") + HomeActivity.this.getPackageName();
                    // This is a synchronous OkHttp call, which is allowed here only because
                    // doInBackground runs off the main thread. Network or body-reading failures
                    // fall to the outer catch and leave every setting untouched.
                    String responseJson = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()
                            .body().string();
                    // Only a non-empty body that contains the text packageName is parsed. Anything
                    // else is ignored, and the values already stored in settings remain.
                    if (!TextUtils.isEmpty(responseJson) && responseJson.contains("packageName")) {

                        JSONObject jsonObject = new JSONObject(responseJson);
                        // Each key is read in its own try block. A missing key, or a value of the
                        // wrong type (for example a non-numeric string passed to getInt), skips
                        // just that setting while the rest are still applied.
                        try {
                            versionApp = jsonObject.getString("versionApp");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setLarge(jsonObject.getInt("large"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getSettings().setYoutubeApiKey(jsonObject.getString("youtube_api_key"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setIsHD(jsonObject.getInt("isHD"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setIsParserOnlineGD(jsonObject.getInt("isParserOnlineGD"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setSmall(jsonObject.getInt("small"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setTag2(jsonObject.getString("tag2"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getSettings().setTag1(jsonObject.getString("tag1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setTag3(jsonObject.getInt("tag3"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getSettings().setTag4(jsonObject.getInt("tag4"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setTag5(jsonObject.getString("tag5"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setTag6(jsonObject.getInt("tag6"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            getSettings().setTag10(jsonObject.getInt("tag10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getSettings().setDeveloper(jsonObject.getString("developer"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getSettings().setTag9(jsonObject.getString("tag9"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Status 1 is posted whether or not the download succeeded, because doInBackground
                // swallows all exceptions. The handler therefore moves the screen on after every
                // fetch that reaches this point.
                notifyHandler(1);
            }
        };
        configTask.start();
    }

    // post a status message to the UI handler
    public void notifyHandler(int messageStatus) {
        // Wraps the status in a Bundle under the key message and queues it on uiHandler, so the UI
        // update runs on the handler's thread whichever thread calls this.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message", messageStatus);
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        settings = new AppSettings(this);
        // A primary color of 0 is treated as no saved theme, so the fourth preset is stored and
        // used as the default.
        if (settings.getColorScheme().getPrimaryColor() == 0) {
            settings.setColorScheme(ThemePresets.createTheme4());
        }

        // Session count and state are reset to 0 every time this screen is created.
        settings.setSessionCount(0);
        settings.setSessionState(0);

        ColorScheme theme = settings.getColorScheme();
        mainView = findViewById(R.id.view_main);
        // Touches anywhere on the main view go to onTouch, which starts the main screen only once
        // launchOnTouch is set.
        mainView.setOnTouchListener(this);
        mainView.setBackgroundColor(settings.getColorScheme().getPrimaryColor());

        progressBar = findViewById(R.id.progressBar);
        // SRC_IN recolors the spinner's drawable white while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_IN);

        startButton = findViewById(R.id.btn_start_app);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        applyStatusBarTheme(theme);
        // The fetch starts last, after the views it shows and hides have been looked up.
        fetchConfig();
    }

    @Override
    protected void onDestroy() {
        // A fetch that ends after the user has left must not open the main screen.
        if (configTask != null) {
            configTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Tints the system status bar with the theme color on Lollipop and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void applyStatusBarTheme(ColorScheme theme) {
        // The status bar color can only be set from Lollipop onward; older versions keep the
        // default bar. Translucency is cleared and system bar drawing is enabled, because
        // setStatusBarColor has no visible effect without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getStatusBarColor());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (launchOnTouch) {
            startMainActivity();
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }

    private void startMainActivity() {
        // Launches MainActivity with versionApp and then finishes this activity, so pressing back
        // on the main screen does not return here.
        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
        // pass version app
        intent.putExtra("strVersionApp", versionApp);
        startActivity(intent);
        finish();
    }

    private void goToMain() {
        // Both the auto-start path and the start button lead through here.
        startMainActivity();
    }

    private AppSettings getSettings() {
        return settings;
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private Button getStartButton() {
        return startButton;
    }

}
