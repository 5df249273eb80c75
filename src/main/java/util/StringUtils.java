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

    public static final String L(final int value) {
        return Integer.toString(value);
    }

    public static final boolean isNotEmpty(final CharSequence text) {
        return text != null && text.length() > 0;
    }

    /** True when every text is null or empty. */
    public static final boolean areAllEmpty(final CharSequence... texts) {
        for (final CharSequence text : texts) if (isNotEmpty(text)) return false;
        return true;
    }

    /** The non-empty texts joined by the separator. */
    public static final String join(final String separator, final CharSequence... texts) {
        final StringBuilder result = new StringBuilder();
        for (final CharSequence text : texts) if (isNotEmpty(text)) result.append(result.length() > 0 ? separator : "").append(text);
        return result.toString();
    }

    /** Every occurrence of target replaced; null stays null. */
    public static final String replace(final String text, final String target, final String replacement) {
        return text == null ? null : text.replace(target, replacement);
    }

    /** The text without any whitespace; null gives "". */
    public static final String clean(final String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }
}
