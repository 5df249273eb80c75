/*
 * Pairs a paired device's key with its Wi-Fi network result, and writes or reads the pair in a
 * parcel by hand, with null allowed.
 */
package app.data;

import android.os.Parcel;

import network.ProfileResult;

/**
 * How the phone reaches a paired device: the device's key and the Wi-Fi network it joined.
 */
public final class ConnectProfile {
    private final String deviceKey;
    private final ProfileResult network;

    public ConnectProfile(final String deviceKey, final ProfileResult network) {
        this.deviceKey = deviceKey;
        this.network = network;
    }

    public final String getDeviceKey() {
        return this.deviceKey;
    }

    public final ProfileResult getNetwork() {
        return this.network;
    }

    public static final ConnectProfile fromParcel(final Parcel in) {
        // A leading flag of 0 marks a null profile; the reads that follow must keep toParcel's
        // order of flag, key and then network.
        if (in.readInt() == 0) return null;
        final String key = in.readString();
        // The network result's own class loader is needed to find its Parcelable creator.
        return new ConnectProfile(key, in.readParcelable(ProfileResult.class.getClassLoader()));
    }

    public static final void toParcel(final Parcel out, final ConnectProfile profile) {
        out.writeInt(profile == null ? 0 : 1);
        if (profile == null) return;
        out.writeString(profile.deviceKey);
        out.writeParcelable(profile.network, 0);
    }
}
