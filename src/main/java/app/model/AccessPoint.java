/*
 * Describes a device's Wi-Fi access point and carries it between screens. An instance comes from a
 * typed or scanned code through parse, from a stored profile through fromProfile, or back from the
 * confirmation dialog through fromResult, after requestConnect has put it into that dialog's
 * arguments. It parcels as key, slot, network name and code. readFrom and writeTo wrap these
 * fields with a presence flag so that null can travel too.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

import app.session.SessionAccess;
import app.wifi.connect.WifiConnectActivity;

import core.ActivityOption;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;

import q7.ValueSource;

import results.ActivityResultData;

/**
 * A device's own Wi-Fi access point: the device (key and slot), the network name and its
 * passphrase, the access code.
 */
public final class AccessPoint implements Parcelable {
    public static final Parcelable.Creator<AccessPoint> CREATOR = new Parcelable.Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(final Parcel in) {
            // The argument order matches writeToParcel: key, slot, network name, code.
            return new AccessPoint(in.readString(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public AccessPoint[] newArray(final int size) {
            return new AccessPoint[size];
        }
    };
    private static final String ARGUMENT = "access.point";

    private final Device device;
    private final String ssid;
    private final String code;

    private AccessPoint(final String key, final int slot, final String ssid, final String code) {
        this.device = new Device(key, slot);
        this.ssid = ssid;
        this.code = code;
    }

    /** A new device from its access code; its network is named after the code's end. */
    public static final AccessPoint parse(final ValueSource source, final String text) {
        final String code = AccessCode.normalize(text);
        // A new device uses its code as its key and -1 as its slot. A normalised code has at least
        // 8 characters, so its last 6 always exist. For AB12CD34EF the network name is the prefix
        // string followed by CD34EF.
        return code == null ? null : new AccessPoint(code, -1, source.getContext().getString(R.string.picker_ssid_prefix) + code.substring(code.length() - 6), code);
    }

    /** A stored device under its network name; null when it has no valid code. */
    public static final AccessPoint fromProfile(final SessionAccess.Session.Device.Profile profile, final String name) {
        final String code = AccessCode.normalize(profile.getCode());
        // A stored device keeps its profile's key and slot and uses the name given, not a name
        // built from the code.
        return code == null ? null : new AccessPoint(profile.getKey(), profile.getSlot(), name, code);
    }

    /** The access point the user agreed to connect to (see requestConnect), or null. */
    public static final AccessPoint fromResult(final Context context, final int result, final ActivityResultData data) {
        // Only an OK result is restored; a cancel or any other result code returns null.
        final DialogBase<?> dialog = result == Activity.RESULT_OK ? DialogBase.restore(context, data) : null;
        if (dialog == null) return null;
        final Bundle arguments = dialog.getArguments().toBundle();
        // The class loader must be set before getParcelable, so the bundle can rebuild an
        // AccessPoint.
        arguments.setClassLoader(AccessPoint.class.getClassLoader());
        return arguments.getParcelable(ARGUMENT);
    }

    public static final AccessPoint readFrom(final Parcel in) {
        // A leading 0 marks null; any other int means the fields follow.
        return in.readInt() == 0 ? null : CREATOR.createFromParcel(in);
    }

    public static final void writeTo(final Parcel out, final AccessPoint point) {
        out.writeInt(point == null ? 0 : 1);
        if (point != null) point.writeToParcel(out, 0);
    }

    /** Asks the user to connect to the device; the answer comes back under the option. */
    public final void requestConnect(final Activity owner, final ActivityOption option) {
        final ItemDialog dialog = new ItemDialog().setTitle(R.string.picker_connect_title).setHeaderText(owner.getString(R.string.picker_connect_message, this.ssid)).setPositiveButton().setNegativeButton();
        // The point is stored under ARGUMENT, the key that fromResult reads back.
        dialog.getArguments().toBundle().putParcelable(ARGUMENT, this);
        dialog.showWithInfoSet(owner, option, EnumSet.of(DialogResult.drPositive));
    }

    public final WifiConnectActivity.ConnectParams buildRequest(final ValueSource source) {
        return new WifiJoinParams(this.ssid, this.code);
    }

    public final Device getDevice() {
        return this.device;
    }

    public final String getSsid() {
        return this.ssid;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.device.key);
        out.writeInt(this.device.slot);
        out.writeString(this.ssid);
        out.writeString(this.code);
    }

    /** The device: its key and its slot among the user's devices (-1 for a new one). */
    public static final class Device {
        private final String key;
        private final int slot;

        Device(final String key, final int slot) {
            this.key = key;
            this.slot = slot;
        }

        public final String getKey() {
            return this.key;
        }

        public final int getSlot() {
            return this.slot;
        }
    }
}
