/*
 * Talks to a device over HTTP at its address plus /values. exchange sends one KEY=value body or,
 * with none, fetches the full report, and Channel.update parses that report into the device's
 * reported and command values before notifying it. All calls block, and ExtendedDevice starts its
 * own threads for them. A non-200 answer or a network error surfaces as IOException.
 */
package app.action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.command.Command;

/**
 * How a device is reached: its numbered channels over the device's address (KEY=value lines).
 */
public final class Transport {
    private Transport() {}

    /** One channel of a device; an update reads the device's values again. */
    public static final class Channel {
        private final Device device;
        private final int id;
        private long lastUpdate = 0L;

        Channel(final Device device, final int id) {
            this.device = device;
            this.id = id;
        }

        public final int getId() {
            return this.id;
        }

        /** Reads the values from the device, when it has an address, and tells the device's listener. */
        public final void update() {
            final String address = this.device.getEndpoint();
            if (address != null) try {
                // The report holds one KEY=value line per entry.
                final String[] lines = exchange(address, null).split("\n");
                synchronized (this.device) { // a report is kept whole: no page models (getPageModels) are read from half of it
                    for (final String line : lines) {
                        final int eq = line.indexOf('=');
                        // Every line with a key is kept as reported, even with an empty value. It
                        // becomes a command value only when its key equals a Command's key and the
                        // value is non-empty, so "KEY=" is reported but sets no value.
                        if (eq > 0) this.device.putReported(line.substring(0, eq), line.substring(eq + 1));
                        for (final Command c : Command.values())
                            if (eq > 0 && c.getKey().equals(line.substring(0, eq)) && eq + 1 < line.length()) this.device.putValue(c, line.substring(eq + 1));
                    }
                }
            } catch (final IOException e) {
                core.Log.warn(this, "device unreachable: " + e);
            }
            // The time and the notification happen even after a failure, so listeners hear of
            // every attempt.
            this.lastUpdate = System.currentTimeMillis();
            this.device.notifyValues();
        }
    }

    /** Sends KEY=value to the device (null asks for its values); its answer. */
    static String exchange(final String address, final String body) throws IOException {
        final HttpURLConnection c = (HttpURLConnection) new URL(address + "/values").openConnection();
        try {
            // Connecting gives up after 5 s and reading after 10 s, each failing as an
            // IOException.
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (body != null) {
                // Enabling output makes HttpURLConnection send a POST with the line as body;
                // without a body the request stays a GET.
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A non-200 status throws before the body is read.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("device refused: " + c.getResponseCode());
            final ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                final byte[] buf = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including thrown errors.
            c.disconnect();
        }
    }
}
