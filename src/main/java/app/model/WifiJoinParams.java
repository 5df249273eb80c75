/*
 * Describes joining a device's own wireless network for the connect screen. It supplies the
 * network name and passphrase as a connection config, the status and result messages, and the
 * resource ids of the texts and dialogs that screen shows. It travels to that screen as a
 * Parcelable: writeToParcel writes ssid then passphrase, and the CREATOR reads them back in that
 * same order, so the two must change together.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.wifi.connect.WifiConnectActivity;

import connect.ConnectionOptions.ConnectionConfig;
import connect.WifiConnection;

import de.zentedor.rwc.connect.R;

/**
 * Joining a device's access point: its network and passphrase, the texts of the join page.
 */
public final class WifiJoinParams implements WifiConnectActivity.ConnectParams {
    public static final Parcelable.Creator<WifiJoinParams> CREATOR = new Parcelable.Creator<WifiJoinParams>() {
        @Override
        public WifiJoinParams createFromParcel(final Parcel in) {
            return new WifiJoinParams(in.readString(), in.readString());
        }

        @Override
        public WifiJoinParams[] newArray(final int size) {
            return new WifiJoinParams[size];
        }
    };
    private static final int TIMEOUT = 30000;

    private final String ssid;
    private final String passphrase;

    WifiJoinParams(final String ssid, final String passphrase) {
        this.ssid = ssid;
        this.passphrase = passphrase;
    }

    @Override
    public final String buildMessage(final Context context, final WifiConnection connection, final ConnectionConfig config, final int state) {
        // State 1 yields the connecting text and state 5 yields the connected or failed text,
        // chosen by connection.isConnected(); every other state yields null. Both texts name the
        // network from the config, not this object's ssid.
        if (state == 1) return context.getString(R.string.wifi_connecting, config.getSsid());
        if (state != 5) return null;
        return context.getString(connection.isConnected() ? R.string.wifi_connected : R.string.wifi_connect_failed, config.getSsid());
    }

    @Override
    public final String getStatusText(final Context context) {
        return context.getString(R.string.wifi_connecting, this.ssid);
    }

    @Override
    public final ConnectionConfig getConfig() {
        // Builds a new config on each call from the stored network and passphrase and the fixed
        // TIMEOUT, with the two flags always false and true.
        return new ConnectionConfig(this.ssid, this.passphrase, false, true, TIMEOUT);
    }

    /** The retry button of the failure dialog. */
    @Override
    public final int getRetryButtonId() {
        return R.string.wifi_retry;
    }

    @Override
    public final int getTitleId() {
        return R.string.wifi_off_title;
    }

    @Override
    public final int getMessageId() {
        return R.string.wifi_off_message;
    }

    /** The title of the location dialog. */
    @Override
    public final int getLocationTitleId() {
        return R.string.location_off_title;
    }

    /** The message of the location dialog. */
    @Override
    public final int getLocationMessageId() {
        return R.string.location_off_message;
    }

    /** The network is added by the join, so a failed join removes it. */
    @Override
    public final boolean isSaved() {
        return true;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.ssid);
        out.writeString(this.passphrase);
    }
}
