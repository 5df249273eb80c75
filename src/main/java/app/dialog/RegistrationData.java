/*
 * Bundles the inputs of a device registration into one Parcelable so they can travel between
 * screens. CREATOR rebuilds it field by field in exactly the order writeToParcel writes: code,
 * access, name, area, installation, device. The access value goes through ParcelUtil's enum
 * helpers. The device goes through DeviceInfo's presence-flag helpers, so a null device
 * round-trips.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.access.AccessType;
import app.info.DeviceInfo;

import core.ParcelUtil;

/**
 * What registers a device: the register code, access type, device name, area and installation.
 */
public final class RegistrationData implements Parcelable {
    public static final Creator<RegistrationData> CREATOR = new Creator<RegistrationData>() {
        @Override
        public final RegistrationData createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so each read lines up with its matching
            // write; reordering either side would shift every later field.
            return new RegistrationData(in.readString(), ParcelUtil.readEnum(in, AccessType.daWithoutDrufi), in.readString(), in.readString(), in.readString(), DeviceInfo.readFrom(in));
        }

        @Override
        public final RegistrationData[] newArray(final int size) {
            return new RegistrationData[size];
        }
    };

    public final String code;
    public final AccessType access;
    public final String name;
    public final String area;
    public final String installation;
    public final DeviceInfo device;

    public RegistrationData(final String code, final AccessType access, final String name, final String area, final String installation, final DeviceInfo device) {
        this.code = code;
        this.access = access;
        this.name = name;
        this.area = area;
        this.installation = installation;
        this.device = device;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.code);
        ParcelUtil.writeEnum(out, this.access);
        out.writeString(this.name);
        out.writeString(this.area);
        out.writeString(this.installation);
        // Written last with a presence flag, so readFrom gives back null for a null device.
        DeviceInfo.writeTo(out, this.device);
    }
}
