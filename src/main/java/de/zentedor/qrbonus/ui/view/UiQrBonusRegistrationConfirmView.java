/*
 * Shows a confirm button and message, and on click runs the registration for the form held by a
 * separate UiQrBonusRegistrationDataView that setDataView must link first. A click validates that
 * form, shows the progress view, copies the form into a RegistrationRequest and starts a
 * BackgroundTask with this view as listener. onRegistrationResult accepts only the current task's
 * result. It hides progress on the UI thread, saves the account, and on success runs the result
 * action and finishes the activity. If the view sits in a dialog, the dialog's stop and
 * resetProgress interrupt the running task.
 */
package de.zentedor.qrbonus.ui.view;

import app.link.BackgroundTask;

import action.ActionSpec;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import core.Stoppable;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import java.util.concurrent.atomic.AtomicReference;

import res.Ids;
import res.Layouts;
import res.Styleables;

public final class UiQrBonusRegistrationConfirmView extends CsLayoutView implements View.OnClickListener, Stoppable.OnStopListener, net.TaskListener {
    private Button confirmButton;
    private TextView messageView;
    private String password;
    private View progressView;
    /**
     * Called with 0 when it is set and with RESULT_OK after a successful registration.
     */
    private callback.ResultCallback<View, Integer> resultListener;
    private ActionSpec resultAction;
    private String furtherUrlCode;
    /**
     * Holds the latest task started by a click; it is replaced on every new click and never
     * cleared.
     */
    private BackgroundTask<request.RegistrationRequest, response.RegistrationResponse> registrationTask;
    private UiQrBonusRegistrationDataView dataView;
    private String userName;

    private static final int[] attrs = Styleables.confirmView;

    public UiQrBonusRegistrationConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = readViewStyledArray(attrs, UiQrBonusRegistrationConfirmView.attrs);
        applyAttributes(arr);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.registrationConfirmView;
    }

    /**
     * Walks only the attribute indices that are actually present, so a missing attribute leaves
     * its local null and the matching view hidden. The children are looked up after the array is
     * read because setContent writes to them.
     */
    private void applyAttributes(TypedArray arr) {
        String btnLabel = null;
        String message = null;
        ActionSpec resultAction = null;

        if (arr != null) {
            try {
                int edt = arr.getIndexCount();

                for (int idx = 0; idx < edt; idx++) {
                    int attr = arr.getIndex(idx);

                    if (attr == Styleables.confirmViewButtonText) {
                        btnLabel = arr.getString(attr);
                    } else if (attr == Styleables.confirmViewMessage) {
                        message = arr.getString(attr);
                    } else if (attr == Styleables.confirmViewResultAction) {
                        resultAction = ActionSpec.fromAttributes(arr, attr);
                    } else if (core.Log.enabled) {
                        core.Log.debug(this, "Unhandled Index: " + attr);
                    }
                }
            } finally {
                // The typed array is recycled in finally, so it is returned even when
                // ActionSpec.fromAttributes throws.
                arr.recycle();
            }
        }

        this.messageView = (TextView) findChildView(Ids.message);
        this.confirmButton = (Button) findChildView(Ids.confirmButton);
        this.progressView = findChildView(Ids.progress);

        setContent(btnLabel, message, resultAction);

        // setup OnClick listeners
        ViewUtils.setClickListeners(this, this.confirmButton);

        // setup onStop listener to cancel the running registration task
        de.zentedor.tools.ui.BaseDialog dlg = ViewUtils.findDialog(getContext());
        // When the view is not inside a dialog, no stop listener is registered and nothing
        // interrupts the task when the screen stops.
        if (dlg != null) {
            dlg.addOnStopListener(this);
        }

        // Hides the progress view at start; the task is still null here, so nothing is
        // interrupted.
        resetProgress();
    }

    /**
     * The account is saved before the listener is told, and the listener hears only about success.
     */
    private void setNewAccount(boolean isOkRequest) {
        saveAccount(getContext(), isOkRequest, userName, password);

        if (isOkRequest && this.resultListener != null) {
            this.resultListener.onResult(this, Integer.valueOf(Activity.RESULT_OK));
        }
    }

    /**
     * On a failed request nothing is stored; on success the email serves as the login name passed
     * to login.
     */
    public static void saveAccount(Context context, boolean isOkRequest, String eMail, String password) {
        if (isOkRequest) {
            b6.LoginState mgr = b6.LoginState.of(context);
            mgr.login(eMail, password, true);
        }
    }

    private static void setTextOrHide(TextView view, String text) {
        ViewUtils.setVisible(view, (text != null));
        ViewUtils.setText(view, text);
    }

    /**
     * Called before each new task and on stop, so the previous task is interrupted. The field
     * keeps its old task, so a finished task may be interrupted again.
     */
    private void resetProgress() {
        ViewUtils.setVisible(false, this.progressView);
        if (registrationTask != null) {
            this.registrationTask.interrupt();
        }
    }

    @Override
    public void onRegistrationResult(final Object sender, final boolean isOkRequest) {
        // The identity check drops results from older tasks, for example from the first of two
        // quick clicks after the second click replaced registrationTask.
        if (sender != null && sender == registrationTask) {
            final Activity activity = ViewUtils.getActivity(getContext());
            // Without an activity reachable from the context, the result is dropped entirely and
            // no account is saved.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetProgress();
                    }
                });
                // This runs on the listener's calling thread, not on the UI thread, so
                // resultListener is also called from there.
                setNewAccount(isOkRequest);

                if (isOkRequest) {
                    if (resultAction != null) {
                        resultAction.execute(activity, 1);
                    }
                    // The activity is finished only after the result action has been started.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * click handler
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        if (v != null && v == this.confirmButton) {
            // validate shows its own error dialog on failure. Without a linked data view, clicks
            // do nothing.
            if (dataView != null && dataView.validate()) {
                resetProgress();
                ViewUtils.setVisible(progressView, true);
                // The request gets this view both as its owner and as the source of the further
                // URL code.
                request.RegistrationRequest req = new request.RegistrationRequest(this);
                req.withOwner(this).withFurtherUrlCode(this, furtherUrlCode);
                // The AtomicReferences act only as out-parameters, so the login name and password
                // can be kept for saveAccount after the task finishes.
                AtomicReference<String> userNameRef = new AtomicReference<>();
                AtomicReference<String> passwordRef = new AtomicReference<>();
                dataView.fillAccountData(req.getAccountData(), userNameRef, passwordRef);
                userName = userNameRef.get();
                password = passwordRef.get();

                // A new task is built for every accepted click, and this view receives its result.
                registrationTask = new BackgroundTask<>(getContext(), response.RegistrationResponse.class);
                registrationTask.setRequest(req); //fill request to registration task
                registrationTask.setListener(this);
                registrationTask.start();
            }
        }
    }

    public final void setDataView(UiQrBonusRegistrationDataView view) {
        dataView = view;
    }

    public final void setFurtherUrlCode(String url) {
        furtherUrlCode = url;
    }

    /**
     * @param listener  the event listener for return results
     */
    public final void setOnResultListener(callback.ResultCallback<View, Integer> listener) {
        this.resultListener = listener;
        // The listener is called with 0, the value of Activity.RESULT_CANCELED, as soon as it is
        // set, before any registration has run.
        if (null != this.resultListener) {
            this.resultListener.onResult(this, 0);
        }
    }

    /**
     * cancel the running registration task
     *
     * @param dlg the stopped dialog
     */
    @Override
    public void onStop(de.zentedor.tools.ui.BaseDialog dlg) {
        resetProgress();
    }

    /**
     * A null label or message hides its view, and the spec replaces any result action read from
     * the attributes.
     */
    public void setContent(String btnLabel, String message, ActionSpec spec) {
        setTextOrHide(this.confirmButton, btnLabel);
        setTextOrHide(this.messageView, message);
        this.resultAction = spec;
    }
}
