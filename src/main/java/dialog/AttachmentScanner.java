/*
 * Opens the attachment list for a result, passing null so the list starts with no entries.
 */
package dialog;

import android.app.Activity;

import app.subpage.AttachmentListActivityItem;

/**
 * Starts the attachment list (photos from the camera, chosen files) empty, for a result.
 */
public final class AttachmentScanner {
    /**
     * Never instantiated; only the static start is used.
     */
    private AttachmentScanner() {}

    public static final void start(final Activity activity, final int requestCode) {
        AttachmentListActivityItem.launch(activity, requestCode, null);
    }
}
