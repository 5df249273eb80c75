/*
 * Page layout on a white background that provides a HeaderView and a LoadingView as header and
 * loading parts and no content view of its own. The header starts with its next-page area hidden.
 * The two setters turn that area on as an icon or a text and attach the click listener that
 * receives next-page taps.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsPageLayout;

public final class UiSubpageLayout extends CsPageLayout<HeaderView, View, LoadingView> {
    public UiSubpageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    private void initBackground() {
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected final View createContentView(Context context) {
        return null;
    }

    @Override
    protected final LoadingView createLoadingView(Context context) {
        return new LoadingView(context);
    }

    @Override
    protected final HeaderView createHeaderView(Context context) {
        final HeaderView view = new HeaderView(context);
        // Starts hidden so pages that never call a next-page setter show no empty next-page area.
        view.hideNextPage();
        return view;
    }

    /**
     * The listener is attached before the icon is shown; resId 0 hides the next-page area again
     * while keeping the listener.
     */
    public final void setNextPageIcon(int resId, HeaderView.OnNextPageClickListener listener) {
        final HeaderView view = getHeaderView();
        if (view != null) {
            view.setOnNextPageClickListener(listener);
            view.setIvNextPage(resId);
        }
    }

    /**
     * Text variant of setNextPageIcon; showing the text hides any icon set earlier.
     */
    public final void setNextPageText(int resId, HeaderView.OnNextPageClickListener l) {
        final HeaderView view = getHeaderView();
        if (view != null) {
            view.setOnNextPageClickListener(l);
            view.setTvNextPage(resId);
        }
    }
}
