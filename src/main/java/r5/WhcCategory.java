/*
 * Turns a hardness string into a category, with whcInherited for input that is not a number.
 */
package r5;

/**
 * Water hardness category.
 */
public enum WhcCategory {
    whcLow,
    whcMid,
    whcHigh,
    whcInherited;

    /** By degrees of German hardness: below 8.4 soft, up to 14 medium, above hard. */
    public static final WhcCategory of(final String degrees) {
        try {
            final double d = Double.parseDouble(degrees.trim().replace(',', '.'));
            // " 8,4 " is trimmed and becomes 8.4, which is not below 8.4, so it gives whcMid. 14
            // is still whcMid, and 14.1 gives whcHigh.
            return d < 8.4 ? whcLow : d <= 14 ? whcMid : whcHigh;
        } catch (final NumberFormatException | NullPointerException e) {
            return whcInherited;
        }
    }
}
