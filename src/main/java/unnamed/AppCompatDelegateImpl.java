/*
 * Adapts the app's AppCompatDelegate type to the androidx one. Each constructor builds an androidx
 * delegate for the given activity or dialog, and every override forwards to it with the same
 * arguments and returns its result unchanged. The only logic of its own is in onCreate and
 * onDestroy, which wrap the androidx calls in activate and deactivate. setContentViewId is the one
 * method whose name differs; it maps to setContentView with a layout id.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.widget.Toolbar;

/**
 * The delegate that AppCompatDelegate's factories return: every call is handed on to the
 * androidx delegate made for the same activity or dialog. It is active from onCreate to onDestroy.
 */
public class AppCompatDelegateImpl extends AppCompatDelegate {

    /**
     * Created once in the constructor and never replaced, so every call made for the host reaches
     * the same androidx delegate.
     */
    public final androidx.appcompat.app.AppCompatDelegate delegate;

    public AppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        // The callback goes straight to androidx; this class keeps no reference of its own to the
        // callback or to the activity.
        delegate = androidx.appcompat.app.AppCompatDelegate.create(activity, callback);
    }

    public AppCompatDelegateImpl(Dialog dialog, AppCompatCallback callback) {
        delegate = androidx.appcompat.app.AppCompatDelegate.create(dialog, callback);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return delegate.findViewById(id);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    @Override
    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return delegate.getDrawerToggleDelegate();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration updatedConfig) {
        delegate.onConfigurationChanged(updatedConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate is activated only after the androidx delegate has run its own onCreate, so
        // activation never comes before the wrapped delegate is set up.
        delegate.onCreate(savedInstanceState);
        activate(this);
    }

    @Override
    public void installViewFactory() {
        delegate.installViewFactory();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        delegate.onPostResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Runs in the reverse order of onCreate: the delegate is deactivated first, then the
        // androidx delegate is torn down.
        deactivate(this);
        delegate.onDestroy();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return delegate.requestWindowFeature(featureId);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    @Override
    public void invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu();
    }

    @Override
    public void setContentViewId(int resId) {
        delegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v) {
        delegate.setContentView(v);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.addContentView(v, lp);
    }

    @Override
    public int getLocalNightMode() {
        return delegate.getLocalNightMode();
    }

    @Override
    public void setTheme(int themeResId) {
        delegate.setTheme(themeResId);
    }

    @Override
    public Context attachBaseContext2(Context context) {
        return delegate.attachBaseContext2(context);
    }
}
