/*
 * Runs one unit of work on a new plain thread and then posts its follow-up to the main looper. The
 * cancelled flag is checked only in that posted step, so cancel() never stops doInBackground; it
 * only skips onPostExecute.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A small background task: start() runs doInBackground() on a worker thread, then onPostExecute()
 * on the main thread, unless cancel() came first. The activity is kept for subclasses.
 */
public abstract class HistoryLoadTask {

    public final Activity activity;
    /**
     * Volatile so that a cancel() made on any thread is seen by the check in the posted
     * main-thread step.
     */
    public volatile boolean cancelled;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HistoryLoadTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void start() {
        // Each call starts a new thread, so calling start twice runs doInBackground twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute();
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
