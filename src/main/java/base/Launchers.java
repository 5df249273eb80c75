/*
 * Holds Launcher, whose subclasses supply build; start hands the built Transaction and the context
 * to BaseDialog.start, calling build anew each time.
 */
package base;

import android.content.Context;

import core.Transaction;
import de.zentedor.tools.ui.BaseDialog;

/**
 * Describe a page to start.
 */
public final class Launchers {
    private Launchers() {}

    /** Builds the intent of its page and starts it. */
    public abstract static class Launcher {
        public abstract Transaction build(Context context);

        public final void start(final Context context) {
            BaseDialog.start(context, build(context));
        }
    }
}
