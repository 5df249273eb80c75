/*
 * Callback for the end of a registration request, with isOkRequest carrying whether the server
 * accepted it.
 */
package net;

/**
 * Told when a background registration request has ended, and whether the server accepted it.
 */
public interface TaskListener {
    void onRegistrationResult(Object sender, boolean isOkRequest);
}
