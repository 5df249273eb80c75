package app.command;

/**
 * Commands whose answers a device reports.
 */
public enum Command {
    getWlanStatus,
    getWlanSsid,
    getWaterHardnessIn
}
