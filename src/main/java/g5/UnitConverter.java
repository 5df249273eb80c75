/*
 * Converts litres to US gallons and bar to psi when the app's imperial_units resource is true, and
 * leaves values unchanged otherwise. It also picks the matching unit-name string ids. The choice
 * is read once in of.
 */
package g5;

import de.zentedor.rwc.connect.R;

import q7.ValueSource;

/**
 * Shows values in the units the app is set to: litres and bar, or US gallons and psi.
 */
public final class UnitConverter {
    private static final float GALLONS_PER_LITRE = 0.264172F;
    private static final float PSI_PER_BAR = 14.5038F;

    private final boolean imperial;

    private UnitConverter(final boolean imperial) {
        this.imperial = imperial;
    }

    public static final UnitConverter of(final ValueSource source) {
        // The setting comes from a boolean resource, so it can differ by resource configuration.
        return new UnitConverter(source.getContext().getResources().getBoolean(R.bool.imperial_units));
    }

    /** Unit of volumes. */
    public final int getVolumeNameResId() {
        return this.imperial ? R.string.unit_gallon : R.string.unit_litre;
    }

    /** Unit of pressures. */
    public final int getNameResId() {
        return this.imperial ? R.string.unit_psi : R.string.unit_bar;
    }

    /** A volume in litres in the volume unit. */
    public final float convertVolume(final float litres) {
        // 10 litres gives 2.64172 gallons in imperial mode.
        return this.imperial ? litres * GALLONS_PER_LITRE : litres;
    }

    /** A pressure in bar in the pressure unit. */
    public final int convert(final int bar) {
        // Rounds to the nearest whole psi: 2 bar is 29.0076, which gives 29.
        return this.imperial ? Math.round(bar * PSI_PER_BAR) : bar;
    }
}
