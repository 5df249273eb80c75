/*
 * Presents an OptionItem as a two-column MatrixCursor, one row per option with its index as _id
 * and its label, left positioned on the selected option.
 */
package cursors;

import android.content.Context;
import android.database.MatrixCursor;

import app.wheel.OptionItem;

/**
 * A list's cursor over the labels of an OptionItem, placed on its selected option.
 */
public final class OptionCursor extends MatrixCursor {
    private static final String LABEL = "label";

    public OptionCursor(final Context context, final OptionItem options) {
        super(new String[] {"_id", LABEL});
        // A null OptionItem gives no rows, and the cursor is left at position -1, before the first
        // row.
        final int count = options == null ? 0 : options.getItemCount();
        for (int i = 0; i < count; i++) addRow(new Object[] {i, options.getLabel(i)});
        moveToPosition(options == null ? -1 : options.getSelectedIndex());
    }

    public final String getLabelColumn() {
        return LABEL;
    }
}
