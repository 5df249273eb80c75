/*
 * Filters text typed into a field so that only letters and digits remain, upper-cased.
 */
package app.model;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The form of a code value: letters and digits, upper case.
 */
public final class ValueFormat {
    private ValueFormat() {}

    /** Drops other characters and turns letters to upper case. */
    public static final class CharFilter implements InputFilter {
        @Override
        public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
            final StringBuilder kept = new StringBuilder(end - start);
            for (int i = start; i < end; i++) {
                final char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) kept.append(Character.toUpperCase(c));
            }
            // Returns null, which tells the field to keep the typed text as is, only when every
            // character was kept and none changed case; otherwise the rebuilt text replaces it.
            // Example: typing "ab-1" gives "AB1", while typing "AB1" gives null.
            return kept.length() == end - start && kept.toString().contentEquals(source.subSequence(start, end)) ? null : kept;
        }
    }
}
