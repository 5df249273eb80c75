/*
 * Returns the row padding as a Rect whose sides are the left, top, right and bottom padding.
 */
package listview;

import android.graphics.Rect;

/**
 * A list that gives the padding of its rows.
 */
public interface ChildPaddingProvider {
    Rect getAdapterChildPadding();
}
