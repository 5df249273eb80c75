/*
 * Opens an info dialog for an entry with a title, the entry's description and a single OK button,
 * shown under the caller's request code with the positive result as its option.
 */
package app.screen;

import android.app.Activity;

import de.zentedor.tools.ui.ItemDialog;
import entry.EntryInfo;

/**
 * Shows the info of a category in a dialog; closing it comes back as activity result.
 */
final class DialogResult {
    private DialogResult() {}

    /** What the dialog shows. */
    static final class Args {
        final EntryInfo info;

        Args(final EntryInfo info) {
            this.info = info;
        }
    }

    static final void show(final Activity activity, final int requestCode, final Args args) {
        // describe receives a supplier that returns the activity, and only its text is shown.
        new ItemDialog().setTitle(de.zentedor.rwc.connect.R.string.search_info)
            .setHeaderText(args.info.describe(() -> activity).text).setPositiveButton(android.R.string.ok)
            .showWithOptions(activity, requestCode, de.zentedor.tools.ui.DialogResult.drPositive);
    }
}
