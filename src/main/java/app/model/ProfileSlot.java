package app.model;

import app.settings.Setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A connection to one numbered profile slot of a device.
 */
public class ProfileSlot extends Connection {
    private final int slot;

    public ProfileSlot(final String id, final String name, final int imageType, final int slot) {
        super(id, name, imageType);
        this.slot = slot;
    }

    protected ProfileSlot(final Parcel in) {
        super(in);
        this.slot = in.readInt();
    }

    /** The setting that holds the slot's stored profile. */
    public final Setting getSlot() {
        return new Setting("profile.slot." + this.slot);
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.slot);
    }

    public static final Parcelable.Creator<ProfileSlot> CREATOR = new Parcelable.Creator<ProfileSlot>() {
        @Override
        public ProfileSlot createFromParcel(final Parcel in) {
            return new ProfileSlot(in);
        }

        @Override
        public ProfileSlot[] newArray(final int size) {
            return new ProfileSlot[size];
        }
    };
}
