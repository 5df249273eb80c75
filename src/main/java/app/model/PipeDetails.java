/*
 * Registration state of a pipe connection; only unregistered reports needing registration.
 */
package app.model;

/**
 * Details of a device's water pipe connection.
 */
public final class PipeDetails {
    private PipeDetails() {}

    public enum State {
        registered, unregistered;

        public final boolean needsRegistration() {
            return this == unregistered;
        }
    }
}
