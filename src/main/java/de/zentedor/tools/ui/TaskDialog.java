/*
 * Runs a background task from a parcelable callback inside a translucent host page and returns the
 * callback's verdict as the activity result. The builder packs the callback, its arguments and the
 * display options into the launch intent. onCreateHost unpacks them, may show a cancellable
 * progress dialog, and starts the job with this page as receiver. The job field shows whether the
 * task is still running: onDone clears it before finishing, so onFinishHost treats a non-null job
 * as a user cancel. onDestroyHost stops whatever is still running.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ProgressBar;

import app.util.Bundle2;

import core.Log;

import java.util.concurrent.atomic.AtomicReference;

import jobs.JobQueue;

import results.ActivityResultData;

import support.Environment;

import tasks.Tasks;

/**
 * Progress page: runs its callback's task in the background and ends with the result the callback
 * makes of the outcome. Hosted like DialogFragmentHost.
 */
public final class TaskDialog extends HostActivityBase implements JobQueue.Receiver<Object> {
    /**
     * Intent extra keys for the launch values that onCreateHost and onDone read back.
     */
    private static final String CALLBACK = "task.callback", ARGUMENTS = "task.arguments", MESSAGE = "task.message", SILENT = "task.silent", SUCCESS = "task.success";

    public static final class Callbacks {
        private Callbacks() {}

        /** Makes the task and turns its outcome into a result code and data. */
        public interface TaskCallback<Response> {
            Tasks.Task<? super JobQueue.JobContext<Response>, ? super Object, ? extends Response> createTask(Environment environment);

            Bundle getArguments();

            void setArguments(Bundle arguments);

            /** The result holder is null when no result was requested. */
            int onResult(BaseDialog dialog, Response object, AtomicReference<ActivityResultData> result);

            /** cancel: by the user; false when the task failed. */
            void onCancel(BaseDialog dialog, AtomicReference<ActivityResultData> result, boolean cancel);
        }
    }

    public static final class Builder {
        private final Parcelable callback;
        private int message = 0;
        private boolean silent = false;
        private int success = 0;

        public <C extends Callbacks.TaskCallback<?> & Parcelable> Builder(final C callback) {
            this.callback = callback;
        }

        /** No progress dialog. */
        public final Builder setSilent() {
            this.silent = true;
            return this;
        }

        public final Builder setMessage(final int messageResId) {
            this.message = messageResId;
            return this;
        }

        /** The message shown once the task has ended well. */
        public final Builder setSuccessMessage(final int messageResId) {
            this.success = messageResId;
            return this;
        }

        public final void launch(final Activity activity, final int requestCode) {
            // The arguments travel as a separate extra and are restored through setArguments on
            // the other side. No ResultCallback is passed, so the page starts with RESULT_CANCELED
            // as its result.
            startFragmentForResult(activity, requestCode, CsReflectedActivity.SimpleActivity.OsTransparent.create(activity, TaskDialog.class).put(CALLBACK, this.callback)
                    .put(ARGUMENTS, ((Callbacks.TaskCallback<?>) this.callback).getArguments()).put(MESSAGE, this.message).put(SILENT, this.silent).put(SUCCESS, this.success), null);
        }
    }

    private Callbacks.TaskCallback<Object> callback = null;
    private JobQueue.JobContext<Object> job = null;
    private AlertDialog progress = null;

    @Override
    @SuppressWarnings("unchecked")
    protected final void onCreateHost(final Bundle2 state) {
        final Intent intent = getActivity().getIntent();
        // The callback is an app class, and without this class loader the parcelable extra could
        // not be rebuilt.
        intent.setExtrasClassLoader(TaskDialog.class.getClassLoader());
        this.callback = (Callbacks.TaskCallback<Object>) intent.getParcelableExtra(CALLBACK);
        // Restores the arguments that were put in at launch.
        this.callback.setArguments(intent.getBundleExtra(ARGUMENTS));
        if (!intent.getBooleanExtra(SILENT, false)) {
            final int message = intent.getIntExtra(MESSAGE, 0);
            // Message id 0 shows the spinner without text; cancelling the dialog finishes the
            // page.
            this.progress = new AlertDialog.Builder(getContext()).setView(new ProgressBar(getContext())).setMessage(message == 0 ? null : getContext().getText(message))
                    .setOnCancelListener(dialog -> finish()).show();
        }
        // The task gets an Environment for the page's context, and this page receives the outcome
        // in onDone.
        this.job = JobQueue.start(this.callback.createTask(new Environment(getContext())), this);
    }

    @Override
    public final void onDone(final Object result, final Exception failure) {
        // A holder for result data exists only when the caller expects a result; otherwise the
        // callback gets null.
        final AtomicReference<ActivityResultData> data = isResultExpected() ? new AtomicReference<>() : null;
        final int code;
        // Cleared before finishing, so onFinishHost does not treat this ending as a user cancel.
        this.job = null;
        if (failure == null) {
            code = this.callback.onResult(getActivity(), result, data);
            final int success = getActivity().getIntent().getIntExtra(SUCCESS, 0);
            // The success toast needs both RESULT_OK from the callback and a nonzero message id.
            if (code == Activity.RESULT_OK && success != 0) ViewUtils.showToast(getContext(), getContext().getText(success), android.widget.Toast.LENGTH_LONG);
        } else {
            Log.warn(this, "Task failed: " + failure);
            // Passing false for cancel tells the callback that the task failed rather than being
            // cancelled by the user.
            this.callback.onCancel(getActivity(), data, false);
            code = Activity.RESULT_CANCELED;
        }
        // The data is whatever the callback put into the holder, or null.
        setResultAndFinish(code, data == null ? null : data.get());
    }

    @Override
    protected final void onFinishHost() {
        // Finished while the task runs: the user cancelled.
        if (this.job != null) {
            // The running job is stopped before the callback hears of the cancel.
            this.job.cancel();
            this.job = null;
            // Unlike in onDone, a holder is always offered here, whether or not a result is
            // expected.
            final AtomicReference<ActivityResultData> data = new AtomicReference<>();
            this.callback.onCancel(getActivity(), data, true);
            getActivity().setResult(Activity.RESULT_CANCELED, data.get() == null ? null : data.get().getIntent());
        }
        // The progress dialog is dismissed on every ending.
        if (this.progress != null) this.progress.dismiss();
    }

    @Override
    protected final void onDestroyHost() {
        // Only a job that onDone or onFinishHost has not already cleared is still referenced here.
        if (this.job != null) this.job.cancel();
        if (this.progress != null) this.progress.dismiss();
    }
}
