/*
 * Gives callers a context and the currently loaded model, which may be absent.
 */
package app.host;

import android.content.Context;

import app.action.Model;

/**
 * Something that has a context and the model it shows.
 */
public interface ContextOwner {
    Context getContext();

    /** Null while no model is loaded. */
    Model getModel();
}
