/*
 * Lets a page's state build, for a given context, the transaction that starts that page.
 */
package app.data;

import android.content.Context;

import core.Transaction;

/**
 * Starting a page from its state.
 */
public final class Launcher {
    private Launcher() {}

    /** A page state that builds the intent starting its page. */
    public static abstract class Base {
        public abstract Transaction createTransaction(Context context);
    }
}
