/*
 * Keeps the application context rather than the one passed in, so a task holding it doesn't keep
 * an activity alive.
 */
package support;

import android.content.Context;

import app.core.DataSource;

/**
 * The environment a task runs in: the application context.
 */
public final class Environment implements DataSource {
    private final Context context;

    public Environment(final Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public final Context getContext() {
        return this.context;
    }
}
