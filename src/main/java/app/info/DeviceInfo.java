/*
 * Holds the texts a device's detail page shows and carries them through Parcels. writeToParcel and
 * the private Parcel constructor use the same order: title, subtitle, mode, summary, button label,
 * then the flag as an int. readFrom and writeTo wrap that with a presence int, so a null info can
 * be stored inside other parcelables such as RegistrationData.
 */
package app.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the detail page shows of a device: title, subtitle, mode, summary and the label of its
 * connect button, and whether connecting asks first.
 */
public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(final Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(final int size) {
            return new DeviceInfo[size];
        }
    };

    private final String title;
    private final String subtitle;
    private final String mode;
    private final String summary;
    private final String buttonLabel;
    private final boolean connectable;

    public DeviceInfo(final String title, final String subtitle, final String mode, final String summary, final String buttonLabel, final boolean connectable) {
        this.title = title;
        this.subtitle = subtitle;
        this.mode = mode;
        this.summary = summary;
        this.buttonLabel = buttonLabel;
        this.connectable = connectable;
    }

    private DeviceInfo(final Parcel in) {
        // Java evaluates these reads left to right, matching the order of writeToParcel; any
        // non-zero int reads as true.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0);
    }

    /** An info written by writeTo, or null. */
    public static final DeviceInfo readFrom(final Parcel in) {
        // A leading 0 stands for null; otherwise CREATOR reads the fields that follow.
        return in.readInt() == 0 ? null : CREATOR.createFromParcel(in);
    }

    public static final void writeTo(final Parcel out, final DeviceInfo info) {
        out.writeInt(info == null ? 0 : 1);
        // The flag is written before the fields, so readFrom can tell null apart without reading
        // any further.
        if (info != null) info.writeToParcel(out, 0);
    }

    public final String getTitle(final Context context) {
        return this.title;
    }

    public final String getSubtitle(final Context context) {
        return this.subtitle;
    }

    public final boolean hasMode() {
        // A null mode means the device has no mode to show.
        return this.mode != null;
    }

    public final String getMode() {
        return this.mode;
    }

    public final String getSummary(final Context context) {
        return this.summary;
    }

    public final String getButtonLabel() {
        return this.buttonLabel;
    }

    public final boolean isConnectable() {
        return this.connectable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.title);
        out.writeString(this.subtitle);
        out.writeString(this.mode);
        out.writeString(this.summary);
        out.writeString(this.buttonLabel);
        // Stored as 1 or 0 because it is read back as non-zero.
        out.writeInt(this.connectable ? 1 : 0);
    }
}
