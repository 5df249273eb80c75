/*
 * Builds a one-off help dialog from a text resource, titled with the help string and closed by an
 * OK button; HTML rendering is switched on only when the caller asks for it.
 */
package app.help;

import android.content.Context;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.ItemDialog;

/**
 * Shows a help text in a dialog with an OK button.
 */
public final class HelpDialog {
    private HelpDialog() {}

    /** The text may hold HTML markup when html is true. */
    public static final void show(final Context context, final int textRes, final boolean html) {
        final ItemDialog dialog = new ItemDialog().setTitle(R.string.help).setHeaderResId(textRes).setPositiveButton(R.string.ok);
        if (html) dialog.enableHtml();
        dialog.dismissFrom(context);
    }
}
