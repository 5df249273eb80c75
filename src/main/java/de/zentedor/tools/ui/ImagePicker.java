/*
 * Captures a photo into a new MediaStore image entry and returns that entry's URI as the result.
 * The builder creates the entry and keeps its URI in the static pending before the camera app
 * starts. This is needed because the camera writes to the given output and returns no URI of its
 * own. getResultUri then hands that URI out once, so only one capture can be pending at a time
 * across all builders.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import results.ActivityResultData;

/**
 * Takes a photo with the camera app into a new picture entry; its URI is the result.
 */
public final class ImagePicker {
    private ImagePicker() {}

    /**
     * Shared by all builders; a second launch before the result arrives replaces the first URI.
     */
    private static Uri pending = null;

    public static final class Builder {
        private final boolean chooser;

        /** With chooser the user picks the camera app each time. */
        public Builder(final boolean chooser) {
            this.chooser = chooser;
        }

        public final void startForResult(final Activity activity, final int requestCode) {
            final ContentValues values = new ContentValues();
            // The current time in milliseconds makes the display name differ between captures.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The entry exists before the camera runs, and EXTRA_OUTPUT tells the camera app to
            // write the picture into it.
            pending = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, pending);
            activity.startActivityForResult(this.chooser ? Intent.createChooser(intent, null) : intent, requestCode);
        }
    }

    /** The photo's URI when the camera app saved one; null on cancel. */
    public static final Uri getResultUri(final int resultCode, final ActivityResultData result) {
        final Uri uri = pending;
        // Cleared on every read, so a second call for the same capture gives null.
        pending = null;
        return resultCode == Activity.RESULT_OK ? uri : null;
    }
}
