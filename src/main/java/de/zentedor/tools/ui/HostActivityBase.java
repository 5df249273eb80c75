/*
 * Base for pages that host something and end with a result. A launch stores the callback's result
 * code in the intent, and onCreateItem makes it the activity's result at once. A page that ends
 * without choosing a code therefore still returns it, or RESULT_CANCELED when none was stored. The
 * base lifecycle hooks are final and forward to the Host hooks that subclasses override. Codes set
 * later through setResultCode or finishWithResult replace that default, and the resultCode field
 * remembers them for getResultCode.
 */
package de.zentedor.tools.ui;

import android.app.Activity;

import app.result.ResultCallback;
import app.util.Bundle2;

import core.StateBundle;
import core.Transaction;

import results.ActivityResultData;

import t8.TransitionSpec;

/**
 * A page item that hosts something else (a dialog) and ends with its result.
 */
public abstract class HostActivityBase extends ReflectedActivityBase {
    private static final String DEFAULT_RESULT = "host.result";

    /** Starts the host for a result; the callback's code is the result when it sets none. */
    static final void startFragmentForResult(final Activity context, final int requestCode, final Transaction transaction, final ResultCallback callback) {
        // Only a callback supplies a default; with a null callback the page starts with
        // RESULT_CANCELED.
        if (callback != null) transaction.put(DEFAULT_RESULT, callback.getResultCode());
        ActivityLauncher.attachCallback(transaction, callback);
        context.startActivityForResult(transaction.getIntent(), requestCode);
    }

    @Override
    protected final void onCreateItem(final Bundle2 savedInstanceState) {
        // This is set before onCreateHost runs, so even a host that finishes during creation
        // returns the default.
        getActivity().setResult(getActivity().getIntent().getIntExtra(DEFAULT_RESULT, Activity.RESULT_CANCELED));
        onCreateHost(savedInstanceState);
    }

    @Override
    protected final void onResumeItem() {
        onResumeHost();
    }

    @Override
    protected final boolean onBackPressed() {
        return onBackPressedHost();
    }

    @Override
    protected void onSaveState(final StateBundle state) {
        onSaveHost(state);
    }

    @Override
    protected final void onFinish() {
        onFinishHost();
    }

    @Override
    protected final void onDestroyItem() {
        onDestroyHost();
    }

    protected void onCreateHost(final Bundle2 state) {}

    protected void onResumeHost() {}

    /**
     * Back applies the closing transition and reports itself handled by returning true.
     */
    protected boolean onBackPressedHost() {
        return finishTransition();
    }

    protected void onSaveHost(final StateBundle state) {}

    protected void onFinishHost() {}

    protected void onDestroyHost() {}

    /** Sets the closing transition; true when set. */
    protected boolean finishTransition() {
        // Applies the spec from getTransition to the activity; subclasses change the animation by
        // overriding getTransition.
        getTransition().apply(getActivity());
        return true;
    }

    protected TransitionSpec getTransition() {
        return TransitionSpec.defaults();
    }

    public final void close() {
        // finish comes first, and the closing transition is applied after it.
        finish();
        finishTransition();
    }

    public final boolean isResultExpected() {
        // getCallingActivity is non-null only for a start made with startActivityForResult; a
        // plain start expects no result.
        return getActivity().getCallingActivity() != null;
    }

    public final void setResultAndFinish(final int resultCode, final ActivityResultData data) {
        // The launch's callback extras are copied into the data before it is handed to setResult.
        if (data != null) ActivityLauncher.returnCallbackExtras(getActivity(), data);
        getActivity().setResult(resultCode, data == null ? null : data.getIntent());
        finish();
    }

    private Integer resultCode = null;

    /** The result this page gives when it ends now. */
    public final int getResultCode() {
        // A code set on this page wins; otherwise the launch default is used, e.g. 0
        // (RESULT_CANCELED) when the launch had no callback.
        return this.resultCode != null ? this.resultCode : getActivity().getIntent().getIntExtra(DEFAULT_RESULT, Activity.RESULT_CANCELED);
    }

    public final void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
        getActivity().setResult(resultCode);
    }

    public final void closeWithResult(final int resultCode) {
        setResultCode(resultCode);
        close();
    }

    /** Ends with the result; the extras of the launch's callback go back with it. */
    public final void finishWithResult(final int resultCode, final ActivityResultData data) {
        // Null data is replaced by a new empty ActivityResultData, so the callback extras always
        // have an intent to travel back in.
        final ActivityResultData result = data == null ? ActivityResultData.create() : data;
        ActivityLauncher.returnCallbackExtras(getActivity(), result);
        // Remembered so that getResultCode reports this code after the page has ended.
        this.resultCode = resultCode;
        setResultAndFinish(resultCode, result);
    }

    /** Keeps the value across recreation under the key. */
    public final <T> T retain(final int key, final T value) {
        ((CsReflectedActivity<?>) getActivity()).getRetained().put(key, value);
        return value;
    }

    /**
     * Reads the activity's retained store that retain writes to; it returns Object, so the caller
     * casts to the type it stored.
     */
    public final Object getRetained(final int key) {
        return ((CsReflectedActivity<?>) getActivity()).getRetained().get(key);
    }

    /** True when the screen behind stays visible and the host draws nothing of its own. */
    public boolean isTranslucent() {
        return false;
    }

    /** Shows the text under a spinner while the host works; a translucent host shows nothing. */
    public final void setWaitMessage(final int resId) {
        // A translucent host keeps the screen behind visible, so no wait layout replaces it.
        if (isTranslucent()) return;
        // Replaces the whole content view, so whatever the host showed before is gone.
        setContentLayout(de.zentedor.rwc.connect.R.layout.host_wait);
        ((android.widget.TextView) findView(de.zentedor.rwc.connect.R.id.wait_message)).setText(resId);
    }
}
