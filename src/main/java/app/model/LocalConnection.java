/*
 * A Parcelable Connection built from an owner and a name, always passing 0 as Connection's third
 * argument; reading from a Parcel is left entirely to Connection.
 */
package app.model;

import android.os.Parcel;

/**
 * A connection to a device reached over its own Wi-Fi access point: its owner's key and its
 * network name.
 */
public final class LocalConnection extends Connection {
    /**
     * Required by Parcelable so the connection can be rebuilt from a Parcel through the private
     * constructor.
     */
    public static final Creator<LocalConnection> CREATOR = new Creator<LocalConnection>() {
        @Override
        public LocalConnection createFromParcel(final Parcel in) {
            return new LocalConnection(in);
        }

        @Override
        public LocalConnection[] newArray(final int size) {
            return new LocalConnection[size];
        }
    };

    public LocalConnection(final String owner, final String name) {
        super(owner, name, 0);
    }

    private LocalConnection(final Parcel in) {
        super(in);
    }
}
