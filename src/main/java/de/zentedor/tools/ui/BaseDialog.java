/*
 * Base activity for the app's pages. onCreate applies the theme before super.onCreate, then calls
 * onCreatePage with the saved state wrapped in Bundle2, then the enter transition; finish runs the
 * exit transition after super.finish. Results go first to the registered ActivityResultHandlers,
 * stopping at the first that returns true, and only otherwise reach handleActivityResult. Two
 * permission paths share onRequestPermissionsResult: startWithPermissions launches a pending
 * Transaction once everything is granted, and requestPermissionsForResult turns the answer into a
 * result code.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Bundle2;

import core.ThreadSafeContext;
import core.Transaction;

import results.ActivityResultData;

import t8.ThemeSetup;

/**
 * The app's base activity: its theme (getThemeSetup), creation (onCreatePage), results
 * (handleActivityResult) and its enter (applyEnterTransition) and exit (applyExitTransition)
 * transitions.
 */
public abstract class BaseDialog extends AppCompatActivity {
    /**
     * Built on the first call to getThreadSafeContext, then reused.
     */
    private ThreadSafeContext threadSafeContext = null;

    /** Starts the described activity; outside an activity in a new task. */
    public static final void start(final Context context, final Transaction transaction) {
        final Intent intent = transaction.getIntent();
        // A context that is not an activity can only start an activity in a new task; the flag
        // stays on the transaction's own intent if it is reused.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final Transaction createTransaction(final Context context, final Class<? extends Activity> target) {
        return new Transaction(context, target);
    }

    /** The view with the id inside the parent, or null. */
    public static final View findView(final View parent, final int id) {
        // A null parent gives null instead of throwing.
        return parent == null ? null : parent.findViewById(id);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final ThemeSetup theme = getThemeSetup();
        // The theme must be set before super.onCreate; a null ThemeSetup keeps the theme the
        // activity already has.
        if (theme != null) setTheme(theme.getStyleRes());
        super.onCreate(savedInstanceState);
        // A first start passes null, which lets onCreatePage tell it apart from a recreation.
        onCreatePage(savedInstanceState == null ? null : new Bundle2(savedInstanceState));
        applyEnterTransition();
    }

    /** Builds the page; the state is null on a first start. */
    protected void onCreatePage(final Bundle2 savedInstanceState) {}

    protected ThemeSetup getThemeSetup() {
        return ThemeSetup.defaults();
    }

    /** Enter transition. */
    protected void applyEnterTransition() {}

    /** Exit transition. */
    protected void applyExitTransition() {}

    @Override
    public void finish() {
        super.finish();
        applyExitTransition();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handlers run in the order they were added; the first that returns true ends the
        // dispatch, and handleActivityResult is then not called.
        for (final results.ActivityResultHandler handler : this.resultHandlers)
            if (handler.onActivityResult(this, requestCode, resultCode, ActivityResultData.of(data))) return;
        handleActivityResult(requestCode, resultCode, ActivityResultData.of(data));
    }

    /** True when the result was handled. */
    protected boolean handleActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        return false;
    }

    /** The values this activity was started with. */
    public final Bundle2 getInputBundle() {
        return new Bundle2(getIntent().getExtras());
    }

    public final ThreadSafeContext getThreadSafeContext() {
        if (this.threadSafeContext == null) this.threadSafeContext = new ThreadSafeContext(this);
        return this.threadSafeContext;
    }

    /**
     * Pending launch of startWithPermissions, consumed by onRequestPermissionsResult.
     */
    private Transaction permissionLaunch = null;
    private app.result.ResultCallback permissionCallback = null;

    /** Starts the page for a result once the permissions are granted. */
    final void startWithPermissions(final Transaction transaction, final int requestCode, final app.result.ResultCallback callback, final String[] permissions) {
        // Stored before asking, so the answer's callback can find the launch; the same requestCode
        // later serves as the launch's result code.
        this.permissionLaunch = transaction;
        this.permissionCallback = callback;
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both pending markers are read and reset before acting, so a later permission answer not
        // started by these methods is ignored.
        final Transaction transaction = this.permissionLaunch;
        final boolean answer = this.permissionAnswer;
        this.permissionLaunch = null;
        this.permissionAnswer = false;
        // Neither path is pending, for example when permissions were requested in some other way.
        if (transaction == null && !answer) return;
        // An empty grantResults, as when the request is interrupted, counts as not granted.
        boolean granted = grantResults.length > 0;
        // One denial is enough to make granted false.
        for (final int result : grantResults) granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        // With all granted and a launch pending, the page is started under the same request code.
        // Otherwise the answer becomes a null-data result: a denied launch reports
        // RESULT_CANCELED, and requestPermissionsForResult reports RESULT_OK only when everything
        // was granted.
        if (granted && transaction != null) HostActivityBase.startFragmentForResult(this, requestCode, transaction, this.permissionCallback);
        else handleActivityResult(requestCode, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    private final java.util.List<results.ActivityResultHandler> resultHandlers = new java.util.ArrayList<>();

    /** The handler gets this activity's results before the activity; once only. */
    public final void addResultHandler(final results.ActivityResultHandler handler) {
        // contains uses equals, so a handler equal to one already added is ignored.
        if (!this.resultHandlers.contains(handler)) this.resultHandlers.add(handler);
    }

    private final java.util.List<core.Stoppable.OnStopListener> stopListeners = new java.util.ArrayList<>();

    /** The listener hears each stop of this activity; once only. */
    public final void addOnStopListener(final core.Stoppable.OnStopListener listener) {
        // contains uses equals, so a listener equal to one already added is ignored.
        if (!this.stopListeners.contains(listener)) this.stopListeners.add(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Loops over a copy, so a listener may add listeners during onStop without a
        // ConcurrentModificationException.
        for (final core.Stoppable.OnStopListener listener : new java.util.ArrayList<>(this.stopListeners)) listener.onStop(this);
    }

    /**
     * Set by requestPermissionsForResult and cleared by onRequestPermissionsResult.
     */
    private boolean permissionAnswer = false;

    /** Asks for the permissions; the answer comes back as a result under the code, OK when all are granted. */
    final void requestPermissionsForResult(final String[] permissions, final int requestCode) {
        // The marker is set before asking, so onRequestPermissionsResult reports the answer
        // through handleActivityResult.
        this.permissionAnswer = true;
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
