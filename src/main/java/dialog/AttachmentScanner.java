package dialog;

import android.app.Activity;

import app.scanner.QrScanActivityItem;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;

/**
 * Starts the code scanner that finds an attachment, for a result.
 */
public final class AttachmentScanner {
    private AttachmentScanner() {}

    public static final void start(final Activity activity, final int requestCode) {
        activity.startActivityForResult(
            UiReflectedSubpageActivityItem.AppActivity.createAppIntent(activity, QrScanActivityItem.class).D1(), requestCode);
    }
}
