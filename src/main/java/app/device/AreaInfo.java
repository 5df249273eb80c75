/*
 * Holds a registration target's name and type and carries it through a Parcel, with a presence
 * flag so that a null info can be written and read back.
 */
package app.device;

import android.os.Parcel;

/**
 * The installation a device is registered into: its id, and type 2 when it has areas to pick from.
 */
public final class AreaInfo {
    private final String areaName;
    private final int type;

    public AreaInfo(final String areaName, final int type) {
        this.areaName = areaName;
        this.type = type;
    }

    public final String getAreaName() {
        return this.areaName;
    }

    public final int getType() {
        return this.type;
    }

    /** An info written by writeTo, or null. */
    public static final AreaInfo readFrom(final Parcel in) {
        // A leading 0 means null; otherwise the name and then the type follow, in the order
        // writeTo puts them.
        return in.readInt() == 0 ? null : new AreaInfo(in.readString(), in.readInt());
    }

    public static final void writeTo(final Parcel out, final AreaInfo info) {
        out.writeInt(info == null ? 0 : 1);
        if (info == null) return;
        out.writeString(info.areaName);
        out.writeInt(info.type);
    }
}
