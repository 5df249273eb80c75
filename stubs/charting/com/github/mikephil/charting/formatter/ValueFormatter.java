/*
 * Whole values print without .0, unlike the library.
 */
package com.github.mikephil.charting.formatter;

/** Stand-in for the chart library: turns an axis value into its label. */
public class ValueFormatter {
    public String getFormattedValue(final float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
