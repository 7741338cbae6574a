/*
 * Defines an abstract delegate for Activity or Dialog hosts. The abstract methods mirror window
 * and lifecycle calls, and both static create methods return an AppCompatDelegateImpl. A static
 * set of weak references, guarded by one shared lock, tracks active delegates. activate and
 * deactivate both go through removeDelegate, which also drops entries whose delegate has been
 * collected. Night modes start unspecified, and setTheme and onBaseContextAttached do nothing
 * unless overridden.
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
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {
    public abstract <T extends View> T findViewById(int id);
    public abstract void setTitle(CharSequence title);
    public abstract MenuInflater getMenuInflater();
    public abstract ActionBar getSupportActionBar();
    public abstract ActionBarDrawerToggle.Delegate getDrawerToggleDelegate();
    public abstract void onStart();
    public abstract void onConfigurationChanged(Configuration updatedConfig);
    public abstract void onCreate(Bundle savedInstanceState);
    public abstract void installViewFactory();
    public abstract void onStop();
    public abstract void onPostCreate(Bundle savedInstanceState);
    public abstract void onPostResume();
    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void onDestroy();
    public abstract boolean requestWindowFeature(int featureId);
    public abstract void setSupportActionBar(Toolbar toolbar);
    public abstract void invalidateOptionsMenu();
    public abstract void setContentViewId(int resId);
    public abstract void setContentView(View v);
    public abstract void setContentView(View v, ViewGroup.LayoutParams lp);
    public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

    /**
     * Monitor guarding every read and write of activeDelegates; Java monitors are reentrant, so
     * activate and deactivate can call removeDelegate while already holding it.
     */
    public static final Object lock = new Object();

    /**
     * Weak references let registered delegates be garbage collected without being deactivated;
     * cleared entries stay in the set until the next removeDelegate sweep.
     */
    public static final ArraySet<WeakReference<AppCompatDelegate>> activeDelegates = new ArraySet<>();

    public static int sDefaultNightMode = androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;

    public static AppCompatDelegate create(Dialog dialog, AppCompatCallback callback) {
        return new AppCompatDelegateImpl(dialog, callback);
    }

    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return new AppCompatDelegateImpl(activity, callback);
    }

    /**
     * The base implementation always reports unspecified, whatever sDefaultNightMode holds.
     */
    public int getLocalNightMode() {
        return androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
    }

    public void setTheme(int themeResId) {}

    /**
     * Removes the given delegate, and any delegate already garbage collected, from the active set.
     */
    public static void removeDelegate(AppCompatDelegate toRemove) {
        synchronized (lock) {
            final Iterator<WeakReference<AppCompatDelegate>> i = activeDelegates.iterator();
            while (i.hasNext()) {
                final AppCompatDelegate delegate = i.next().get();
                if (delegate == toRemove || delegate == null) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Runs the onBaseContextAttached hook, then returns the same context it was given, unwrapped.
     */
    public Context attachBaseContext2(Context context) {
        onBaseContextAttached(context);
        return context;
    }

    @Deprecated
    public void onBaseContextAttached(Context context) {}

    public static int getDefaultNightMode() {
        return sDefaultNightMode;
    }

    /**
     * Removing first keeps one entry per delegate: WeakReference does not override equals, so
     * adding a fresh reference for an already registered delegate would otherwise leave two
     * entries for it in the set.
     */
    public static void activate(AppCompatDelegate delegate) {
        synchronized (lock) {
            removeDelegate(delegate);
            activeDelegates.add(new WeakReference<>(delegate));
        }
    }

    public static void deactivate(AppCompatDelegate delegate) {
        synchronized (lock) {
            removeDelegate(delegate);
        }
    }
}
