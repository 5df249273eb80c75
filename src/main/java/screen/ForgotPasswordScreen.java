package screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import config.ConnectionSettings;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.BaseDialog;

import results.ActivityResultData;

/**
 * The server's page to reset a forgotten password, opened in the browser for a result.
 */
public final class ForgotPasswordScreen {
    private ForgotPasswordScreen() {}

    /** Opens the page; an e-mail address, when given, is filled in. */
    public static final void start(final Activity activity, final int requestCode, final String email) {
        final Uri.Builder uri = Uri.parse(ConnectionSettings.of(activity).getEndpoint(0)).buildUpon().path("/password");
        if (email != null) uri.appendQueryParameter("email", email);
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri.build()), requestCode);
        } catch (final ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, R.string.forgot_password_no_browser, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** Runs onDone when the page reported success; true when the result was the page's. */
    public static final boolean handleResult(final BaseDialog dialog, final int resultCode, final ActivityResultData data, final Runnable onDone) {
        if (resultCode == Activity.RESULT_OK && onDone != null) onDone.run();
        return dialog != null;
    }
}
