/*
 * Converts an optional result payload into a ResultState: missing data reads as a cancel, present
 * data as RESULT_OK with its intent's extras.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import helper.ResultState;
import results.ActivityResultData;

/**
 * Turns result data into a result state.
 */
final class DialogRestorer {
    private DialogRestorer() {}

    static final ResultState createResultState(final Context context, final ActivityResultData data) {
        final Bundle extras = data == null ? null : data.getIntent().getExtras();
        // Extras may hold parcelables of app classes, and the context's class loader lets them be
        // rebuilt when read.
        if (extras != null) extras.setClassLoader(context.getClassLoader());
        return new ResultState(data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, extras);
    }
}
