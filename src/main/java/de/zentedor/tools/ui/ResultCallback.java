/*
 * Receives a dialog's ending together with the activity and the dialog involved.
 */
package de.zentedor.tools.ui;

/**
 * Told of a dialog's result by the activity that showed it; parcelled with the dialog.
 */
public interface ResultCallback {
    void onResult(BaseDialog manager, DialogBase<?> dialog, DialogResult result);
}
