/*
 * Replaces the loading layout's progress bar with an inflated layout that holds the default
 * progress bar as its first child plus an optional description text. The description can be set
 * before or after that layout exists: setLoadingDescription stores the resource id, and
 * bindDescription applies the stored id once the text view is found.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zentedor.tools.ui.LoadingLayout;
import de.zentedor.tools.ui.ViewUtils;

import res.Strings;
import res.ViewIds;

public final class LoadingView extends LoadingLayout {
    private TextView descriptionView = null;
    /**
     * Remembered so a description set before createProgressBar runs is still applied when the text
     * view is bound.
     */
    private int descriptionRes = 0;

    public LoadingView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        finishInit(LoadingView.class);
    }

    private void bindDescription(View parent) {
        final TextView v = (TextView) parent.findViewById(ViewIds.tv_loading_description);
        descriptionView = v;

        if (v != null) {
            applyDescription(v, descriptionRes);
        }
    }

    /**
     * A non-zero id sets the text and shows it; 0 removes the view from layout (GONE) instead of
     * showing an empty line.
     */
    private static void applyDescription(TextView view, int textResId) {
        final int visibility;
        if (textResId != 0) {
            view.setText(textResId);
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        ViewUtils.setVisibility(view, visibility);
    }

    @Override
    protected final View createProgressBar() {
        // The default bar is created first so it can be returned when inflation yields nothing, or
        // inserted at index 0 of the inflated layout.
        final View fallback = super.createProgressBar();
        final View v = ViewUtils.inflate(getContext(), Strings.ui_subpage_loading);
        if (v == null) {
            return fallback;
        }

        // When the inflated root is not a ViewGroup, the default bar is not added and only the
        // inflated view is shown.
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).addView(fallback, 0);
        }

        bindDescription(v);
        return v;
    }

    public final void setLoadingDescription(int textResId) {
        descriptionRes = textResId;

        final TextView view = descriptionView;
        // Before createProgressBar has run, only the stored id changes; bindDescription applies it
        // later.
        if (view != null) {
            applyDescription(view, textResId);
        }
    }
}
