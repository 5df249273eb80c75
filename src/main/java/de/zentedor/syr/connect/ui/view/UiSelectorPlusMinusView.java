/*
 * Shows a plus and a minus button in a LinearLayout whose gravity comes from an XML attribute, and
 * reports each click to an OnPlusMinusClickListener with a flag telling which button was pressed.
 * The listener is either set directly or named by a resource id attribute. In the second case, the
 * first click searches the view's ancestors for a view with that id that implements the listener
 * interface. That lookup runs at most once, because the stored id is cleared afterwards.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import listener.OnPlusMinusClickListener;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import res.Strings;
import res.Styleables;
import res.ViewIds;

public final class UiSelectorPlusMinusView extends CsLayoutView
        implements android.view.View.OnClickListener {
    private static final int[] styleAttrs = Styleables.PLUS_MINUS_ATTRS;

    private View minusView = null;
    private View plusView = null;
    private OnPlusMinusClickListener plusMinusListener = null;
    /**
     * Resource id of a view to use as the listener; 0 means none configured or already looked up.
     */
    private int listenerId = 0;

    public UiSelectorPlusMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(readViewStyledArray(attrs, styleAttrs));
    }

    private void applyAttributes(TypedArray a) {
        // Used when the attribute array is null or has no gravity value.
        int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        if (a != null) {
            try {
                listenerId = a
                        .getResourceId(Styleables.PLUS_MINUS_LISTENER_ID, listenerId);
                gravity = a.getInt(Styleables.PLUS_MINUS_GRAVITY, gravity);
            } finally {
                a.recycle();
            }
        }

        // The cast assumes the inflated layout's root is a LinearLayout.
        final LinearLayout v = (LinearLayout) getViewGroup();
        if (v != null) {
            v.setGravity(gravity);
        }

        plusView = findChildView(ViewIds.btn_plus);
        minusView = findChildView(ViewIds.btn_minus);

        ViewUtils.setClickListeners(this, plusView, minusView);
    }

    /**
     * Walks up the parent chain and calls findViewById on each ancestor View, which searches that
     * ancestor's whole subtree. The match can therefore be a sibling or cousin, taken from the
     * nearest ancestor whose subtree contains the id. An id of 0 returns null at once.
     */
    private View findAncestorViewById(final int id) {
        if (id == 0) {
            return null;
        }

        View v = null;
        ViewParent p = getParent();

        while (v == null && p != null) {

            if (p instanceof View) {
                v = ((View) p).findViewById(id);
            }

            if (v == null) {
                p = p.getParent();
            }
        }
        return v;
    }

    @Override
    protected final boolean shouldApplyDefaultStyle() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return Strings.ui_selector_plus_minus;
    }

    @Override
    public final void onClick(View v) {
        if (v == null) {
            return;
        }

        final boolean isPlus;

        if (v == plusView) {
            isPlus = true;
        } else if (v == minusView) {
            isPlus = false;
        } else {
            return;
        }

        // Resolved at click time rather than in the constructor, so the view is already attached
        // to its parents when the search runs.
        resolveListener();

        if (plusMinusListener != null) {
            plusMinusListener.onPlusMinusClick(this, isPlus);
        }
    }

    /** Looks up the listener view configured by attribute id once, on first click. */
    private void resolveListener() {
        if (plusMinusListener == null && listenerId != 0) {

            final View view = findAncestorViewById(listenerId);
            // Cleared even when nothing is found, e.g. a missing id or a view that does not
            // implement the interface, so a failed lookup is never repeated on later clicks.
            listenerId = 0;

            if (view instanceof OnPlusMinusClickListener) {
                plusMinusListener = (OnPlusMinusClickListener) view;
            }
        }
    }

    /**
     * Because resolveListener only runs while the field is null, setting a listener here also
     * suppresses the id-based lookup.
     */
    public final void setOnPlusMinusClickListener(OnPlusMinusClickListener listener) {
        this.plusMinusListener = listener;
    }
}
