/*
 * Holds the area names of a pipe tree as a list addressed by index, with bounds-checked lookup and
 * a way to pass that list through a Parcel. Values is built only through from or readFrom, and a
 * null Values round-trips as null.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;

import app.info.PipeTree;

import core.ParcelUtil;

import java.util.List;

/**
 * Settings of a device being registered.
 */
public final class DeviceSettings {
    private DeviceSettings() {}

    /** The areas of an installation a device can be placed in, by index. */
    public static final class Values {
        private final List<String> areas;

        private Values(final List<String> areas) {
            this.areas = areas;
        }

        public static final Values from(final PipeTree tree) {
            return new Values(tree.getAreaNames());
        }

        /** The area at the index, or null for none. */
        public final String getForArea(final int index) {
            // An out-of-range index, including -1, yields null instead of throwing; e.g. with
            // three areas, index 3 gives null.
            return index >= 0 && index < this.areas.size() ? this.areas.get(index) : null;
        }

        public final String getLabel(final Context context, final int index) {
            return getForArea(index);
        }

        public final List<String> getItems() {
            return this.areas;
        }

        public final boolean isEmpty() {
            return this.areas.isEmpty();
        }

        /** Values written by writeTo, or null. */
        public static final Values readFrom(final Parcel in) {
            final List<String> areas = ParcelUtil.readStringList(in);
            return areas == null ? null : new Values(areas);
        }

        public static final void writeTo(final Parcel out, final Values values) {
            // Writing a null list is what lets readFrom return null for absent values.
            ParcelUtil.writeStringList(out, values == null ? null : values.areas);
        }
    }
}
