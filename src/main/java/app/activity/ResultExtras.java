package app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.result.ResultCallback;
import app.util.Bundle2;

import results.ActivityResultData;

/**
 * Values that ride along a request for a result and come back with the result, under KEY.
 */
public final class ResultExtras extends ResultCallback {
    public static final int DEFAULT = Activity.RESULT_CANCELED;
    public static final String KEY = "result_extras";

    public ResultExtras(final int resultCode) {
        super(resultCode);
    }

    /** The extras that came back with the result, or null. */
    public static final Bundle2 read(final Context context, final ActivityResultData result) {
        final Object extras = result == null ? null : result.get(KEY);
        if (!(extras instanceof Bundle)) return null;
        final Bundle2 bundle = new Bundle2((Bundle) extras);
        bundle.attachContext(context);
        return bundle;
    }
}
