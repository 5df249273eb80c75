/*
 * Stand-in for a device reached over its own Wi-Fi access point, which cannot be had. It is not
 * part of the app: a small HTTP server (JDK only) on 127.0.0.1 holding the device's values and
 * answering the commands the app's Wi-Fi setup sends (network.WifiConfigRequest).
 *
 * POST /wifi   form body WFK=KEY&WFC=SSID (x-www-form-urlencoded)
 *   -> 200 text/plain "WFC=SSID" when SSID is 1-32 characters and KEY empty or 8-63 characters;
 *      the values are kept. 400 with the reason otherwise; the values stay as they were.
 * GET /wifi    -> 200 text/plain "WFC=SSID\nWFK=set|none" (the key itself is never sent back)
 * GET /values  -> 200 text/plain "WFC=SSID\nWFS=connected|none[\nWHI=n]": the network, its status
 *                 (connected once an SSID is set) and the water hardness in dH once set
 * POST /values form body WHI=n -> 200 "WHI=n" for 0-30; 400 otherwise, the value stays
 * POST /values body KEY=texts (KEY one of the settings pages' keys SET, ABT, ATW, ALS, SWR, TXP)
 *                 -> 200 echoing it; the device keeps the texts. GET /values adds each kept key's line
 *                 (PGS, PWR, SET, ABT, ATW, ALS, SWR, TXP, NET: KEY=texts) once set
 * Profile slots 1-9, each held as PSn=R,O,HH:MM,A[,NAME...] (R the chosen rule slot, O the send
 *                 option, the send time, A the active profile's number or 0, the profiles' names
 *                 URL-encoded, numbered 1.. in order), set by setValue as the device's panel does.
 *                 GET /values adds PSL=n[,m...] (the slots held) and per slot PSn=ready|setup,...
 *                 (setup while the slot holds no profile). POST /values PSn=R,O,HH:MM,A[,NAME...]
 *                 for a held slot -> 200 with its GET line, kept; 400 otherwise, the slot stays
 * POST /values body PGS=1 (the app binds the device: it offers its settings pages) or NET=texts (the
 *                 network settings, Wi-Fi name first: the device keeps them and joins that network, WFC)
 *                 -> 200 echoing it
 * POST /values body PWR=on|off (the overview's Switch action) -> 200 echoing it; 400 otherwise
 * Start: java stub.device.DeviceServer [port] (default 8090, the app's device_address), or
 * DeviceServer.start(0) in tests.
 */
package stub.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class DeviceServer {
    /** The settings pages' keys; each takes one line of comma-separated texts. */
    private static final java.util.List<String> SETTINGS = java.util.Arrays.asList("SET", "ABT", "ATW", "ALS", "SWR", "TXP");
    /** The app's answers from the devices overview: binding (PGS) and network settings (NET). */
    private static final java.util.List<String> ANSWERS = java.util.Arrays.asList("PGS", "NET");
    /** The keys GET /values reports once they are set, each line as it was kept. */
    private static final java.util.List<String> KEPT = java.util.Arrays.asList("PGS", "PWR", "SET", "ABT", "ATW", "ALS", "SWR", "TXP", "NET");
    /** The power states the Switch action sets (PWR). */
    private static final java.util.List<String> POWER = java.util.Arrays.asList("on", "off");
    private final Map<String, String> values = new HashMap<>();
    private final HttpServer server;

    private DeviceServer(final int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/wifi", this::wifi);
        this.server.createContext("/values", this::values);
    }

    public static DeviceServer start(final int port) throws IOException {
        final DeviceServer s = new DeviceServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /** Sets a value as the device's own panel does; PGS=1 makes it offer its settings pages. */
    public synchronized void setValue(final String name, final String value) {
        this.values.put(name, value);
    }

    /** The value the device holds under the command name (WFC, WFK), or null. */
    public synchronized String getValue(final String name) {
        return this.values.get(name);
    }

    private synchronized void wifi(final HttpExchange x) throws IOException {
        if ("GET".equals(x.getRequestMethod())) {
            final String key = this.values.get("WFK");
            reply(x, 200, "WFC=" + this.values.getOrDefault("WFC", "") + "\nWFK=" + (key == null || key.isEmpty() ? "none" : "set"));
            return;
        }
        final Map<String, String> form = new HashMap<>();
        for (final String p : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            final int eq = p.indexOf('=');
            if (eq > 0) form.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
        }
        final String ssid = form.get("WFC");
        final String key = form.getOrDefault("WFK", "");
        if (ssid == null || ssid.isEmpty() || ssid.length() > 32) reply(x, 400, "WFC must be 1 to 32 characters");
        else if (!key.isEmpty() && (key.length() < 8 || key.length() > 63)) reply(x, 400, "WFK must be empty or 8 to 63 characters");
        else {
            this.values.put("WFC", ssid);
            this.values.put("WFK", key);
            reply(x, 200, "WFC=" + ssid);
        }
    }

    private synchronized void values(final HttpExchange x) throws IOException {
        if ("POST".equals(x.getRequestMethod())) {
            final String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            final int eq = body.indexOf('=');
            final String key = eq == 3 ? body.substring(0, 3) : "";
            if (key.matches("PS[1-9]")) {
                slot(x, key, body.substring(4));
                return;
            }
            if (key.equals("PWR") && POWER.contains(body.substring(4))) {
                this.values.put(key, body.substring(4));
                reply(x, 200, body);
                return;
            }
            if ((SETTINGS.contains(key) || ANSWERS.contains(key)) && body.indexOf('\n') < 0) {
                this.values.put(key, body.substring(4));
                if (key.equals("NET")) this.values.put("WFC", body.substring(4).split(",")[0]);
                reply(x, 200, body);
                return;
            }
            final String n = body.startsWith("WHI=") ? body.substring(4) : "";
            if (!n.matches("[0-9]{1,2}") || Integer.parseInt(n) > 30) reply(x, 400, "WHI must be 0 to 30");
            else {
                this.values.put("WHI", String.valueOf(Integer.parseInt(n)));
                reply(x, 200, "WHI=" + this.values.get("WHI"));
            }
            return;
        }
        final String ssid = this.values.getOrDefault("WFC", "");
        final String hardness = this.values.get("WHI");
        final StringBuilder kept = new StringBuilder();
        for (final String key : KEPT) if (this.values.containsKey(key)) kept.append('\n').append(key).append('=').append(this.values.get(key));
        reply(x, 200, "WFC=" + ssid + "\nWFS=" + (ssid.isEmpty() ? "none" : "connected") + (hardness == null ? "" : "\nWHI=" + hardness) + kept + slots());
    }

    /** The slots held: PSL and each slot's line, ready once it holds a profile. */
    private String slots() {
        final StringBuilder held = new StringBuilder(), lines = new StringBuilder();
        for (int n = 1; n <= 9; n++) {
            final String slot = this.values.get("PS" + n);
            if (slot == null) continue;
            held.append(held.length() > 0 ? "," : "").append(n);
            lines.append('\n').append(lineOf("PS" + n, slot));
        }
        return held.length() == 0 ? "" : "\nPSL=" + held + lines;
    }

    /** Keeps a held slot's new values; the reply is its GET line. */
    private void slot(final HttpExchange x, final String key, final String slot) throws IOException {
        if (!this.values.containsKey(key) || !slot.matches("[0-9],[0-9],([01][0-9]|2[0-3]):[0-5][0-9],[0-9](,[^,\n]*)*")) {
            reply(x, 400, key + " must be a held slot's R,O,HH:MM,A[,NAME...]");
            return;
        }
        this.values.put(key, slot);
        reply(x, 200, lineOf(key, slot));
    }

    /** A slot's line: ready once it holds a profile, else setup, then its values. */
    private static String lineOf(final String key, final String slot) {
        return key + "=" + (slot.split(",", -1).length > 4 ? "ready," : "setup,") + slot;
    }

    private static void reply(final HttpExchange x, final int code, final String text) throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(final String[] args) throws IOException {
        final DeviceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("device stand-in on 127.0.0.1:" + s.getPort());
    }
}
