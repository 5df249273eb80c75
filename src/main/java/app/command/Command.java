package app.command;

/**
 * Commands whose answers a device reports, each under its key in the device's answer.
 */
public enum Command {
    getWlanStatus("WFS"),
    getWlanSsid("WFC"),
    getWaterHardnessIn("WHI");

    private final String key;

    Command(final String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
