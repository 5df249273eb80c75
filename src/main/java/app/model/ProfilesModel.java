/*
 * Keeps a connection's chosen send option and send time in memory, and runs a subclass's device
 * synchronization on a background thread. synchronize marks the model busy and calls onSynchronize
 * off the main thread. It then clears the flag and runs the callback on the main thread. Setters
 * return true only on a valid change.
 */
package app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.action.Model;
import app.wheel.OptionItem;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The profiles of a connection: when the device sends (option and time of day) and their synchronization.
 */
public abstract class ProfilesModel implements Model {
    private final String[] sendOptions;
    private int sendOption = 0, hour = 0, minute = 0;
    /**
     * Volatile because the main thread reads it while the worker runs; it is set before the thread
     * starts and cleared only on the main thread.
     */
    private volatile boolean syncing = false;
    private Runnable onSynchronized = null;

    protected ProfilesModel(final String[] sendOptions) {
        this.sendOptions = sendOptions;
    }

    /** Synchronizes the profiles with the device; runs in the background. */
    protected abstract void onSynchronize() throws Exception;

    public final OptionItem getSendOptions() {
        final OptionItem item = new OptionItem().setItems(this.sendOptions);
        // Preselects the stored option, 0 until setSendOption changes it.
        item.select(this.sendOption);
        return item;
    }

    public final String getSendText(final Context context) {
        return this.sendOptions[this.sendOption];
    }

    public final boolean setSendOption(final int option) {
        if (option < 0 || option >= this.sendOptions.length || option == this.sendOption) return false;
        this.sendOption = option;
        return true;
    }

    /** Today at the send time. */
    public final Date getSendTime() {
        // Keeps today's date and replaces the time of day; e.g. hour 7, minute 5 gives today at
        // 07:05:00.000.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, this.hour);
        c.set(Calendar.MINUTE, this.minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public final String getSendTimeText(final Context context) {
        // Locale.US keeps ASCII digits; e.g. 7 and 5 give "07:05".
        return String.format(Locale.US, "%02d:%02d", this.hour, this.minute);
    }

    public final boolean setSendTime(final int hour, final int minute) {
        // Accepts 0 to 23 and 0 to 59 only; e.g. 24:00 is rejected and the old time stays.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || (hour == this.hour && minute == this.minute)) return false;
        this.hour = hour;
        this.minute = minute;
        return true;
    }

    public final boolean isSyncing() {
        return this.syncing;
    }

    /** Runs on the main thread when a synchronization ends. */
    public final void setOnSynchronized(final Runnable onSynchronized) {
        this.onSynchronized = onSynchronized;
    }

    /** Starts a synchronization in the background; false while one runs. It ends on the main thread. */
    public final boolean synchronize() {
        if (this.syncing) return false;
        this.syncing = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                onSynchronize();
            } catch (final Exception e) {
                // A failure is only logged, so the flag is still cleared and the callback still
                // runs.
                core.Log.warn(this, "synchronize failed: " + e);
            }
            main.post(() -> {
                this.syncing = false;
                if (this.onSynchronized != null) this.onSynchronized.run();
            });
        }).start();
        return true;
    }
}
