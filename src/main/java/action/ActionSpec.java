/*
 * Wraps a text read from a layout attribute; fromAttributes returns null for an absent attribute,
 * so every spec has text. execute chooses by that text: anything containing "://" opens as a view
 * intent on the parsed URI, and anything else is loaded as a class and started with an explicit
 * intent. Both are started for a result under the caller's request code.
 */
package action;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;

/**
 * A text or action given in a layout attribute: shown as a dialog text, or run as a link or an
 * activity class name.
 */
public final class ActionSpec {
    private final String text;

    private ActionSpec(final String text) {
        this.text = text;
    }

    /** The spec at the index, or null when the attribute holds no text. */
    public static final ActionSpec fromAttributes(final TypedArray arr, final int index) {
        final String text = arr.getString(index);
        return text == null ? null : new ActionSpec(text);
    }

    public final String getText() {
        return this.text;
    }

    /** Opens a link in the browser, or starts the named activity for a result. */
    public final void execute(final Activity activity, final int requestCode) {
        try {
            // A missing class, or no activity to handle the intent, is only logged as a warning;
            // nothing starts and no error reaches the caller.
            final Intent intent = this.text.contains("://") ? new Intent(Intent.ACTION_VIEW, Uri.parse(this.text))
                    : new Intent(activity, Class.forName(this.text));
            activity.startActivityForResult(intent, requestCode);
        } catch (final ClassNotFoundException | android.content.ActivityNotFoundException e) {
            core.Log.warn(this, "cannot run " + this.text + ": " + e);
        }
    }
}
