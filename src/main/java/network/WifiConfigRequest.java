/*
 * Carries a device profile and a list of NAME=value strings, and posts them as a URL-encoded form
 * to the device's /wifi path. connect reads the device address from the settings when it is called
 * and returns a Callable that does the network work, which can then be handed to a background
 * executor. The request also travels between components as a Parcelable.
 */
package network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sends home-network credentials (NAME=value parameters) to the device at the address the app's setting names.
 */
public final class WifiConfigRequest implements Parcelable {
    private final SsidPrefix profile;
    private final ArrayList<String> parameters;

    public WifiConfigRequest(final SsidPrefix profile, final List<String> parameters) {
        this.profile = profile;
        // The list is copied, so later changes to the caller's list do not reach the request.
        this.parameters = new ArrayList<>(parameters);
    }

    public final SsidPrefix getProfile() {
        return this.profile;
    }

    /** The send, to run in the background: the device's answer, or null when it failed or refused. */
    public final Callable<String> connect(final Context context) {
        // The address is read now, on the calling thread, and the Callable keeps that value even
        // if the setting changes later.
        final String address = config.ConnectionSettings.deviceAddress(context);
        return () -> send(address);
    }

    private String send(final String address) throws Exception {
        final StringBuilder body = new StringBuilder();
        for (final String p : this.parameters) {
            final int eq = p.indexOf('=');
            if (body.length() > 0) body.append('&');
            // Only the part after the first '=' is encoded: ["SSID=My Net", "PSK=a&b"] gives
            // "SSID=My+Net&PSK=a%26b". A parameter without '=' has eq -1, so it is sent whole,
            // encoded, with no name.
            body.append(p, 0, eq + 1).append(URLEncoder.encode(p.substring(eq + 1), "UTF-8"));
        }
        final HttpURLConnection c = (HttpURLConnection) new URL(address + "/wifi").openConnection();
        try {
            // Five seconds to connect and ten per read; a timeout, like any I/O error, is thrown
            // out of the Callable rather than returned as null.
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 gives null without reading the body.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            final ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                final byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            // The connection is closed on every path, including a thrown error.
            c.disconnect();
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        // Written through writeTo so that a null profile survives; CREATOR reads the fields back
        // in this same order.
        SsidPrefix.writeTo(out, this.profile);
        out.writeStringList(this.parameters);
    }

    public static final Creator<WifiConfigRequest> CREATOR = new Creator<WifiConfigRequest>() {
        public WifiConfigRequest createFromParcel(final Parcel in) {
            final SsidPrefix profile = SsidPrefix.readFrom(in);
            return new WifiConfigRequest(profile, in.createStringArrayList());
        }
        public WifiConfigRequest[] newArray(final int size) { return new WifiConfigRequest[size]; }
    };
}
