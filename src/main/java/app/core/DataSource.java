/*
 * Gives a request the Android context it runs in.
 */
package app.core;

import android.content.Context;

/**
 * Where a request's data comes from: the context it runs in.
 */
public interface DataSource {
    Context getContext();
}
