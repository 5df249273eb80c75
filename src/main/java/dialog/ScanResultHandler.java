/*
 * Serves as both listeners of CsZxingCameraView through one stateless shared instance. The decode
 * listener ends the scanning activity with the text as its result. The intent listener opens the
 * text as a link when it has a scheme and some app handles it, and otherwise shows the text as a
 * toast.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;

/**
 * What a scan does: a single scan returns its text as the scanner's result; in continuous scans a
 * code that is a link opens it, any other text shows as a toast.
 */
public final class ScanResultHandler implements CsZxingCameraView.DecodeListener, CsZxingCameraView.IntentListener {
    /**
     * Holds no state, so one instance can serve every camera view.
     */
    private static final ScanResultHandler instance = new ScanResultHandler();

    private ScanResultHandler() {}

    public static final ScanResultHandler getInstance() {
        return instance;
    }

    @Override
    public final void onDecoded(final CsZxingCameraView view, final String text) {
        final Activity activity = ViewUtils.getActivity(view.getContext());
        // If the view's context has no activity behind it, the scan is ignored.
        if (activity == null) return;
        // The result is packed by createResult, so callers read it with getScanResult.
        activity.setResult(Activity.RESULT_OK, CsZxingCameraView.createResult(text).getIntent());
        activity.finish();
    }

    @Override
    public final void onIntent(final CsZxingCameraView view, final String text) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
        if (Uri.parse(text).getScheme() != null && intent.resolveActivity(view.getContext().getPackageManager()) != null) view.getContext().startActivity(intent);
        else ViewUtils.showToast(view.getContext(), text, 1);
    }
}
