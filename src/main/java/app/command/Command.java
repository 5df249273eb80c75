/*
 * Each command pairs the key under which its answer appears in a device's reply with the string
 * resource that labels that answer on screen.
 */
package app.command;

import de.zentedor.rwc.connect.R;

/**
 * Commands whose answers a device reports, each under its key in the device's answer and shown under its label.
 */
public enum Command {
    getWlanStatus("WFS", R.string.info_wlan_status),
    getWlanSsid("WFC", R.string.info_wlan_ssid),
    getWaterHardnessIn("WHI", R.string.info_water_hardness),
    getSettingsPages("PGS", R.string.info_settings_pages),
    getPower("PWR", R.string.info_power);

    private final String key;
    private final int labelId;

    /**
     * Both values are fixed for each constant; getKey and getLabelId only hand them out.
     */
    Command(final String key, final int labelId) {
        this.key = key;
        this.labelId = labelId;
    }

    public final int getLabelId() {
        return this.labelId;
    }

    public final String getKey() {
        return this.key;
    }
}
