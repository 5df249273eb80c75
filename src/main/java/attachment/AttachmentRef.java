/*
 * Holds a key and a value as immutable strings and carries them across a Parcel. Either string may
 * be null, since Parcel writes and reads null strings.
 */
package attachment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Points at an entry by its key, with the value to open it with.
 */
public final class AttachmentRef implements Parcelable {
    private final String key;
    private final String value;

    public AttachmentRef(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<AttachmentRef> CREATOR = new Parcelable.Creator<AttachmentRef>() {
        @Override
        public final AttachmentRef createFromParcel(final Parcel source) {
            // Java evaluates arguments left to right, so the first readString becomes the key and
            // the second the value. This matches the order in writeToParcel.
            return new AttachmentRef(source.readString(), source.readString());
        }

        @Override
        public final AttachmentRef[] newArray(final int size) {
            return new AttachmentRef[size];
        }
    };
}
