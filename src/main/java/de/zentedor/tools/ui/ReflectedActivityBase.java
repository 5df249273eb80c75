/*
 * Base of a page object that lives inside a CsReflectedActivity rather than being an activity
 * itself. The activity calls attach with itself, then drives the page through the protected
 * lifecycle hooks. Every helper here forwards to that activity, so the page must be attached
 * before they are used. The page keeps its own closed flag alongside the activity's finishing and
 * destroyed states, and runOnUi uses these to drop work that arrives after the page has ended.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.util.Bundle2;

import de.zentedor.rwc.connect.R;

import core.StateBundle;

import q7.ValueSource;

import results.ActivityResultData;

import t8.ThemeSetup;

/**
 * A page that runs inside a CsReflectedActivity, which creates it by its class name and hands on
 * its lifecycle.
 */
public abstract class ReflectedActivityBase implements ValueSource {
    /**
     * Null until attach; every helper except isClosed and isAttached dereferences it and fails
     * before then.
     */
    private CsReflectedActivity<?> activity = null;

    final void attach(final CsReflectedActivity<?> activity) {
        this.activity = activity;
    }

    /** True when the page's own theme (getThemeSetup) is used. */
    protected boolean usesOwnTheme() {
        return false;
    }

    protected ThemeSetup getThemeSetup() {
        return ThemeSetup.defaults();
    }

    protected void onCreateItem(final Bundle2 savedInstanceState) {}

    protected void onStartItem() {}

    protected void onResumeItem() {}

    /** The page closes by back; true when it set its own closing transition. */
    protected boolean onBackPressed() {
        return false;
    }

    /** True when the result was handled. */
    protected boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        return false;
    }

    protected void onSaveState(final StateBundle state) {}

    protected void onFinish() {}

    protected void onDestroyItem() {}

    /**
     * The same object as getHostActivity, typed as BaseDialog.
     */
    public final BaseDialog getActivity() {
        return this.activity;
    }

    public final CsReflectedActivity<?> getHostActivity() {
        return this.activity;
    }

    @Override
    public final Context getContext() {
        // The hosting activity serves as the page's Context, so resources and theme are the
        // activity's.
        return this.activity;
    }

    public final String getString(final int resId) {
        return getContext().getString(resId);
    }

    /** The values the page was started with. */
    public final Bundle2 getInputBundle() {
        return this.activity.getInputBundle();
    }

    public final void finish() {
        this.activity.finish();
    }

    public final void setContentLayout(final int layoutId) {
        this.activity.setContentView(layoutId);
    }

    public final void setContentView(final View view) {
        this.activity.setContentView(view);
    }

    /** Shows the layout as the page's content inside the subpage frame. */
    public final void setPageContent(final int layoutId) {
        // The subpage frame first becomes the whole content; the page layout is then inflated into
        // its subpage_layout child and attached there.
        setContentLayout(R.layout.ui_subpage);
        LayoutInflater.from(getContext()).inflate(layoutId, findView(R.id.subpage_layout), true);
    }

    @SuppressWarnings("unchecked")
    public final <V extends View> V findView(final int id) {
        return (V) this.activity.findViewById(id);
    }

    protected void onPause() {}

    protected void onStopItem() {}
    /** The root of the page's content. */
    public final View getContentView() {
        // android.R.id.content is the frame holding whatever setContentLayout or setContentView
        // put in.
        return this.activity.findViewById(android.R.id.content);
    }

    /**
     * Tasks are kept by key, and registering under a key already in use replaces the old task.
     */
    private final java.util.Map<Integer, Object> tasks = new java.util.HashMap<>();
    /**
     * Set only by finishWithResult; other endings are caught by the activity's own finishing and
     * destroyed states.
     */
    private boolean closed = false;

    /** Keeps the page's task under the key while the page lives. */
    protected final <T> T registerTask(final int key, final T task) {
        this.tasks.put(key, task);
        return task;
    }

    /** Forgets the task under the key; its later results are not the page's. */
    protected final void unregisterTask(final int key) {
        this.tasks.remove(key);
    }

    /** The first view of the class in the page's content, or null. */
    public final <V extends View> V findLayout(final Class<V> type) {
        // The search starts at the window's decor view, so views outside the content frame can
        // match as well.
        return ViewUtils.findFirstOfType(this.activity.getWindow().getDecorView(), type, true);
    }

    public final core.ThreadSafeContext getThreadSafeContext() {
        return this.activity.getThreadSafeContext();
    }

    /** Runs the action on the main thread unless the page has closed by then. */
    public final void runOnUi(final Runnable action) {
        this.activity.runOnUiThread(() -> {
            // The check runs when the action executes rather than when it is posted, so a page
            // closed in between skips it.
            if (!isClosed()) action.run();
        });
    }

    /** True once the page has finished or its activity is gone. */
    public final boolean isClosed() {
        // A page with no activity counts as closed, so this check works before attach and after
        // detach.
        return this.closed || this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed();
    }

    /** True while the page is shown by its activity. */
    public final boolean isAttached() {
        // False once the activity shows a different page object, even while this one still refers
        // to the activity.
        return this.activity != null && !this.activity.isDestroyed() && this.activity.getItem() == this;
    }

    public final void setResult(final int resultCode) {
        this.activity.setResult(resultCode);
    }

    /** Finishes the page with the result code. */
    public final void finishWithResult(final int resultCode) {
        setResult(resultCode);
        // The page is marked closed before finishing, so runOnUi actions queued meanwhile are
        // dropped.
        this.closed = true;
        finish();
    }

    /** Sets the result code with the data (may be null) handed back to the caller. */
    public final void setResultData(final int resultCode, final ActivityResultData data) {
        // Null data sends the code with no intent.
        this.activity.setResult(resultCode, data == null ? null : data.getIntent());
    }

    /** The request code the option gives in this page's activity. */
    public final int getRequestCode(final core.ActivityOption option) {
        return option.getRequestCode(getActivity());
    }

    /** The layout mode (ViewGroup.LAYOUT_MODE_*) of the page's content frame. */
    public final void setLayoutMode(final int mode) {
        ((android.view.ViewGroup) getContentView()).setLayoutMode(mode);
    }

    /** True when the page was started for a result, to hand back a pick. */
    public final boolean isPickerMode() {
        // Uses the same test as HostActivityBase.isResultExpected: the calling activity is known
        // only for a start for result.
        return this.activity.getCallingActivity() != null;
    }

    /** The action bar's display options (ActionBar.DISPLAY_*); 0 shows a bare bar, without title or up. */
    public final void setDisplayMode(final int options) {
        // Without an action bar nothing happens.
        if (this.activity.getSupportActionBar() != null) this.activity.getSupportActionBar().setDisplayOptions(options);
    }
}
