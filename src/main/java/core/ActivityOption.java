/*
 * Supplies the request code for starting an activity, given a context.
 */
package core;

import android.content.Context;

/**
 * Gives the request code an activity is started with.
 */
public interface ActivityOption {
    int getRequestCode(Context context);
}
