/*
 * Hosts a DialogBase inside its own activity. createFragment packs the dialog into a Transaction,
 * and the cancelable flag picks which transparent activity kind is used. On creation the host
 * restores the dialog from the launching intent and builds it; on every resume it shows it with
 * itself as the result listener. onDialogResult stores the result and closes, and onFinishHost
 * then dispatches that result and, when a caller waits, returns its code along with the dialog's
 * saved state. result starts as drCancel, so closing without a dialog result reports a cancel.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;

import app.result.ResultCallback;
import app.util.Bundle2;
import core.StateBundle;
import core.Transaction;
import results.ActivityResultData;
import t8.TransitionSpec;

public final class DialogFragmentHost extends HostActivityBase implements DialogResultListener {

    /**
     * Key under which the dialog keeps its state in the host's saved-state bundle.
     */
    private static final String dialogTag = DialogFragmentHost.class.getSimpleName() + "_d";

    final static Transaction createFragment(Context context, DialogBase<?> dialog) {
        Transaction result;
        if (dialog.isCancelable()) {
            result = CsReflectedActivity.SimpleActivity.OsLowTransparent.create(context, DialogFragmentHost.class);
        } else {
            result = CsReflectedActivity.SimpleActivity.OsTransparent.create(context, DialogFragmentHost.class);
        }
        dialog.saveTo(result);
        return result;
    }

    final static void showDialogForResult(Activity context, int requestCode, DialogBase<?> dialog, ResultCallback callback) {
        startFragmentForResult(context, requestCode, createFragment(context, dialog), callback);
    }

    final static void showDialog(Context context, DialogBase<?> dialog) {
        BaseDialog.start(context, createFragment(context, dialog));
    }

    private DialogBase<?> dialog;
    private DialogResult result;

    public DialogFragmentHost() {
        super();
        dialog = null;
        result = DialogResult.drCancel;
    }

    @Override
    protected final void onCreateHost(Bundle2 state) {
        super.onCreateHost(state);
        // The dialog comes back from the intent that started this activity; a null result means
        // nothing could be restored.
        DialogBase<?> result = DialogBase.restore(getContext(), ActivityResultData.of(getActivity().getIntent()));
        this.dialog = result;
        // Without a dialog the host finishes at once; onFinishHost then reports the
        // drCancel code.
        if (dialog == null) {
            close();
        } else {
            dialog.setNotCancelable();
            // state != null tells the dialog whether it is being recreated, and saved state is
            // restored only after it has been created.
            dialog.createDialog(getContext(), state != null);
            if (state != null) {
                dialog.onRestoreState(state, DialogFragmentHost.dialogTag);
            }
        }
    }

    @Override
    protected final void onDestroyHost() {
        if (dialog != null) {
            dialog.onCleanup();
        }
        super.onDestroyHost();
    }

    @Override
    protected final boolean onBackPressedHost() {
        finishTransition();
        return true;
    }

    @Override
    protected final void onFinishHost() {
        if (dialog != null) {
            dialog.dispatchResult(getActivity(), result);
        }
        if (isResultExpected()) {
            ActivityResultData data = ActivityResultData.create();
            int resultCode;
            if (dialog != null) {
                resultCode = result.getCode();
                // The dialog is marked hidden before its state and result are stored in the
                // returned data.
                dialog.setHidden(true);
                dialog.saveState(data, result);
            } else {
                resultCode = DialogResult.drCancel.getCode();
            }
            setResultAndFinish(resultCode, data);
        }
        super.onFinishHost();
    }

    @Override
    protected final void onSaveHost(StateBundle state) {
        super.onSaveHost(state);
        if (dialog != null) {
            dialog.onSaveState(state, dialogTag);
        }
    }

    @Override
    protected final void onResumeHost() {
        super.onResumeHost();
        if (dialog != null) {
            // Passing this as listener routes the dialog's outcome to onDialogResult, which ends
            // the host.
            dialog.showInContextWith(getContext(), 0, this);
        }
    }

    @Override
    protected final boolean finishTransition() {
        getActivity().overridePendingTransition(0, 0); // disable pending transitions
        return true;
    }

    @Override
    protected final TransitionSpec getTransition() {
        return TransitionSpec.defaults();
    }

    @Override
    public final void onDialogResult(DialogBase<?> dialog, DialogResult result) {
        this.result = result;
        close();
    }

}
