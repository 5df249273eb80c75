/*
 * Shows a row of previous and next image buttons around a text label. The label text comes from an
 * XML attribute, with a preview string in the layout editor, and the two icons come from the
 * session's header config (its back and next-page icons). Clicks on the buttons are forwarded to
 * an OnSelectionClickListener, and this view registers itself as the buttons' click handler only
 * while such a listener is set. Static helpers bind one listener to several instances and skip
 * null ones.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.session.SessionAccess;

import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import core.Log;

import res.Ids;
import res.Strings;
import res.Styleables;
import res.ViewIds;

public final class UiSelectionPreviousNextView extends CsLayoutView implements View.OnClickListener {
    private static final int[] attrs = Styleables.PREVIOUS_NEXT_ATTRS;

    private CsImageView previousView = null;
    private CsImageView nextView = null;
    private TextView textView = null;
    private OnSelectionClickListener listener = null;

    public UiSelectionPreviousNextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(readViewStyledArray(attrs, UiSelectionPreviousNextView.attrs));
    }

    /**
     * Only the attribute indices actually present are visited; the text attribute is read and any
     * other index is just logged when logging is enabled. The array is recycled in finally, so it
     * is released even if reading throws.
     */
    private void applyAttributes(TypedArray ta) {
        String text = null;

        if (ta != null) {

            try {
                final int count = ta.getIndexCount();
                for (int i = 0; i < count; ++i) {
                    final int index = ta.getIndex(i);

                    if (index == Styleables.PREVIOUS_NEXT_TEXT) {
                        text = ta.getString(index);
                    } else {
                        if (Log.enabled)
                            Log.debug(this, "Unhandled Index: " + index);
                    }
                }
            } finally {
                ta.recycle();
            }
        }

        // Editor preview only: at runtime a missing attribute leaves the text null.
        if (text == null && isInEditMode()) {
            text = getResourceString(Ids.preview_selection_text);
        }

        previousView = (CsImageView) findChildView(ViewIds.iv_previous);
        // Back and next-page icons from the header config are reused so these arrows match the
        // header's arrows.
        ViewUtils.setImageResource(previousView, SessionAccess.getHeaderConfig(this).getBackIcon());

        nextView = (CsImageView) findChildView(ViewIds.iv_next);
        ViewUtils.setImageResource(nextView, SessionAccess.getHeaderConfig(this).getNextPageIcon());

        textView = (TextView) findChildView(ViewIds.tv_selection);
        ViewUtils.setText(textView, text);
    }

    public static final void bindListener(OnSelectionClickListener li,
            UiSelectionPreviousNextView pn) {
        if (pn != null) {
            pn.setOnSelectionClickListener(li);
        }
    }

    /**
     * The first instance is separate from the varargs, so at least one argument is always given;
     * nulls anywhere are skipped.
     */
    public static final void bindListeners(OnSelectionClickListener li,
            UiSelectionPreviousNextView pn, UiSelectionPreviousNextView... pns) {
        bindListener(li, pn);
        bindListenersArray(li, pns);
    }

    public static final void bindListenersArray(OnSelectionClickListener li,
            UiSelectionPreviousNextView[] pns) {
        if (pns != null) {
            for (UiSelectionPreviousNextView item : pns) {
                if (item != null) {
                    item.setOnSelectionClickListener(li);
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return Strings.ui_selection_previous_next;
    }

    @Override
    public final void onClick(View v) {
        // Clicks arriving without a listener, or from any view other than the two buttons, are
        // ignored.
        if (v != null) {

            final OnSelectionClickListener li = listener;
            if (li != null) {
                if (v == previousView) {
                    li.onPreviousClick(this);
                } else if (v == nextView) {
                    li.onNextClick(this);
                }
            }
        }
    }

    public final void setNextEnabled(boolean enabled) {
        ViewUtils.setEnabled(enabled, nextView);
    }

    public final void setOnSelectionClickListener(final OnSelectionClickListener l) {
        listener = l;

        // A non-null listener makes this view the buttons' click handler; a null listener passes
        // null to the buttons instead.
        final OnClickListener listener = (l == null ? null : this);
        ViewUtils.setClickListeners(listener, nextView, previousView);
    }

    public final void setPreviousEnabled(boolean enabled) {
        ViewUtils.setEnabled(enabled, previousView);
    }

    public final void setText(int resId) {
        ViewUtils.setTextRes(textView, resId);
    }

    public final void setText(String text) {
        ViewUtils.setText(textView, text);
    }

    public interface OnSelectionClickListener {
        public void onNextClick(UiSelectionPreviousNextView v);

        public void onPreviousClick(UiSelectionPreviousNextView v);
    }
}
