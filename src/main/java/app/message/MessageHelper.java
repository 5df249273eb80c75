/*
 * Builds an item dialog with a title and a header message, adds a positive button when asked, and
 * passes the dialog to dismissFrom with the context.
 */
package app.message;

import android.content.Context;

import de.zentedor.tools.ui.ItemDialog;

/**
 * Shows a titled message in a dialog that gives no result back.
 */
public final class MessageHelper {
    private MessageHelper() {}

    /** With okButton the dialog has an OK button that closes it. */
    public static final void showDialog(final Context context, final int titleId, final int messageId, final boolean okButton) {
        final ItemDialog dialog = new ItemDialog().setTitle(titleId).setHeaderResId(messageId);
        (okButton ? dialog.setPositiveButton() : dialog).dismissFrom(context);
    }
}
