/*
 * Collects HTML pieces and string resource ids in order and joins them when build is given a
 * context.
 */
package c7;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an HTML text from literal parts and text resources.
 */
public final class BaseBuilder {
    private final List<Object> parts = new ArrayList<>();

    public final BaseBuilder append(final String html) {
        this.parts.add(html);
        return this;
    }

    public final BaseBuilder appendString(final int resId) {
        this.parts.add(resId);
        return this;
    }

    /** Resource texts are HTML-escaped. */
    public final String build(final Context context) {
        final StringBuilder sb = new StringBuilder();
        for (final Object p : this.parts)
            sb.append(p instanceof Integer ? android.text.TextUtils.htmlEncode(context.getString((Integer) p)) : (String) p);
        return sb.toString();
    }
}
