/*
 * Keeps seven Wi-Fi fields, each as an index into its own array of option labels. Every field has
 * three views over one shared slot: an OptionItem for a wheel with the current index selected, a
 * setter that moves the index after a range check, and the current label as text. These methods
 * never use their ValueSource and Context parameters; results depend only on the arrays and
 * indexes.
 */
package settings;

import android.content.Context;

import app.action.Model;
import app.wheel.OptionItem;

import q7.ValueSource;

/**
 * A device's Wi-Fi settings, each field picked from its options; T is the device's own model.
 */
public abstract class WifiModel<T> implements Model {
    /**
     * Field numbers, used as positions in both options and values; their order must match the
     * order of the label arrays passed to the constructor.
     */
    private static final int WIFI_NAME = 0, HIDDEN = 1, IP_ADDRESS = 2, DNS = 3, PROXY = 4, GATEWAY = 5, MAC_ADDRESS = 6;
    private final String[][] options;
    /**
     * One index per field, all starting at 0, the first label.
     */
    private final int[] values = new int[7];

    /** options: the labels of Wi-Fi name, hidden, IP address, DNS, proxy, gateway and MAC address. */
    protected WifiModel(final String[][] options) {
        // The array is stored as given, not copied, and needs at least seven rows because the
        // getters reach row 6.
        this.options = options;
    }

    private OptionItem options(final int field) {
        final OptionItem item = new OptionItem().setItems(this.options[field]);
        item.select(this.values[field]);
        return item;
    }

    /** False when the index is out of range or already set. */
    private boolean set(final int field, final int index) {
        // Example: with labels {"A","B"} and current index 0, set(f, 1) gives true, while set(f,
        // 0) and set(f, 2) give false.
        if (index < 0 || index >= this.options[field].length || index == this.values[field]) return false;
        this.values[field] = index;
        return true;
    }

    private String text(final int field) {
        // An empty label array gives an empty string instead of indexing out of range.
        return this.options[field].length == 0 ? "" : this.options[field][this.values[field]];
    }

    public final OptionItem getWifiNameOptions(final ValueSource source) { return options(WIFI_NAME); }
    public final OptionItem getHiddenOptions(final ValueSource source) { return options(HIDDEN); }
    public final OptionItem getIpAddressOptions() { return options(IP_ADDRESS); }
    public final OptionItem getDnsOptions() { return options(DNS); }
    public final OptionItem getProxyOptions() { return options(PROXY); }
    public final OptionItem getGatewayOptions() { return options(GATEWAY); }
    public final OptionItem getMacAddressOptions() { return options(MAC_ADDRESS); }

    public final boolean setWifiName(final int index) { return set(WIFI_NAME, index); }
    public final boolean setHidden(final int index) { return set(HIDDEN, index); }
    public final boolean setIpAddress(final int index) { return set(IP_ADDRESS, index); }
    public final boolean setDns(final int index) { return set(DNS, index); }
    public final boolean setProxy(final int index) { return set(PROXY, index); }
    public final boolean setGateway(final int index) { return set(GATEWAY, index); }
    public final boolean setMacAddress(final int index) { return set(MAC_ADDRESS, index); }

    public final String getWifiNameText(final ValueSource source) { return text(WIFI_NAME); }
    public final String getHiddenText(final ValueSource source) { return text(HIDDEN); }
    public final String getIpAddressText(final Context context) { return text(IP_ADDRESS); }
    public final String getDnsText(final Context context) { return text(DNS); }
    public final String getProxyText(final Context context) { return text(PROXY); }
    public final String getGatewayText(final Context context) { return text(GATEWAY); }
    public final String getMacAddressText(final Context context) { return text(MAC_ADDRESS); }
}
