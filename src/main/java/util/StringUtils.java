package util;

import android.content.Context;
import android.text.Html;

import q7.ValueSource;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {}

    public static final boolean hasText(final CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /** True for null, empty or blank text. */
    public static final boolean t0(final CharSequence text) {
        return !hasText(text);
    }

    public static final CharSequence fromHtml(final Context context, final String html) {
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The string of a resource id, empty for 0. */
    public static final String d0(final ValueSource source, final int resId) {
        return resId == 0 ? "" : source.getContext().getString(resId);
    }

    /** The string of a resource id, empty for 0. */
    public static final String getString(final Context context, final int resId) {
        return resId == 0 ? "" : context.getString(resId);
    }

    public static final String L(final int value) {
        return Integer.toString(value);
    }

    /** Equal texts, or both null. */
    public static final boolean isEqual(final CharSequence a, final CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    public static final String asString(final CharSequence text) {
        return text == null ? null : text.toString();
    }
}
