/*
 * Gives each setup step a request code of 30 plus its position, so SCAN is 30, EDIT is 33 and
 * UPDATE is 36.
 */
package requests;

import android.content.Context;

import core.ActivityOption;

/**
 * The steps of the Wi-Fi setup; each child activity or dialog answers under its own request code.
 */
public enum RequestOptions implements ActivityOption {
    SCAN,
    ERROR,
    CONFIRM,
    EDIT,
    SAVE,
    SELECT,
    UPDATE;

    @Override
    public int getRequestCode(final Context context) {
        // Inserting or reordering constants shifts the codes of every later step.
        return 30 + ordinal();
    }
}
