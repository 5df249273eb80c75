/*
 * Contract for a pluggable main-page view builder: createView may return null, onActivityResult
 * returns true to consume a result, and WithLoginInfo adds updateView to refresh a view from the
 * login state.
 */
package de.zentedor.syr.connect.ui.datatype;

import android.view.View;

import b6.LoginState;

import d5.MainpageConfig;

import de.zentedor.syr.connect.ui.activity.MainActivity;

import results.ActivityResultData;

/**
 * Builds the main page's own view from the main-page configuration and sees its results first.
 */
public interface UiMainpageButtonCustomizer {
    /** The view for the main page, or null. */
    View createView(MainActivity activity, MainpageConfig config);

    /** True when the result was handled. */
    boolean onActivityResult(View view, MainActivity activity, int requestCode, int resultCode, ActivityResultData data);

    /** A customizer that also follows the login. */
    interface WithLoginInfo extends UiMainpageButtonCustomizer {
        void updateView(View view, MainActivity activity, LoginState login);
    }
}
