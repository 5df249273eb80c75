/*
 * A vertical frame that builds itself in its constructor from three factory methods: an optional
 * header, a loading view that takes all remaining height, and optional content. Once the loading
 * view exists, every addView call, including those from inflation, is redirected into it, so the
 * loading view holds the page content. load and setLoading are passed straight to it.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import loading.Loader;

/**
 * A page's frame: its header on top and below it the loading view, which holds the page's
 * content. Views added to the frame, from its layout or in code, become that content.
 */
public abstract class CsPageLayout<H extends View, C extends View, L extends LoadingLayout> extends LinearLayout {
    private H headerView = null;
    private L loadingView = null;

    protected CsPageLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.headerView = createHeaderView(context);
        // super.addView bypasses the redirect, so the header always sits in the frame itself,
        // above the loading view.
        if (this.headerView != null) super.addView(this.headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final L loading = createLoadingView(context);
        // Height 0 with weight 1 lets the loading view fill what the header leaves; the field is
        // set only after this add, so this child too goes to the frame itself.
        super.addView(loading, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        this.loadingView = loading;
        final C content = createContentView(context);
        // Goes through the overridden addView and so lands inside the loading view.
        if (content != null) addView(content);
    }

    /**
     * Called from the constructor, before subclass fields are set; null means no header.
     */
    protected abstract H createHeaderView(Context context);

    protected abstract C createContentView(Context context);

    protected abstract L createLoadingView(Context context);

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // Before the loading view exists, children go to the frame itself; afterwards they go into
        // the loading view at the given index.
        if (this.loadingView == null) super.addView(child, index, params);
        else this.loadingView.addView(child, index, params);
    }

    public final H getHeaderView() {
        return this.headerView;
    }

    /** Shows the progress until the task has loaded the content. */
    public final <R> void load(final Loader.Task<?, ?, R, ?> task, final LoadingLayout.ViewLoadingCallback<R> callback) {
        this.loadingView.load(task, callback);
    }

    public final void setLoading(final boolean loading) {
        this.loadingView.setLoading(loading);
    }

    /** The frame that holds the page's content. */
    public final View getContentView() {
        return this.loadingView;
    }
}
