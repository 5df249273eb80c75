/*
 * A ScrollView for a dialog's item list that stretches its content to the viewport once attached.
 */
package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ScrollView;

/**
 * Scrolls a dialog's items; attached to the dialog it belongs to.
 */
final class ItemScrollView extends ScrollView {
    ItemScrollView(final Context context) {
        super(context);
    }

    /** Lets the items fill the dialog's height. */
    final void attachDialog(final AlertDialog dialog) {
        // With fill viewport on, short content is stretched to the scroll view's height instead of
        // keeping its own.
        setFillViewport(true);
    }
}
