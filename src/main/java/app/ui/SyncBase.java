/*
 * Base of a sync page. The launch transaction carries the sync target and a default-sync flag,
 * which onCreateHost reads back before asking the subclass for its layout. A SyncLoader task
 * holding the target is kept under TASK_KEY through retain, so after recreation the same task is
 * recovered instead of rebuilt. onStartItem then hands the flag to the subclass's startSync.
 */
package app.ui;

import android.content.Context;

import app.common.SyncLoader;
import app.session.SessionAccess;
import app.util.Bundle2;

import core.Transaction;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.HostActivityBase;

/**
 * A sync page: shows its layout, stores the synced device's profile in a task kept across
 * recreation, and starts the sync when it shows.
 */
abstract class SyncBase extends HostActivityBase {
    private static final int TARGET_KEY = R.id.key_sync_target;
    private static final int DEFAULT_KEY = R.id.key_sync_default;
    private static final int TASK_KEY = R.id.key_sync_task;

    SyncLoader.Task task = null;
    private SessionAccess.Session.Device.Sync.Target target = null;
    private boolean defaultSync = false;

    static final Transaction buildTransaction(final Context context, final SessionAccess.Session.Device.Sync.Target target, final boolean defaultSync) {
        return new Transaction(context, CsReflectedActivity.SimpleActivity.class).putParcelable(TARGET_KEY, target).putBoolean(DEFAULT_KEY, defaultSync);
    }

    @Override
    protected void onCreateHost(final Bundle2 savedState) {
        final Bundle2 input = getInputBundle();
        this.target = input.getParcelable(TARGET_KEY);
        this.defaultSync = input.getBoolean(DEFAULT_KEY, false);
        // Only a restore looks up the kept task. On a fresh start task stays null until createTask
        // runs, so setupLayout and startSync cannot rely on it.
        if (savedState != null) this.task = (SyncLoader.Task) getRetained(TASK_KEY);
        setupLayout();
    }

    /** The task that stores the target. */
    final void createTask() {
        // Keeps the new task for recovery and replaces any earlier one in this field. Call it
        // after onCreateHost, since the target is read there.
        this.task = retain(TASK_KEY, new SyncLoader.Task(getContext()).setTarget(this.target));
    }

    @Override
    protected void onStartItem() {
        startSync(this.defaultSync);
    }

    abstract void setupLayout();

    abstract void startSync(boolean defaultSync);
}
