/*
 * Keeps what a device reported: command answers in an EnumMap and raw report lines by key, both
 * read and written under the object's lock. It also holds channels created on demand by id, the
 * connection type, the login flag and one listener. setValue stores an answer and then tells the
 * listener outside the lock; notifyValues replays every stored command. The stored answers drive
 * the rest: none means offline, no Wi-Fi SSID means a setup request, and getItems turns them into
 * detail rows.
 */
package app.action;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.ble.SetupRequest;
import app.command.Command;
import app.command.CommandListener;
import app.device.ConnectionType;

import items.CategoryItem;
import b5.DescriptionItem;
import items.ListItem;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;

import r5.WhcCategory;

/**
 * A device: the values it reported, how it is reached and its channels.
 */
public class Device implements Model, ItemSource<ItemDescriptor>, ItemDescriptor {
    /**
     * Sorted by id. openChannel creates at most one channel per id, and later calls return that
     * same instance.
     */
    private final Map<Integer, Transport.Channel> channels = new TreeMap<>();
    private final EnumMap<Command, String> values = new EnumMap<>(Command.class);
    private final boolean switchable;
    private ConnectionType connectionType = ConnectionType.dctBluetooth;
    private boolean loggedIn = false;
    private CommandListener listener = null;
    /**
     * Volatile, so an endpoint set on one thread is seen by others without the lock.
     */
    private volatile String endpoint = null;

    public Device(final boolean switchable) {
        this.switchable = switchable;
    }

    public final Transport.Channel getChannel(final int id) {
        return this.channels.get(id);
    }

    public final Transport.Channel openChannel(final int id) {
        Transport.Channel c = this.channels.get(id);
        if (c == null) this.channels.put(id, c = new Transport.Channel(this, id));
        return c;
    }

    public final void setListener(final CommandListener listener) {
        this.listener = listener;
    }

    public final void setConnectionType(final ConnectionType type) {
        this.connectionType = type;
    }

    /** The address the device answers at; null while it is not reached. */
    public final String getEndpoint() {
        return this.endpoint;
    }

    public final void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    final synchronized void putValue(final Command command, final String value) {
        this.values.put(command, value);
    }

    public final void setLoggedIn(final boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Keeps a command's answer and tells the listener. */
    public final void setValue(final Command command, final String value) {
        putValue(command, value);
        // Read once into a local, so a concurrent setListener cannot swap it between the null
        // check and the call; the listener runs outside the lock.
        final CommandListener l = this.listener;
        if (l != null) l.onEvent(command);
    }

    public final synchronized String getValue(final Command command) {
        return this.values.get(command);
    }

    private final Map<String, String> reports = new HashMap<>();

    /** Keeps every line the device reported, by its key (such as its profile slots). */
    final synchronized void putReported(final String key, final String value) {
        this.reports.put(key, value);
    }

    final synchronized String getReported(final String key) {
        return this.reports.get(key);
    }

    final void notifyValues() {
        final CommandListener l = this.listener;
        final List<Command> reported;
        synchronized (this) {
            // Copies the keys under the lock and calls the listener without it, so the listener
            // may read or store values while the replay runs. Commands come in the declaration
            // order of Command.
            reported = new ArrayList<>(this.values.keySet());
        }
        if (l != null) for (final Command c : reported) l.onEvent(c);
    }

    @Override
    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /** A device that reported nothing yet counts as offline. */
    @Override
    public synchronized boolean isOffline() {
        // A command stored even with a null answer counts, since EnumMap keeps null values.
        return this.values.isEmpty();
    }

    @Override
    public final void bindInfos(final UiScDevicesOvInfosView view, final UiInfoableButtonView.OnInfoClickListener listener) {
        if (view != null) view.setItems(this, listener);
    }

    @Override
    public SetupRequest getSetupRequest(final Context context) {
        // Builds a request with the current connection type only while no SSID is stored; once one
        // is stored, returns null.
        return getValue(Command.getWlanSsid) == null ? new SetupRequest(context, this.connectionType) : null;
    }

    @Override
    public final List<ItemDescriptor> getActions() {
        // The device is its own single action.
        return Collections.<ItemDescriptor>singletonList(this);
    }

    @Override
    public final int getIcon() {
        return R.drawable.ic_device;
    }

    @Override
    public final CharSequence getTitle() {
        return null;
    }

    /** One row per reported value; the hardness also shows its category. */
    @Override
    public final List<ListItem> getItems(final View view, final ItemSource<?> source) {
        final List<ListItem> items = new ArrayList<>();
        final String ssid = getValue(Command.getWlanSsid);
        if (ssid != null) items.add(new DescriptionItem(R.string.info_wlan_ssid, ssid));
        final String status = getValue(Command.getWlanStatus);
        if (status != null) items.add(new DescriptionItem(R.string.info_wlan_status, status));
        final String hardness = getValue(Command.getWaterHardnessIn);
        if (hardness != null) {
            items.add(new DescriptionItem(R.string.info_water_hardness, hardness));
            // The category row is derived from the hardness text by WhcCategory.of and follows
            // right after it.
            items.add(new CategoryItem(WhcCategory.of(hardness)));
        }
        final String power = getValue(Command.getPower);
        if (power != null) items.add(new DescriptionItem(R.string.info_power, power));
        // Rows keep the fixed order SSID, status, hardness, category, power, skipping each one not
        // reported; with nothing reported the list is empty.
        return items;
    }

    public static final class Modes {
        private Modes() {}

        /** 0 for Bluetooth, 1 for internet. */
        public static final int getSelectedIndex(final Device d) {
            // Every type other than Bluetooth gives 1.
            return d.connectionType == ConnectionType.dctBluetooth ? 0 : 1;
        }

        public static final boolean isSwitchable(final Device d) {
            return d.switchable;
        }

        public static final ConnectionType getConnectionType(final Device d) {
            return d.connectionType;
        }
    }
}
