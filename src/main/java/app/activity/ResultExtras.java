/*
 * Passes a result code to the result callback base and reads the extras that come back with an
 * activity result into a bundle that has the context attached.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.result.ResultCallback;
import app.util.Bundle2;

import results.ActivityResultData;

/**
 * Values that ride along a request for a result and come back as the result's extras.
 */
public final class ResultExtras extends ResultCallback {
    /**
     * Cancelled: the platform's code when an activity ends without setting a result.
     */
    public static final int DEFAULT = Activity.RESULT_CANCELED;

    public ResultExtras(final int resultCode) {
        super(resultCode);
    }

    /** The extras that came back with the result, or null. */
    public static final Bundle2 read(final Context context, final ActivityResultData result) {
        final Bundle extras = result == null || result.getIntent() == null ? null : result.getIntent().getExtras();
        if (extras == null) return null;
        // Lets parcelable values of the app's own classes in the extras be unmarshalled.
        extras.setClassLoader(ResultExtras.class.getClassLoader());
        final Bundle2 bundle = new Bundle2(extras);
        bundle.attachContext(context);
        return bundle;
    }
}
