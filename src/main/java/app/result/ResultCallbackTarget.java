/*
 * A page item that can also be launched with a ResultCallback, whose code and values become its
 * result until it sets one.
 */
package app.result;

import android.app.Activity;

import app.model.Connection;

/**
 * A page that can be started for a result with values that come back with it.
 */
public interface ResultCallbackTarget extends Connection.PageItemModel {
    void launchActivityWithResult(Activity context, int requestCode, ResultCallback callback);
}
