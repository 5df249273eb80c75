/*
 * Builds a one-button message dialog and shows it so that its answer returns to the activity under
 * the given request code. The header text is assembled from a message resource and free-text
 * details.
 */
package dialog;

import android.app.Activity;

import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;

/**
 * A message with a title and optional details, confirmed with OK; the answer comes as activity result.
 */
public final class MessageDialog {
    private MessageDialog() {}

    public static final class Builder {
        /**
         * Both resource ids use 0 for unset.
         */
        private int title = 0;
        private int message = 0;
        private String details = null;

        public final Builder setTitle(final int resId) {
            this.title = resId;
            return this;
        }

        public final Builder setMessage(final int resId) {
            this.message = resId;
            return this;
        }

        public final Builder setDetails(final String details) {
            this.details = details;
            return this;
        }

        /** Shows the message; details follow it on a new paragraph. */
        public final void show(final Activity activity, final int requestCode) {
            // With no message resource the text starts empty, so the details alone fill the
            // header.
            final StringBuilder text = new StringBuilder(this.message == 0 ? "" : activity.getString(this.message));
            // Null or empty details add nothing. Message "Saved" with details "disk full" gives
            // "Saved", a blank line, then "disk full".
            if (this.details != null && !this.details.isEmpty()) text.append("\n\n").append(this.details);
            new ItemDialog().setTitle(this.title).setHeaderText(text.toString()).setPositiveButton(android.R.string.ok)
                .showWithOptions(activity, requestCode, DialogResult.drPositive);
        }
    }
}
