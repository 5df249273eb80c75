/*
 * A profile record pairs a number and an optional name with editor options: a type, four picker
 * indexes, two switches and a customized flag, all parcelled after the name. Registry keeps an
 * ordered list of records, the active one and a capacity, and Details adds a state label on top.
 * Editing setters return true only on an actual change. Changing a picker or switch also marks the
 * record customized, while clearing that flag restores the defaults.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.wheel.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored profile of a device: its number and its name.
 */
public final class ProfileRecord implements Parcelable {
    private final int id;
    /**
     * Not final because setName replaces it; when it is null or empty, the display falls back to
     * the number.
     */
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
        // E.g. id 3 with a null or empty name shows "Profile 3".
        return this.name != null && !this.name.isEmpty() ? this.name : "Profile " + this.id;
    }

    /** Null when the parcel holds no record. */
    public static final ProfileRecord readFrom(final Parcel in) {
        // Reads the presence flag written by writeTo, then the same fields as the CREATOR; Java
        // evaluates arguments left to right, so id is read before name, as they were written.
        return in.readInt() == 0 ? null : new ProfileRecord(in.readInt(), in.readString()).readOptions(in);
    }

    public static final void writeTo(final Parcel out, final ProfileRecord record) {
        // The leading 0 or 1 lets readFrom tell a missing record apart; the record's fields follow
        // only after a 1.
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
        // Options come after id and name, the order in which readOptions reads them.
        writeOptions(out);
    }

    public static final Parcelable.Creator<ProfileRecord> CREATOR = new Parcelable.Creator<ProfileRecord>() {
        @Override
        public final ProfileRecord createFromParcel(final Parcel in) {
            // Reads without the presence flag, so it pairs with writeToParcel, not with writeTo.
            return new ProfileRecord(in.readInt(), in.readString()).readOptions(in);
        }

        @Override
        public final ProfileRecord[] newArray(final int size) {
            return new ProfileRecord[size];
        }
    };

    /** A device's profiles, the active one among them, and room for at most max profiles. */
    public static class Registry {
        /**
         * Kept in insertion order; createProfile gives each new record an id not yet in the list.
         */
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
            // The blank record returned when nothing is active is not added to the list, and
            // update will not find it unless a record with id 0 exists.
            return this.active != null ? this.active : new ProfileRecord(0, null);
        }

        /** Puts the edited profile in place of the one with its number; false when there is none. */
        public final boolean update(final ProfileRecord profile) {
            for (int i = 0; i < this.profiles.size(); i++) {
                if (this.profiles.get(i).id != profile.id) continue;
                // The identity check moves the active pointer to the new instance; without it,
                // active would still refer to the replaced record.
                if (this.profiles.get(i) == this.active) this.active = profile;
                this.profiles.set(i, profile);
                return true;
            }
            return false;
        }

        public final boolean canAddProfile() {
            return this.profiles.size() < this.max;
        }

        /** Makes the profile with this id active; false when it is already active or unknown. */
        public final boolean select(final int id) {
            for (final ProfileRecord p : this.profiles) {
                // A record that is already active yields false, as does an id not in the list;
                // only the first match counts.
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
            // Picks the lowest unused id from 1 up; e.g. with ids 1, 2 and 4 present, the new
            // profile gets 3.
            int id = 1;
            while (containsId(id)) id++;
            final ProfileRecord p = new ProfileRecord(id, null);
            this.profiles.add(p);
            // The first profile created becomes active on its own; later ones leave the active
            // choice alone.
            if (this.active == null) this.active = p;
            return p;
        }

        private boolean containsId(final int id) {
            for (final ProfileRecord p : this.profiles) if (p.id == id) return true;
            return false;
        }
    }

    /**
     * Parcelled first among the options; 2 marks a fixed profile without a fourth picker.
     */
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
            // State follows the active record alone: NONE until a profile is selected or created.
            return getActive() == null ? State.NONE : State.ACTIVE;
        }

        public final boolean canCreate() {
            return canAddProfile();
        }
    }

    /**
     * For pickers 0 to 3: label i shows (i + 1) times the step, followed by the unit. SIZES bounds
     * the index and DEFAULTS gives the starting index; e.g. picker 2 starts at index 14, shown as
     * "1500 l/h".
     */
    private static final int[] STEPS = {50, 5, 100, 1}, SIZES = {20, 12, 30, 24}, DEFAULTS = {5, 5, 14, 23};
    private static final String[] UNITS = {" l", " min", " l/h", " h"};
    /**
     * Cloned so each record edits its own copy and the shared DEFAULTS stay intact for resets.
     */
    private final int[] picks = DEFAULTS.clone();
    private boolean firstSwitch = true, secondSwitch = false, customized = false;

    private ProfileRecord readOptions(final Parcel in) {
        this.type = in.readInt();
        // Fills the existing four-entry array, so the written array must have the same length, as
        // the one writeOptions writes does.
        in.readIntArray(this.picks);
        this.firstSwitch = in.readInt() != 0;
        this.secondSwitch = in.readInt() != 0;
        this.customized = in.readInt() != 0;
        return this;
    }

    private void writeOptions(final Parcel out) {
        out.writeInt(this.type);
        out.writeIntArray(this.picks);
        out.writeInt(this.firstSwitch ? 1 : 0);
        out.writeInt(this.secondSwitch ? 1 : 0);
        out.writeInt(this.customized ? 1 : 0);
    }

    private boolean change(final boolean changed) {
        if (changed) this.customized = true;
        return changed;
    }

    private boolean setPick(final int picker, final int index) {
        // Rejects indexes outside the picker's range and an unchanged index, so only real changes
        // mark the record customized.
        if (index < 0 || index >= SIZES[picker] || index == this.picks[picker]) return false;
        this.picks[picker] = index;
        return change(true);
    }

    private String pickText(final int picker, final int index) {
        // E.g. picker 0 at index 5: (5 + 1) * 50 gives "300 l"; picker 3 at index 23 gives "24 h".
        return ((index + 1) * STEPS[picker]) + UNITS[picker];
    }

    private OptionItem pickItem(final int picker) {
        final String[] labels = new String[SIZES[picker]];
        for (int i = 0; i < labels.length; i++) labels[i] = pickText(picker, i);
        final OptionItem item = new OptionItem().setItems(labels);
        item.select(this.picks[picker]);
        return item;
    }

    public final boolean setName(final String name) {
        // A null name is rejected; renaming does not mark the record customized.
        if (name == null || name.equals(this.name)) return false;
        this.name = name;
        return true;
    }

    public final boolean isFirstSwitchOn() { return this.firstSwitch; }
    public final boolean isSecondSwitchOn() { return this.secondSwitch; }
    public final boolean isCustomized() { return this.customized; }

    /** Fixed profiles (type 2) have no fourth picker. */
    public final boolean hasPickerFour() { return this.type != 2; }

    public final boolean setFirstSwitchOn(final boolean on) {
        // The value is stored even when unchanged; only a real change sets customized.
        final boolean changed = on != this.firstSwitch;
        this.firstSwitch = on;
        return change(changed);
    }

    public final boolean setSecondSwitchOn(final boolean on) {
        final boolean changed = on != this.secondSwitch;
        this.secondSwitch = on;
        return change(changed);
    }

    /** Clearing puts back the default options; true when the flag flipped. */
    public final boolean setCustomized(final boolean customized) {
        if (customized == this.customized) return false;
        this.customized = customized;
        if (!customized) {
            // Resetting copies the defaults into the record's own array rather than replacing it,
            // and the switches go back to first on, second off. Setting the flag to true changes
            // nothing else.
            System.arraycopy(DEFAULTS, 0, this.picks, 0, DEFAULTS.length);
            this.firstSwitch = true;
            this.secondSwitch = false;
        }
        return true;
    }

    public final boolean setPickerOneValue(final int index) { return setPick(0, index); }
    public final boolean setPickerTwoValue(final int index) { return setPick(1, index); }
    public final boolean setPickerThreeValue(final int index) { return setPick(2, index); }
    public final boolean setPickerFourValue(final int index) { return setPick(3, index); }
    public final String getPickerOneText(final q7.ValueSource source) { return pickText(0, this.picks[0]); }
    public final String getPickerTwoText(final Context context) { return pickText(1, this.picks[1]); }
    public final String getPickerThreeText(final Context context) { return pickText(2, this.picks[2]); }
    public final String getPickerFourText(final Context context) { return pickText(3, this.picks[3]); }
    public final OptionItem getPickerOneItem(final q7.ValueSource source) { return pickItem(0); }
    public final OptionItem getPickerTwoItem() { return pickItem(1); }
    public final OptionItem getPickerThreeItem() { return pickItem(2); }
    public final OptionItem getPickerFourItem() { return pickItem(3); }
}
