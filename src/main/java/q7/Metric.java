/*
 * Picks METRIC or US from the country of the context's first configured locale.
 */
package q7;

import android.content.Context;

/**
 * The unit system values are shown in: metric, or US customary where the locale uses it.
 */
public enum Metric {
    METRIC, US;

    /** The unit system of the context's locale. */
    public static final Metric of(final Context context) {
        final java.util.Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Only the country codes US and LR give US. For example, en-US gives US and en-GB gives
        // METRIC.
        return "US".equals(locale.getCountry()) || "LR".equals(locale.getCountry()) ? US : METRIC;
    }
}
