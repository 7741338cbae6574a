/*
 * A Handler on the main Looper whose owner is read through getOwner when a message is handled, and
 * must be checked for null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that keeps its owner only weakly, so a pending message does not keep the
 * owner alive. getOwner() returns null once the owner is gone.
 */
public class WeakHandler<T> extends Handler {

    public final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        // Taking the main Looper explicitly means a handler built on any thread still handles
        // messages on the main thread.
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    public T getOwner() {
        return ownerRef.get();
    }
}
