/*
 * A subpage where the user enters an e-mail address and asks for a password reset. start opens it
 * for a result with the address pre-filled. A click on send trims the address and launches a
 * retryable request, whose outcome comes back to onActivityResult under sendRequest. On success
 * the page closes with RESULT_OK and the address, and the caller's handleResult shows a toast
 * naming the address and runs the caller's callback.
 */
package screen;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.request.LoginRequest;
import app.request.RetryableRequest;
import app.util.Bundle2;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import results.ActivityResultData;

/**
 * The page to reset a forgotten password: the address goes to the server's /password, which mails
 * a reset link; the page then closes with OK and the address.
 */
public final class ForgotPasswordScreen extends UiReflectedSubpageActivityItem implements View.OnClickListener {
    /**
     * Key for the address in both the input bundle and the returned result data.
     */
    private static final int emailKey = R.id.key_email;
    /**
     * Request code of the reset request, checked in onActivityResult to tell its result from
     * others.
     */
    private static final int sendRequest = 1;

    private EditText emailField;
    private View sendButton;

    /** Opens the page; an e-mail address, when given, is filled in. */
    public static final void start(final Activity activity, final int requestCode, final String email) {
        Activities.startForResult(activity, requestCode, createIntent(activity, ForgotPasswordScreen.class).putString(emailKey, email));
    }

    /** Tells where the link went and runs onDone when the page reported success; true when the result was the page's. */
    public static final boolean handleResult(final BaseDialog dialog, final int resultCode, final ActivityResultData data, final Runnable onDone) {
        // Only a successful result that carries an address counts; anything else returns false so
        // other handlers can take it.
        if (resultCode != Activity.RESULT_OK || data == null || data.getString(emailKey) == null) return false;
        Toast.makeText(dialog, dialog.getString(R.string.forgot_password_sent, data.getString(emailKey)), Toast.LENGTH_LONG).show();
        if (onDone != null) onDone.run();
        return true;
    }

    @Override
    protected final void onCreateItem(final Bundle2 savedInstanceState) {
        super.onCreateItem(savedInstanceState);
        setPageContent(R.layout.forgot_password);
        getActivity().setTitle(R.string.forgot_password_title);
        this.emailField = findView(R.id.forgot_password_email);
        this.sendButton = findView(R.id.forgot_password_send);
        // The input address fills only a fresh page; after recreation the field's restored text is
        // kept rather than overwritten.
        if (savedInstanceState == null) ViewUtils.setText(this.emailField, getInputBundle().getString(emailKey));
        ViewUtils.setClickListeners(this, this.sendButton);
    }

    @Override
    public final void onClick(final View view) {
        // Only the send button is handled; clicks on other views are ignored.
        if (view != this.sendButton) return;
        final String email = this.emailField.getText().toString().trim();
        // An empty or whitespace-only address puts an error on the field and sends nothing.
        if (email.isEmpty()) this.emailField.setError(getContext().getString(R.string.forgot_password_no_email));
        else new RetryableRequest<>(new LoginRequest("password", 8, "email", email)).prepareDialog(R.string.forgot_password_failed).setMessage(R.string.forgot_password_progress).launch(getActivity(), sendRequest);
    }

    /** A sent link closes the page with the address; a refusal shows the server's message. */
    @Override
    protected final boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        // Other request codes go to the parent so its own results still arrive.
        if (requestCode != sendRequest) return super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final ActivityResultData result = ActivityResultData.create();
            // The field is read again here, so the returned address is whatever the field holds
            // when the result arrives.
            result.putString(emailKey, this.emailField.getText().toString().trim());
            setResultData(Activity.RESULT_OK, result);
            finish();
        } else {
            // On failure the result is unpacked as a pair, and only its ItemDialog part is used.
            final ItemDialog error = RetryableRequest.extractResult(resultCode, data, Parcelable.class).first;
            if (error != null) error.dismissFrom(getContext());
        }
        // Every sendRequest result returns true, success or not, so the parent never sees these
        // results.
        return true;
    }

    @Override
    protected final boolean isSettingsRequired() {
        // This page opens without requiring settings.
        return false;
    }
}
