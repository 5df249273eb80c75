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
    private CsReflectedActivity<?> activity = null;

    final void attach(final CsReflectedActivity<?> activity) {
        this.activity = activity;
    }

    /** True when the page's own theme (getThemeSetup) is used. */
    protected boolean G0() {
        return false;
    }

    protected ThemeSetup getThemeSetup() {
        return ThemeSetup.b();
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

    public final BaseDialog getActivity() {
        return this.activity;
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    /** The values the page was started with. */
    public final Bundle2 getInputBundle() {
        return this.activity.Y();
    }

    public final void finish() {
        this.activity.finish();
    }

    public final void setContentLayout(final int layoutId) {
        this.activity.setContentView(layoutId);
    }

    /** Shows the layout as the page's content inside the subpage frame. */
    public final void setPageContent(final int layoutId) {
        setContentLayout(R.layout.ui_subpage);
        LayoutInflater.from(getContext()).inflate(layoutId, findView(R.id.subpage_layout), true);
    }

    @SuppressWarnings("unchecked")
    public final <V extends View> V findView(final int id) {
        return (V) this.activity.findViewById(id);
    }

    protected void onPauseItem() {}
}
