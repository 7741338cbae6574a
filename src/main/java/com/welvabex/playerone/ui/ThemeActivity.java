/*
 * Theme picker that lists color schemes in a RecyclerView and previews a choice by recoloring the
 * toolbar and status bar at once. The chosen scheme is kept in currentTheme. It is written to
 * AppSettings only when the Done menu item is pressed, which also broadcasts a color-change intent
 * and closes the screen. Row height is one eighth of the screen height left after the status bar
 * and toolbar, computed before the adapter is built.
 */
package com.welvabex.playerone.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.playerone.R;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorScheme;
import unnamed.DisplayUtils;
import unnamed.ThemeAdapter;

/**
 * This is activity of chose theme app
 */
public class ThemeActivity extends AppCompatActivity {

    private AppSettings settings;
    /**
     * Scheme being previewed. It starts as the saved one and changes with each tap, but only
     * saveTheme persists it.
     */
    private ColorScheme currentTheme;
    private ArrayList<ColorScheme> themes;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    private int rowHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.theme_activity);

        // initialize action bar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow closes the screen without saving, discarding any previewed theme.
                finish();
            }
        });

        setTitle("Theme");

        settings = new AppSettings(this);
        currentTheme = settings.getColorScheme();

        // For example, a 1920 screen height minus a 72 status bar and a 168 toolbar leaves 1680,
        // giving rows of 210.
        rowHeight = computeContentHeight() / 8;

        // Themes must be loaded before the adapter is created, because the adapter receives this
        // list.
        loadThemes();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ThemeAdapter(this, rowHeight, themes);
        adapter.setOnThemeClickListener(new ThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(View view, int position) {
                getAdapter().setSelectedPosition(position);
                selectTheme(position);
            }
        });

        recyclerView.setAdapter(adapter);

        // The saved scheme's index selects its row and previews it. That index must be a valid
        // position in the themes list, or themes.get throws.
        adapter.setSelectedPosition(currentTheme.getIndex());
        selectTheme(currentTheme.getIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_theme, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            saveTheme();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadThemes() {
        themes = AppUtils.buildMenuItems();
    }

    private void saveTheme() {
        // Stores the previewed scheme; the broadcast below announces the change.
        settings.setColorScheme(currentTheme);

        Toast.makeText(this, "Change theme successfully", Toast.LENGTH_SHORT).show();
        sendBroadcast(new Intent("action.welvabex.playings.INTENT_CHANGE_COLOR_STYLE"));

    }

    public void selectTheme(int position) {
        // This only previews the scheme; nothing is saved until Done is pressed.
        currentTheme = themes.get(position);

        toolbar.setBackgroundColor(currentTheme.getPrimaryColor());

        applyStatusBarTheme(currentTheme);
    }

    private ThemeAdapter getAdapter() {
        return adapter;
    }

    // screen height minus the system and toolbar heights
    public int computeContentHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Starts from the full display height, then subtracts the status bar and toolbar heights.
        return size.y - AppUtils.getStatusBarHeight(this) - DisplayUtils.getToolbarHeight(this);
    }

    /**
     * Tints the system status bar with the theme color on Lollipop and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void applyStatusBarTheme(ColorScheme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getStatusBarColor());
        }

    }

}
