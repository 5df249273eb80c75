/*
 * Settings stores one selected index per fixed setting row, each picked from a row of labels given
 * by the subclass. It also holds an action type with a custom value and an enabled flag. Getters
 * build wheel items or label text from the stored indexes, and setters check against the row
 * length and report whether anything changed. The subclass also supplies the visibility of three
 * status rows and whether the switch is usable.
 */
package app.model;

import android.content.Context;

import app.action.ActionType;
import app.action.Model;
import app.items.TextItem;
import app.wheel.OptionItem;

import q7.ValueSource;

/**
 * Models of a device's settings.
 */
public final class SettingsModels {
    private SettingsModels() {}

    /** A device's settings, each picked from its options; T is the device's own model. */
    public abstract static class Settings<T> implements Model {
        /**
         * Row indexes into options and values; the constructor's rows must come in this order.
         */
        private static final int ACCESS = 0, UNIT = 1, DATE = 2, SCHEDULE = 3, TIME = 4, MODE = 5, RANGE = 6, LIMIT = 7, THRESHOLD = 8;
        private final String[][] options;
        /**
         * One stored index per row, all starting at 0, so each setting begins at its first label.
         */
        private final int[] values = new int[9];
        private final boolean[] status;
        private final boolean switchEnabled;
        private boolean enabled = false;
        /**
         * Starts at cstOff; only applyActionType and setDialogValue change it.
         */
        private ActionType actionType = ActionType.cstOff;
        /**
         * Appears in the dialog text only while the type is cstCustom.
         */
        private int dialogValue = 0;

        /** options: the labels of access, unit, date, schedule, time, mode, range, limit, threshold; status: rows A to C shown. */
        protected Settings(final String[][] options, final boolean[] status, final boolean switchEnabled) {
            // Kept as passed: options needs nine rows and status at least three entries, or the
            // lookups below throw.
            this.options = options;
            this.status = status;
            this.switchEnabled = switchEnabled;
        }

        private OptionItem options(final int which) {
            final OptionItem item = new OptionItem().setItems(this.options[which]);
            item.select(this.values[which]);
            return item;
        }

        private boolean set(final int which, final int index) {
            // E.g. a row with three labels accepts 0 to 2; the current index or anything outside
            // that yields false and nothing changes.
            if (index < 0 || index >= this.options[which].length || index == this.values[which]) return false;
            this.values[which] = index;
            return true;
        }

        private String text(final int which) {
            // An empty row yields an empty string instead of indexing into nothing.
            return this.options[which].length == 0 ? "" : this.options[which][this.values[which]];
        }

        public final OptionItem getAccessOptions(final ValueSource source) { return options(ACCESS); }
        public final OptionItem getUnitOptions() { return options(UNIT); }
        public final OptionItem getDateOptions() { return options(DATE); }
        public final OptionItem getScheduleOptions() { return options(SCHEDULE); }
        public final OptionItem getTimeOptions() { return options(TIME); }
        public final OptionItem getModeOptions() { return options(MODE); }
        public final OptionItem getRangeOptions() { return options(RANGE); }
        public final OptionItem getLimitOptions(final ValueSource source) { return options(LIMIT); }
        public final OptionItem getThresholdOptions() { return options(THRESHOLD); }

        public final boolean setAccess(final int index) { return set(ACCESS, index); }
        public final boolean setUnit(final int index) { return set(UNIT, index); }
        public final boolean setDate(final int index) { return set(DATE, index); }
        public final boolean setSchedule(final int index) { return set(SCHEDULE, index); }
        public final boolean setTime(final int index) { return set(TIME, index); }
        public final boolean setMode(final int index) { return set(MODE, index); }
        public final boolean setRange(final int index) { return set(RANGE, index); }
        public final boolean setLimit(final int index) { return set(LIMIT, index); }
        public final boolean setThreshold(final int index) { return set(THRESHOLD, index); }

        public final String getAccessText(final ValueSource source) { return text(ACCESS); }
        public final String getUnitText(final Context context) { return text(UNIT); }
        public final String getDateText() { return text(DATE); }
        public final String getScheduleText(final Context context) { return text(SCHEDULE); }
        public final String getTimeText(final Context context) { return text(TIME); }
        public final String getModeText(final Context context) { return text(MODE); }
        public final String getRangeText(final Context context) { return text(RANGE); }
        public final String getLimitText(final ValueSource source) { return text(LIMIT); }
        public final String getThresholdText(final ValueSource source) { return text(THRESHOLD); }

        /** The action types, set to the present one. */
        public final OptionItem getDialogOptions(final ValueSource source) {
            final ActionType[] types = ActionType.values();
            final String[] labels = new String[types.length];
            // Labels follow the enum's declaration order, so the wheel index equals the ordinal,
            // and fromValue maps an index back the same way. getLabel is passed to getString, so
            // it is a string resource.
            for (int i = 0; i < types.length; i++) labels[i] = source.getContext().getString(types[i].getLabel());
            final OptionItem item = new OptionItem().setItems(labels);
            item.select(this.actionType.ordinal());
            return item;
        }

        /** The type at a wheel index, or null. */
        public static final ActionType fromValue(final int index) {
            // Out-of-range wheel indexes give null, which applyActionType rejects.
            return index >= 0 && index < ActionType.values().length ? ActionType.values()[index] : null;
        }

        public final boolean applyActionType(final ActionType type) {
            if (type == null || type == this.actionType) return false;
            // Leaves dialogValue as it is, so getDialogValue still shows the last custom value.
            this.actionType = type;
            return true;
        }

        /** The custom value's field, holding the present value. */
        public final TextItem getDialogValue() {
            final TextItem item = new TextItem();
            // Shows the stored value even when the present type is not custom.
            item.getData().setText(Integer.toString(this.dialogValue));
            return item;
        }

        /** Takes the value as custom action. */
        public final boolean setDialogValue(final int value) {
            // Returns false only when the type is already custom with the same value; e.g. from
            // cstOff, setting 0 still returns true because the type changes.
            if (this.actionType == ActionType.cstCustom && value == this.dialogValue) return false;
            this.actionType = ActionType.cstCustom;
            this.dialogValue = value;
            return true;
        }

        public final String getDialogText(final ValueSource source) {
            final String label = source.getContext().getString(this.actionType.getLabel());
            // Only the custom type appends its value, e.g. the label followed by " 12".
            return this.actionType == ActionType.cstCustom ? label + " " + this.dialogValue : label;
        }

        public final boolean setEnabledFlag(final boolean enabled) {
            // Returns false for an unchanged flag; switchEnabled is not consulted here.
            if (enabled == this.enabled) return false;
            this.enabled = enabled;
            return true;
        }

        public final boolean isEnabledChecked() { return this.enabled; }
        public final boolean isSwitchEnabled() { return this.switchEnabled; }
        public final boolean isStatusAVisible() { return this.status[0]; }
        public final boolean isStatusBVisible() { return this.status[1]; }
        public final boolean isStatusCVisible() { return this.status[2]; }
    }
}
