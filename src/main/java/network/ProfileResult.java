/*
 * Carries the SSID and network id of a joined network across Parcel boundaries, with Empty
 * standing for no network. The parcel holds the string and then the int, the order CREATOR reads
 * them back in.
 */
package network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Wi-Fi network a connection joined: its name and the phone's id of it.
 */
public class ProfileResult implements Parcelable {
    public static final Parcelable.Creator<ProfileResult> CREATOR = new Parcelable.Creator<ProfileResult>() {
        @Override
        public ProfileResult createFromParcel(final Parcel in) {
            final String ssid = in.readString();
            final int networkId = in.readInt();
            // A null name on read always gives Empty, so any result written with a null SSID,
            // Empty or not, comes back as Empty.
            return ssid == null ? new Empty() : new ProfileResult(ssid, networkId);
        }

        @Override
        public ProfileResult[] newArray(final int size) {
            return new ProfileResult[size];
        }
    };

    private final String ssid;
    private final int networkId;

    public ProfileResult(final String ssid, final int networkId) {
        this.ssid = ssid;
        this.networkId = networkId;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final int getNetworkId() {
        return this.networkId;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.ssid);
        out.writeInt(this.networkId);
    }

    /** No network joined. */
    public static final class Empty extends ProfileResult {
        public Empty() {
            // -1 is the network id Empty carries alongside its null name.
            super(null, -1);
        }
    }
}
