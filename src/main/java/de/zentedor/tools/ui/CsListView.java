/*
 * A ListView with only the constructor that layouts use, so it can be named in them.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The app's list view, placed by layouts. */
public class CsListView extends ListView {
    public CsListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
