package results;

import de.zentedor.tools.ui.BaseDialog;

/**
 * Takes an activity result that its owner's activity received.
 */
public interface ActivityResultHandler {
    /** True when the result was handled. */
    boolean onActivityResult(BaseDialog dialog, int requestCode, int resultCode, ActivityResultData result);
}
