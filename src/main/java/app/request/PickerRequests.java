/*
 * Gives the device picker's steps request codes by declaration order, 10 plus the ordinal: SCAN is
 * 10 and WIFI_CONNECT is 15, so reordering the constants changes the codes.
 */
package app.request;

import android.content.Context;

import core.ActivityOption;

/**
 * The requests the device picker starts its steps with; each has its own request code.
 */
public enum PickerRequests implements ActivityOption {
    SCAN,
    SCAN_DIALOG,
    MANUAL_ENTRY,
    ERROR,
    CONNECT,
    WIFI_CONNECT;

    @Override
    public int getRequestCode(final Context context) {
        return 10 + ordinal();
    }
}
