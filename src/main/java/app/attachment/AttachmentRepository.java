/*
 * Holds the entries an attachment screen may open and travels to it in a parcel, where the screen
 * looks entries up by id. The entries are written as a typed list and read back as a new list.
 * After the trip the screen no longer shares the sender's list.
 */
package app.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import entry.Entry;

/**
 * The entries an attachment screen can open, passed to it with the launch.
 */
public final class AttachmentRepository implements Parcelable {
    private final List<Entry> entries;

    public AttachmentRepository(final List<Entry> entries) {
        // Kept, not copied: entries replaced in the owner's list are the ones opened next.
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    /** The entry with this id, or null. */
    public final Entry find(final String id) {
        // Linear scan that returns the first match; entries without an id never match, and a null
        // id finds nothing.
        for (final Entry entry : this.entries) if (entry.getId() != null && entry.getId().equals(id)) return entry;
        return null;
    }

    @Override
    public final int describeContents() {
        // 0, as the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(this.entries);
    }

    public static final Parcelable.Creator<AttachmentRepository> CREATOR = new Parcelable.Creator<AttachmentRepository>() {
        @Override
        public final AttachmentRepository createFromParcel(final Parcel source) {
            // Reads back exactly the typed list that writeToParcel wrote.
            return new AttachmentRepository(source.createTypedArrayList(Entry.CREATOR));
        }

        @Override
        public final AttachmentRepository[] newArray(final int size) {
            return new AttachmentRepository[size];
        }
    };
}
