/*
 * Sends one HTTP request per Request object: the caller sets the URL and an optional form body,
 * then calls execute. With a body, the request uploads it form-encoded in UTF-8; without one, the
 * connection's default method is used. The reply body and its status come back together as a
 * Domain. The connection is disconnected in every case, even when writing or reading throws.
 */
package http;

import app.net.Domain;

import form.FormBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import support.Environment;

/**
 * The app's HTTP calls.
 */
public final class HttpClient {
    private HttpClient() {}

    /** One request: posted when it has a body, else fetched. */
    public static final class Request {
        private final Environment environment;
        private String url = null;
        private FormBody body = null;

        public Request(final Environment environment) {
            this.environment = environment;
        }

        public final Request setUrl(final String url) {
            this.url = url;
            return this;
        }

        public final Request setBody(final FormBody body) {
            this.body = body;
            return this;
        }

        /** Sends the request; the reply is read whatever its status. */
        public final Domain execute() throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            try {
                // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds between
                // reads.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // The User-Agent is the app's package name, taken from the environment's context.
                connection.setRequestProperty("User-Agent", this.environment.getContext().getPackageName());
                if (this.body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(this.body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                final int status = connection.getResponseCode();
                final ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // A status of 400 or higher is read from the error stream, which can be null when
                // the server sent no body. The loop checks for null, so that case gives an empty
                // reply.
                try (InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream()) {
                    final byte[] buffer = new byte[8192];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                }
                return new Domain(status, reply.toByteArray());
            } finally {
                connection.disconnect();
            }
        }
    }
}
