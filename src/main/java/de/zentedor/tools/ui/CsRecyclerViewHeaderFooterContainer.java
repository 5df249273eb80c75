/*
 * A LinearLayout that stacks its children top to bottom; it only sets the vertical orientation, so
 * headers, list and footers appear in child order.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list with its header views above it and footer views below, laid out top to bottom.
 */
public final class CsRecyclerViewHeaderFooterContainer extends LinearLayout {
    public CsRecyclerViewHeaderFooterContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
