/*
 * A ContextWrapper over the application context, falling back to the given context when
 * getApplicationContext returns null.
 */
package core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context, safe to hold and use off the UI thread.
 */
public final class ThreadSafeContext extends ContextWrapper {
    public ThreadSafeContext(final Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
