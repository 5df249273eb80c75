/*
 * Declares the callback that BaseDialog.onStop delivers to each of its registered listeners.
 */
package core;

import de.zentedor.tools.ui.BaseDialog;

/**
 * Stop notifications: BaseDialog tells its listeners when it is stopped.
 */
public interface Stoppable {
    interface OnStopListener {
        void onStop(BaseDialog dialog);
    }
}
