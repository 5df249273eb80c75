/*
 * Launches a content pick for any file type and reads the picked URI from the returned result; the
 * request code ties the launch to the answer in the activity's result handling.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import results.ActivityResultData;

/**
 * Lets the user choose a file with the system's document picker; its URI is the result.
 */
public final class FilePicker {
    private FilePicker() {}

    public static final class Builder {
        private final boolean chooser;

        /** With chooser the user picks the app to choose from each time. */
        public Builder(final boolean chooser) {
            this.chooser = chooser;
        }

        public final void startForResult(final Activity activity, final int requestCode) {
            // Any MIME type is accepted; CATEGORY_OPENABLE limits the offer to content that can be
            // opened as a stream.
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(this.chooser ? Intent.createChooser(intent, null) : intent, requestCode);
        }
    }

    /** The chosen file's URI; null on cancel. */
    public static final Uri getResultUri(final int resultCode, final ActivityResultData result) {
        // Null unless the pick ended with RESULT_OK and data came back; the intent's data can
        // itself still be null.
        return resultCode == Activity.RESULT_OK && result != null ? result.getIntent().getData() : null;
    }
}
