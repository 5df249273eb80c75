package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ScrollView;

/**
 * Scrolls a dialog's items; attached to the dialog it belongs to.
 */
final class ItemScrollView extends ScrollView {
    private AlertDialog dialog = null;

    ItemScrollView(final Context context) {
        super(context);
    }

    final void attachDialog(final AlertDialog dialog) {
        this.dialog = dialog;
        setFillViewport(true);
    }
}
