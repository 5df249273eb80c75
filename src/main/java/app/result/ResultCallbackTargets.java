/*
 * Starts a page from its arguments. Both methods build the page's intent through createTransaction
 * and start it for a result under the given request code; launch passes no callback, so the page
 * starts without preset result values.
 */
package app.result;

import android.app.Activity;

import app.screen.BaseFragment;

/**
 * Starts pages of page arguments.
 */
public final class ResultCallbackTargets {
    private ResultCallbackTargets() {}

    public static final void launch(final BaseFragment.PageArgs<?> args, final Activity context, final int requestCode) {
        context.startActivityForResult(args.createTransaction(context, null).getIntent(), requestCode);
    }

    /** The callback's values and code are the page's result until it sets one. */
    public static final void launchForResult(final BaseFragment.PageArgs<?> args, final Activity context, final int requestCode, final ResultCallback callback) {
        context.startActivityForResult(args.createTransaction(context, callback).getIntent(), requestCode);
    }
}
