package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored profile of a device: its number and its name.
 */
public final class ProfileRecord implements Parcelable {
    private final int id;
    private String name;

    public ProfileRecord(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    public final int getId() {
        return this.id;
    }

    /** The name as given; null when it has none. */
    public final String getName() {
        return this.name;
    }

    /** The name, or "Profile n" when it has none. */
    public final String getDisplayName() {
        return this.name != null && !this.name.isEmpty() ? this.name : "Profile " + this.id;
    }

    /** Null when the parcel holds no record. */
    public static final ProfileRecord readFrom(final Parcel in) {
        return in.readInt() == 0 ? null : new ProfileRecord(in.readInt(), in.readString());
    }

    public static final void writeTo(final Parcel out, final ProfileRecord record) {
        out.writeInt(record == null ? 0 : 1);
        if (record != null) record.writeToParcel(out, 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(this.id);
        out.writeString(this.name);
    }

    public static final Parcelable.Creator<ProfileRecord> CREATOR = new Parcelable.Creator<ProfileRecord>() {
        @Override
        public final ProfileRecord createFromParcel(final Parcel in) {
            return new ProfileRecord(in.readInt(), in.readString());
        }

        @Override
        public final ProfileRecord[] newArray(final int size) {
            return new ProfileRecord[size];
        }
    };

    /** A device's profiles, the active one among them, and room for at most max profiles. */
    public static class Registry {
        private final List<ProfileRecord> profiles = new ArrayList<>();
        private final int max;
        private ProfileRecord active = null;

        public Registry(final int max) {
            this.max = max;
        }

        public final List<ProfileRecord> getAll() {
            return this.profiles;
        }

        public final ProfileRecord getActive() {
            return this.active;
        }

        /** The options the editor starts from: the active profile, or an empty one. */
        public final ProfileRecord getOptions() {
            return this.active != null ? this.active : new ProfileRecord(0, null);
        }

        public final boolean contains(final ProfileRecord profile) {
            for (final ProfileRecord p : this.profiles) if (p.id == profile.id) return true;
            return false;
        }

        public final boolean canAddProfile() {
            return this.profiles.size() < this.max;
        }

        /** Makes the profile with this id active; false when it is already active or unknown. */
        public final boolean select(final int id) {
            for (final ProfileRecord p : this.profiles) {
                if (p.id == id && p != this.active) {
                    this.active = p;
                    return true;
                }
            }
            return false;
        }

        /** Adds a profile with the next free number; null when the registry is full. */
        public final ProfileRecord createProfile(final Context context) {
            if (!canAddProfile()) return null;
            int id = 1;
            while (containsId(id)) id++;
            final ProfileRecord p = new ProfileRecord(id, null);
            this.profiles.add(p);
            if (this.active == null) this.active = p;
            return p;
        }

        private boolean containsId(final int id) {
            for (final ProfileRecord p : this.profiles) if (p.id == id) return true;
            return false;
        }
    }

    private int type = 0;

    /** The profile's kind; type 2 profiles are fixed and not edited. */
    public final int getType() {
        return this.type;
    }

    public final ProfileRecord setType(final int type) {
        this.type = type;
        return this;
    }

    /** A registry that tells its state and whether a profile can still be created. */
    public static final class Details extends Registry {
        public enum State {
            NONE("No active profile"), ACTIVE("Profile active");
            private final String label;
            State(final String label) { this.label = label; }
            public final String getLabel() { return this.label; }
        }

        public Details(final int max) {
            super(max);
        }

        public final State getState() {
            return getActive() == null ? State.NONE : State.ACTIVE;
        }

        public final boolean canCreate() {
            return canAddProfile();
        }
    }
}
