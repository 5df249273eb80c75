/*
 * Builds a URL-encoded form body pair by pair, chaining add calls; toString returns the body.
 */
package form;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A form posted as application/x-www-form-urlencoded.
 */
public final class FormBody {
    private final StringBuilder body = new StringBuilder();

    public final FormBody add(final String name, final String value) {
        try {
            // The "&" goes only between pairs. add("a b", "c&d") appends "a+b=c%26d".
            this.body.append(this.body.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return this;
    }

    @Override
    public final String toString() {
        return this.body.toString();
    }
}
