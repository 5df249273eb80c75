/*
 * A callback told which command a device has just answered.
 */
package app.command;

/**
 * Told when a device has answered a command.
 */
public interface CommandListener {
    void onEvent(Command evt);
}
