/*
 * Starts the page a set of arguments describes, from any kind of context, using the intent of the
 * transaction those arguments build.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.screen.BaseFragment;

/**
 * Opens pages by their arguments.
 */
public final class Pages {
    private Pages() {}

    public static final void open(final BaseFragment.PageArgs<?> args, final Context context) {
        final Intent intent = args.createTransaction(context, null).getIntent();
        // The platform needs a new task to start an activity from a context that is not an
        // activity, such as the application context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
