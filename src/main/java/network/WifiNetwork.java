/*
 * Holds one scan entry, its SSID and signal level, as a Parcelable. Results is the list type a
 * scan returns, and names turns such a list into wheel labels.
 */
package network;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A Wi-Fi network found by a scan: its name and signal level.
 */
public final class WifiNetwork implements Parcelable {
    /** The networks of one scan, strongest first. */
    public static final class Results extends ArrayList<WifiNetwork> {}

    private final String name;
    private final int level;

    public WifiNetwork(final String name, final int level) {
        this.name = name;
        this.level = level;
    }

    public final String getNetworkName() {
        return this.name;
    }

    public final int getLevel() {
        return this.level;
    }

    @Override
    public final String toString() {
        // toString returns the name alone, so any string conversion of a network shows just its
        // SSID.
        return this.name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.name);
        out.writeInt(this.level);
    }

    public static final Creator<WifiNetwork> CREATOR = new Creator<WifiNetwork>() {
        public WifiNetwork createFromParcel(final Parcel in) { return new WifiNetwork(in.readString(), in.readInt()); }
        public WifiNetwork[] newArray(final int size) { return new WifiNetwork[size]; }
    };

    /** The network names, in list order, as choice labels. */
    public static final String[] names(final java.util.List<WifiNetwork> networks) {
        final String[] names = new String[networks.size()];
        // Label i is the name of network i, so a chosen label index is also an index into the
        // list.
        for (int i = 0; i < names.length; i++) names[i] = networks.get(i).getNetworkName();
        return names;
    }
}
