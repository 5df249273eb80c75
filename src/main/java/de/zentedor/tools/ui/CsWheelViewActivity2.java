package de.zentedor.tools.ui;

import android.app.Activity;

import app.wheel.ResultData;

/**
 * The wheel page, started for a result with its wheel data.
 */
public final class CsWheelViewActivity2 extends ReflectedActivityBase {
    private static final String DATA = "wheel.data";

    public static final void J0(final Activity activity, final int requestCode, final ResultData data) {
        activity.startActivityForResult(CsReflectedActivity.E0(activity, CsReflectedActivity.SimpleActivity.class, CsWheelViewActivity2.class).put(DATA, data).D1(), requestCode);
    }

    /** The wheels' data a finished wheel page gave back; null if none. */
    public static final ResultData readResult(final results.ActivityResultData result) {
        final Object data = result == null ? null : result.get(DATA);
        return data instanceof ResultData ? (ResultData) data : null;
    }
}
