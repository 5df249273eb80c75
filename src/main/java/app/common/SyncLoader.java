/*
 * Saves a device's profile and then waits for the phone to have a network again, both on one
 * background thread, and reports to a listener on the main thread. Options set the length of the
 * wait and how often to poll; without options there is no wait. A Task runs only once. Calling
 * start after it has finished replays the stored outcome, so a listener set late still receives
 * it.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.session.SessionAccess;

/**
 * The sync after pairing: stores the device's profile, then waits until the phone is on a network
 * again; runs in the background and delivers on the main thread.
 */
public final class SyncLoader {
    private SyncLoader() {}

    public static final class Options {
        private final long timeout;
        /**
         * Poll interval in milliseconds, used unless withDefaults is called.
         */
        private long interval = 1000L;

        /** The wait for the network, in milliseconds. */
        public Options(final long timeout) {
            this.timeout = timeout;
        }

        /** Looks at the network every quarter second. */
        public final Options withDefaults() {
            // Replaces the one-second interval; the timeout stays as given.
            this.interval = 250L;
            return this;
        }
    }

    public static final class Task {
        public interface Listener {
            void onResult(Object data);

            void onError(Object error);
        }

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private Options options = null;
        private SessionAccess.Session.Device.Sync.Target target = null;
        private Listener listener = null;
        private boolean started = false;
        private boolean done = false;
        private Object result = null;
        private Object error = null;

        public Task(final Context context) {
            // Keeps only the application context, so the background thread holds no activity.
            this.context = context.getApplicationContext();
        }

        public final Task setOptions(final Options options) {
            this.options = options;
            return this;
        }

        public final Task setTarget(final SessionAccess.Session.Device.Sync.Target target) {
            this.target = target;
            return this;
        }

        public final void setListener(final Listener listener) {
            this.listener = listener;
        }

        /** Runs once; a finished task gives its outcome to the listener again. */
        public final void start() {
            // A start while the thread is still running does nothing; the outcome is delivered
            // when the thread finishes.
            if (this.done) deliver();
            else if (!this.started) {
                this.started = true;
                new Thread(this::run).start();
            }
        }

        private void run() {
            // The save finishes before the network wait begins; with no target nothing is saved
            // and the result is null.
            final Object outcome = this.target == null ? null : this.target.save(this.context);
            final boolean online = this.options == null || waitForNetwork();
            // Posting to the main looper sets the outcome fields and calls the listener on the
            // main thread.
            this.handler.post(() -> {
                this.done = true;
                this.result = outcome;
                // On a timeout the save's outcome is still kept, but deliver reports the error
                // instead of the result.
                this.error = online ? null : "no network";
                deliver();
            });
        }

        @SuppressWarnings("deprecation")
        private boolean waitForNetwork() {
            final ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final long end = SystemClock.elapsedRealtime() + this.options.timeout;
            while (true) {
                final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) return true;
                // Example: a timeout of 5000 with an interval of 250 gives about 21 checks; a
                // check at or after the deadline that still finds no connection returns false.
                // With no connectivity service the task simply waits out the timeout.
                if (SystemClock.elapsedRealtime() >= end) return false;
                SystemClock.sleep(this.options.interval);
            }
        }

        private void deliver() {
            if (this.listener == null) return;
            if (this.error != null) this.listener.onError(this.error);
            else this.listener.onResult(this.result);
        }
    }
}
