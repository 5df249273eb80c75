/*
 * A Connection bound to one numbered slot. The slot number is parcelled after Connection's own
 * fields and drives the setting key, the model and the profile record built from it. Access checks
 * whether a host's model is logged in and online.
 */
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
        // Read after super, matching writeToParcel, which writes the slot last.
        this.slot = in.readInt();
    }

    /** The setting that holds the slot's stored profile. */
    public final Setting getSlot() {
        // A fresh Setting each call; e.g. slot 3 gives the key "profile.slot.3".
        return new Setting("profile.slot." + this.slot);
    }

    /** The slot's profiles, as its device reports them. */
    @Override
    protected app.action.Model createModel() {
        return new app.action.SlotProfiles(this.slot, getSlot());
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

    /** Who may change the slot. */
    public final Access getAccess() {
        // Starts without a host, so isAllowed is false until forHost supplies one.
        return new Access(null);
    }

    /** The slot's access for a host: a host may change it while its model is logged in and online. */
    public static final class Access {
        private final app.host.ContextOwner host;

        private Access(final app.host.ContextOwner host) {
            this.host = host;
        }

        public final Access forHost(final app.host.ContextOwner host) {
            // Returns a new Access and leaves this one unchanged.
            return new Access(host);
        }

        public final boolean isAllowed() {
            final app.action.Model model = this.host == null ? null : this.host.getModel();
            // False when there is no host, the host has no model, or the model is logged out or
            // offline.
            return model != null && model.isLoggedIn() && !model.isOffline();
        }
    }

    /** The slot's number on the device. */
    public final int getIndex() {
        return this.slot;
    }

    /** The profile stored in this slot: its number is the slot's, its name the connection's. */
    public final ProfileRecord getProfile() {
        // A new record each call, so setName on it does not rename the connection.
        return new ProfileRecord(this.slot, getName());
    }
}
