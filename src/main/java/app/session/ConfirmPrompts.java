/*
 * Decides whether the session's one-time confirmation dialog is still needed. The answer is kept
 * as a flag in private shared preferences. The prompt can be switched off entirely by a boolean
 * resource. The dialog only asks the question: the caller must call confirm after a yes, or the
 * question is asked again.
 */
package app.session;

import android.content.Context;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.ItemDialog;

/**
 * The question the session asks once before the subpage opens; after a yes it is not asked again.
 */
public final class ConfirmPrompts {
    private static final String PREFS = "confirm_prompts";

    private ConfirmPrompts() {}

    /** The dialog, or null when the session has no prompt or it was confirmed. */
    public static final DialogBase<?> createConfirmDialog(final Context context) {
        // The resource switch is checked first; when it is off, the stored flag is never read.
        if (!context.getResources().getBoolean(R.bool.subpage_confirm) || isConfirmed(context)) return null;
        return new ItemDialog().setTitle(R.string.subpage_confirm_title).setHeaderResId(R.string.subpage_confirm_message).setPositiveButton(R.string.yes).setNegativeButton(R.string.no);
    }

    public static final void confirm(final Context context) {
        // apply writes in the background, but later reads in this process already see the flag as
        // true.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("confirmed", true).apply();
    }

    private static boolean isConfirmed(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("confirmed", false);
    }
}
