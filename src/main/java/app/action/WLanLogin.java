/*
 * A model's WLAN login state, plus an optional text id for the notice that asks to register the
 * device.
 */
package app.action;

import app.model.PipeDetails;

/**
 * A model whose device logs in to a WLAN and may need registering.
 */
public interface WLanLogin extends Model {
    PipeDetails.State getState();

    /** Text id of a detail line for the registration notice; 0 for none. */
    int getMessageId();
}
