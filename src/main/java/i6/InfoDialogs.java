/*
 * Shows information dialogs that have a single positive button, built either from string resources
 * or from an HTML message. Both paths can block cancelling before handing the dialog to the
 * context through dismissFrom.
 */
package i6;

import android.content.Context;

import c7.BaseBuilder;

import de.zentedor.tools.ui.ItemDialog;

/**
 * Information dialogs with one OK button.
 */
public final class InfoDialogs {
    private InfoDialogs() {}

    public static final void showInfo(final Context context, final int titleId, final int messageId, final boolean cancelable) {
        final ItemDialog d = new ItemDialog().setTitle(titleId).setHeaderResId(messageId).setPositiveButton();
        if (!cancelable) d.setNotCancelable();
        d.dismissFrom(context);
    }

    /** A null title shows none; the message is HTML. */
    public static final void showMessage(final Context context, final String title, final BaseBuilder message, final boolean cancelable) {
        final String html = message.build(context);
        // A title is bolded and placed on its own line above the message. For example, "Note" and
        // "Saved" give "<b>Note</b><br/>Saved".
        final ItemDialog d = new ItemDialog().setHeaderText(title == null ? html : "<b>" + title + "</b><br/>" + html).enableHtml().setPositiveButton();
        if (!cancelable) d.setNotCancelable();
        d.dismissFrom(context);
    }
}
