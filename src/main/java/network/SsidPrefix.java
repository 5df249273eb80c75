/*
 * Holds the name prefix of the device's access points and tests scanned SSIDs against it. It goes
 * into a Parcel either as a Parcelable or, through writeTo and readFrom, as a value that may be
 * null.
 */
package network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SSID prefix of a device's own access points; those networks are never a home network.
 */
public final class SsidPrefix implements Parcelable {
    private final String prefix;

    public SsidPrefix(final String prefix) {
        // A null prefix is stored as empty, and an empty prefix matches no SSID.
        this.prefix = prefix == null ? "" : prefix;
    }

    /** True for an SSID of the device's own access point. */
    public final boolean matches(final String ssid) {
        return !this.prefix.isEmpty() && ssid != null && ssid.startsWith(this.prefix);
    }

    public static final void writeTo(final Parcel out, final SsidPrefix profile) {
        // A null instance is written as a null string so readFrom can return null for it.
        out.writeString(profile == null ? null : profile.prefix);
    }

    public static final SsidPrefix readFrom(final Parcel in) {
        final String prefix = in.readString();
        // CREATOR turns a null string into an empty prefix, but this returns null, so writeTo must
        // be paired with readFrom.
        return prefix == null ? null : new SsidPrefix(prefix);
    }

    @Override
    public final String toString() {
        return this.prefix;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.prefix);
    }

    public static final Creator<SsidPrefix> CREATOR = new Creator<SsidPrefix>() {
        public SsidPrefix createFromParcel(final Parcel in) { return new SsidPrefix(in.readString()); }
        public SsidPrefix[] newArray(final int size) { return new SsidPrefix[size]; }
    };
}
