/*
 * Tracks a limit-based profile slot. A slot from 0 to SLOTS multiplies the base value and the
 * limit, and use adds up the amount consumed. getPhase and the chart compare that amount with
 * limit × slot. The text getters format the same figures with two decimals in US style, optionally
 * with " EUR". toWheelValue and fromWheelValue convert between slot numbers and a wheel that
 * offers only slots 1..SLOTS.
 */
package app.screen;

import android.content.Context;

import com.github.mikephil.charting.data.PieEntry;

import app.action.ProfilePhase;
import app.model.ProfileRecord;
import app.wheel.OptionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rules of a profile slot: the chosen slot (0 = none), its base value and fee, the amount used of its limit.
 */
public final class ProfileRules {
    /** The slots the rules hold. */
    static final int SLOTS = 3;
    private final double value, fee;
    private final double limit;
    private double amount = 0;
    /**
     * Slot 0 means none is chosen; then every product with slot below is 0.
     */
    private int slot = 0;

    public ProfileRules(final double value, final double fee, final double limit) {
        this.value = value;
        this.fee = fee;
        this.limit = limit;
    }

    public final ProfilePhase getPhase() {
        if (this.slot <= 0) return ProfilePhase.slpPhaseOne;
        // Example: limit 10 and slot 2 give a bound of 20; an amount of 15 is phase two, while 20
        // or more is phase three.
        return this.amount < this.limit * this.slot ? ProfilePhase.slpPhaseTwo : ProfilePhase.slpPhaseThree;
    }

    /** The chosen slot; 0 for none. */
    public final int getSlot() {
        return this.slot;
    }

    /** Uses the amount; false when it is not positive. */
    public final boolean use(final double amount) {
        if (amount <= 0) return false;
        // There is no cap: the amount may pass limit × slot, which getPhase then reports as phase
        // three.
        this.amount += amount;
        return true;
    }

    /** Sets the slot; 0 resets the used amount. False when the slot is out of range or already set. */
    public final boolean applySlot(final int slot) {
        if (slot < 0 || slot > SLOTS || slot == this.slot) return false;
        this.slot = slot;
        // Moving between two nonzero slots keeps the amount used so far; only slot 0 clears it.
        if (slot == 0) this.amount = 0;
        return true;
    }

    /** The profile is current when its number is the chosen slot. */
    public final boolean isCurrent(final ProfileRecord profile) {
        return profile != null && profile.getId() == this.slot;
    }

    /** Two slices: used and remaining of the limit. */
    public final List<PieEntry> getChartEntries() {
        final double total = this.limit * this.slot;
        final List<PieEntry> entries = new ArrayList<>();
        // Example: with total 20 and amount 25, the slices are 20 and 0, so the chart never shows
        // a negative slice; with slot 0 both slices are 0.
        entries.add(new PieEntry((float) Math.min(this.amount, total)));
        entries.add(new PieEntry((float) Math.max(0, total - this.amount)));
        return entries;
    }

    private static String format(final double v, final boolean unit) {
        // Example: 3.456 with a unit gives "3.46 EUR"; Locale.US keeps the decimal point whatever
        // the device locale is.
        return String.format(Locale.US, "%.2f", v) + (unit ? " EUR" : "");
    }

    public final String getValueText(final Context context, final boolean unit) {
        return format(this.value * this.slot, unit);
    }

    public final String getAmountText(final Context context, final boolean unit) {
        return format(this.amount, unit);
    }

    public final String getLimitText(final Context context, final boolean unit) {
        return format(this.limit * this.slot, unit);
    }

    public final String getBalanceText(final Context context) {
        // This can go negative; amount 25 against a bound of 20 gives "-5.00 EUR".
        return format(this.limit * this.slot - this.amount, true);
    }

    public final String getFeeText(final Context context) {
        return format(this.fee, true);
    }

    public final String getTotalText(final Context context) {
        return format(this.value * this.slot + this.fee, true);
    }

    public static final String formatSlot(final Context context, final int slot) {
        return "Slot " + slot;
    }

    /** Wheel of the slots 1..SLOTS with the given one selected. */
    public static final OptionItem toWheelValue(final int slot) {
        final String[] labels = new String[SLOTS];
        for (int i = 0; i < labels.length; i++) labels[i] = "Slot " + (i + 1);
        final OptionItem item = new OptionItem().setItems(labels);
        // Slot 0 has no wheel entry and is shown as index 0, "Slot 1"; fromWheelValue always gives
        // 1 or more, so slot 0 cannot come back from the wheel.
        item.select(Math.max(0, slot - 1));
        return item;
    }

    public static final int fromWheelValue(final OptionItem item) {
        return item.getSelectedIndex() + 1;
    }
}
