/*
 * Immutable pair of a network name and a Source telling whether the name was found by a scan or
 * entered as a custom SSID.
 */
package ssid;

/**
 * A Wi-Fi network row: its name and where it came from (a scan, or typed in by the user).
 */
public final class SsidItem {
    public enum Source { wstScanned, wstCustomSsid }

    private final String name;
    private final Source source;

    public SsidItem(final String name, final Source source) {
        this.name = name;
        this.source = source;
    }

    public final String getName() {
        return this.name;
    }

    public final Source getSource() {
        return this.source;
    }
}
