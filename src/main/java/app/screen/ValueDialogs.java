/*
 * Asks for a text value about a connection. ValueDialog.show builds a dialog with the connection's
 * title as its header and one text field. getResult later restores that dialog from the activity
 * result and reads the field back, so the two sides are joined by the request code the caller uses
 * for both.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;

import app.items.TextItem;
import app.model.Connection;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;

import results.ActivityResultData;

/**
 * The dialog that asks for a value of a connection; the text comes back as its result.
 */
final class ValueDialogs {
    private ValueDialogs() {}

    static final class ValueDialog {
        private final Connection connection;

        ValueDialog(final Connection connection) {
            this.connection = connection;
        }

        final void show(final Activity activity, final int requestCode) {
            // The text field is the dialog's first item; getResult reads item 0 as a TextItem, so
            // any item added before it would break the lookup.
            new ItemDialog().setTitle(R.string.value_dialog_title).setHeaderText(this.connection.getTitle(activity))
                .addItem(new TextItem()).setPositiveButton().setNegativeButton()
                .showWithOptions(activity, requestCode, DialogResult.drPositive);
        }
    }

    /** The text typed, or null when the dialog was not confirmed. */
    static final String getResult(final Context context, final int resultCode, final ActivityResultData data) {
        if (resultCode != Activity.RESULT_OK) return null;
        // The result gives null when the answer was not OK, when no dialog can be restored from
        // the data, or when item 0 is not a TextItem.
        final ItemDialog dialog = DialogBase.restore(context, data);
        final TextItem field = dialog == null ? null : dialog.getItemAs(0, TextItem.class);
        return field == null ? null : field.getData().resolve(context);
    }
}
