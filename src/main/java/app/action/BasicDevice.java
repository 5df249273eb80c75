/*
 * A Device that is never switchable and is marked as providing details.
 */
package app.action;

/**
 * A device reached one way only, with details to show.
 */
public class BasicDevice extends Device implements DetailProvider {
    public BasicDevice() {
        super(false);
    }
}
