/*
 * Builds a horizontal row of equally weighted text segments, from the entries attribute or from
 * withItems and setItems, and keeps the selection in each segment's selected state rather than in
 * a field. A tap selects just that segment and reports its child index to the listener, always as
 * button down and by click. withSelection marks an inclusive range, getSelected returns the first
 * marked segment, and the saved instance state keeps only that first index. setEnabled passes the
 * state on to every segment, and new segments copy the current one.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments of which a range is selected; a tap selects one and tells the listener.
 */
public final class CsActionListSimple extends LinearLayout implements View.OnClickListener {
    public interface ActionListener {
        void onActionSelected(CsActionListSimple view, int index, boolean buttonDown, boolean byClick);
    }

    private ActionListener listener = null;

    public CsActionListSimple(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Reads the android entries array from the layout; without it the row starts empty.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        final CharSequence[] labels = a.getTextArray(0);
        a.recycle();
        if (labels != null) for (final CharSequence l : labels) addSegment(l);
    }

    /**
     * A null list is skipped, so callers need no check when a layout lacks the view.
     */
    public static final void attach(final ActionListener listener, final CsActionListSimple list) {
        if (list != null) list.setActionListener(listener);
    }

    public final void setActionListener(final ActionListener listener) {
        this.listener = listener;
    }

    private void addSegment(final CharSequence label) {
        final TextView v = new TextView(getContext());
        v.setText(label);
        v.setGravity(Gravity.CENTER);
        v.setEnabled(isEnabled());
        v.setOnClickListener(this);
        // Width 0 with weight 1 shares the row equally: three segments each get a third.
        addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** One segment per text id; null clears. */
    public final CsActionListSimple withItems(final int[] labelIds) {
        removeAllViews();
        if (labelIds != null) for (final int id : labelIds) addSegment(getContext().getText(id));
        return this;
    }

    /** Selects the segments from start to end. */
    public final CsActionListSimple withSelection(final int start, final int end) {
        // Both ends are inclusive and every other segment is cleared: withSelection(1, 2) on four
        // segments marks the second and third. Positions outside the children match nothing, so
        // (-1, -1) deselects all.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i >= start && i <= end);
        return this;
    }

    public final void setSelected(final int index) {
        withSelection(index, index);
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(enabled);
    }

    @Override
    public final void onClick(final View v) {
        // The index is the tapped view's position among the children, which follows the label
        // order.
        final int index = indexOfChild(v);
        setSelected(index);
        if (this.listener != null) this.listener.onActionSelected(this, index, true, true);
    }

    /** The index of the first selected segment, or -1. */
    public final int getSelected() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).isSelected()) return i;
        return -1;
    }

    /** One segment per text; null clears. */
    public final void setItems(final CharSequence[] labels) {
        removeAllViews();
        if (labels != null) for (final CharSequence l : labels) addSegment(l);
    }

    /** Keeps the selected segment across a recreation. */
    @Override
    protected final android.os.Parcelable onSaveInstanceState() {
        final android.os.Bundle state = new android.os.Bundle();
        state.putParcelable("view", super.onSaveInstanceState());
        // Only the first selected index is saved, so a range comes back as its first segment; -1
        // comes back with nothing selected.
        state.putInt("selected", getSelected());
        return state;
    }

    @Override
    protected final void onRestoreInstanceState(final android.os.Parcelable state) {
        // Unwraps the Bundle built by onSaveInstanceState: the parent's state first, then the
        // selection, which needs the segments to exist already.
        super.onRestoreInstanceState(((android.os.Bundle) state).getParcelable("view"));
        setSelected(((android.os.Bundle) state).getInt("selected"));
    }
}
