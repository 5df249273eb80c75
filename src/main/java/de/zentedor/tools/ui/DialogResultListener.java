/*
 * Receives a finished dialog together with the result it ended with.
 */
package de.zentedor.tools.ui;

public interface DialogResultListener
{
   void onDialogResult(DialogBase<?> sender, DialogResult result);
}
