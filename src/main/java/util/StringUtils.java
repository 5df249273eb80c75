/*
 * Null-tolerant string helpers for tests, resource lookup, number parsing and formatting, joining
 * and trimming, plus an input filter. Two notions of empty live side by side here. hasText and
 * isEmpty treat blank text as empty, while isNotEmpty, areAllEmpty, areNotEmpty and join count any
 * character, blanks included. Some parsing helpers return 0 for blank text and throw on other bad
 * input; others return null or a default instead.
 */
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
        // Trims before measuring, so "  " has no text while " a " has.
        return text != null && text.toString().trim().length() > 0;
    }

    /** True for null, empty or blank text. */
    public static final boolean isEmpty(final CharSequence text) {
        return !hasText(text);
    }

    public static final android.text.Spanned fromHtml(final Context context, final String html) {
        // FROM_HTML_MODE_LEGACY separates block elements with two line breaks; null html gives
        // null.
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The string of a resource id, empty for 0. */
    public static final String getString(final ValueSource source, final int resId) {
        // Id 0 never reaches the resources, so it cannot throw for it.
        return resId == 0 ? "" : source.getContext().getString(resId);
    }

    /** The string of a resource id, empty for 0. */
    public static final String getString(final Context context, final int resId) {
        return resId == 0 ? "" : context.getString(resId);
    }

    public static final String valueOf(final int value) {
        return Integer.toString(value);
    }

    public static final String asString(final CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static final String appendIfMissing(final String text, final String suffix) {
        // The text must not be null. appendIfMissing("a/", "/") leaves "a/", and ("a", "/") gives
        // "a/".
        return text.endsWith(suffix) ? text : text + suffix;
    }

    public static final String[] getStringArray(final Context context, final int resId) {
        return context.getResources().getStringArray(resId);
    }

    /** The string of a resource id, or the default when there is none. */
    public static final String getStringOrDefault(final Context context, final int resId, final String defaultValue) {
        try {
            // Both id 0 and an id the resources do not know give the default.
            return resId == 0 ? defaultValue : context.getString(resId);
        } catch (final android.content.res.Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    /** The value with the given number of decimals in the user's locale. */
    public static final String formatLocalized(final double value, final int decimals) {
        // Unlike MathUtils.format, this uses the default locale, so 1.5 with one decimal may read
        // "1,5".
        return String.format(java.util.Locale.getDefault(), "%." + decimals + "f", value);
    }

    public static final double toDouble(final String text) {
        // Blank text gives 0; any other text that is not a number throws NumberFormatException, as
        // in toFloat and toInt.
        return hasText(text) ? Double.parseDouble(text.trim()) : 0;
    }

    public static final float toFloat(final String text) {
        return hasText(text) ? Float.parseFloat(text.trim()) : 0;
    }

    public static final int toInt(final String text) {
        // Example: " 42 " gives 42.
        return hasText(text) ? Integer.parseInt(text.trim()) : 0;
    }

    public static final boolean isNotEmpty(final CharSequence text) {
        // Unlike hasText, blanks count here, so " " is not empty.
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
        // Empty and null texts are skipped, and the separator goes only between kept texts:
        // join(", ", "a", "", null, "b") gives "a, b".
        for (final CharSequence text : texts) if (isNotEmpty(text)) result.append(result.length() > 0 ? separator : "").append(text);
        return result.toString();
    }

    /** Every occurrence of target replaced; null stays null. */
    public static final String replace(final String text, final String target, final String replacement) {
        return text == null ? null : text.replace(target, replacement);
    }

    /** The text without any whitespace; null gives "". */
    public static final String clean(final String text) {
        // \\s+ covers spaces, tabs and line breaks, so "12 34\t5" gives "12345".
        return text == null ? "" : text.replaceAll("\\s+", "");
    }

    /** Null for null or text that is no whole number. */
    public static final Integer toInteger(final String text) {
        try {
            // Trims first, so " 7 " gives 7, while "7.0" or "" gives null.
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /** With the given digits after the point; grouped uses the locale's thousands separator. */
    public static final String formatDouble(final double value, final int digits, final boolean grouped) {
        // Uses the default locale; in a German locale, for example, (1234.5, 2, true) gives
        // "1.234,50".
        final java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance();
        f.setGroupingUsed(grouped);
        f.setMinimumFractionDigits(digits);
        f.setMaximumFractionDigits(digits);
        return f.format(value);
    }

    public static final String formatInt(final int value) {
        // Groups thousands as the default locale does.
        return java.text.NumberFormat.getIntegerInstance().format(value);
    }

    public static final String nullToEmpty(final String text) {
        return text == null ? "" : text;
    }

    public static final String toStringOrNull(final Object value) {
        return value == null ? null : value.toString();
    }

    /** Equal texts, or both null. */
    public static final boolean isEqual(final CharSequence a, final CharSequence b) {
        // Compares the characters, not the types, so a String and a StringBuilder with equal
        // content count as equal.
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    /** The text without leading and trailing blanks; null when nothing is left. */
    public static final String normalize(final String text) {
        final String trimmed = text == null ? "" : text.trim();
        // Gives the same results as trimToNull: blank or null text gives null.
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** The whole number in the text, else the default. */
    public static final int parseIntOr(final String text, final int defaultValue) {
        final Integer value = toInteger(text);
        // Falls back on null, blank and non-integer text alike.
        return value == null ? defaultValue : value;
    }

    /** The trimmed text, or null when nothing is left. */
    public static final String trimToNull(final String text) {
        final String result = text == null ? null : text.trim();
        return result == null || result.isEmpty() ? null : result;
    }

    /** True when every text has at least one character. */
    public static final boolean areNotEmpty(final CharSequence... texts) {
        for (final CharSequence text : texts) if (text == null || text.length() == 0) return false;
        return true;
    }

    /** The text's length, 0 for null. */
    public static final int length(final CharSequence text) {
        return text == null ? 0 : text.length();
    }

    /** The text trimmed, or an empty text for null. */
    public static final String format(final String text) {
        return text == null ? "" : text.trim();
    }

    /** Drops control characters (line breaks, tabs) from typed text. */
    public static final class TextFilter implements android.text.InputFilter {
        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end, final android.text.Spanned dest, final int dstart, final int dend) {
            final StringBuilder kept = new StringBuilder();
            // Character.isISOControl covers U+0000 to U+001F and U+007F to U+009F.
            for (int i = start; i < end; i++) if (!Character.isISOControl(source.charAt(i))) kept.append(source.charAt(i));
            // InputFilter treats null as keeping the typed text unchanged, so a replacement is
            // returned only when a character was dropped; for example, "a\nb" becomes "ab".
            return kept.length() == end - start ? null : kept;
        }
    }
}
