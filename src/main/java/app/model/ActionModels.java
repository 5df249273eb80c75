/*
 * Holds the models for a timed action: a start and an end time of day, plus a repeat period and a
 * range chosen from label lists. Times are kept as strings from a fixed half-hour table; period
 * and range are kept as indexes. Setters accept only known values and return whether the state
 * changed. The option getters build an OptionItem selected at the current value.
 */
package app.model;

import java.util.Arrays;

import app.action.Model;
import app.wheel.OptionItem;

import q7.ValueSource;

/**
 * Models of a connection's timed action.
 */
public final class ActionModels {
    private ActionModels() {}

    /** An action from a time to a time, repeated by a period over a range; T is the device's own model. */
    public abstract static class ActionModel<T> implements Model {
        private static final String[] TIMES = new String[48];
        static {
            // Index i gives hour i / 2 and minute 0 or 30: i = 0 is 00:00, i = 3 is 01:30, and i =
            // 47 is 23:30.
            for (int i = 0; i < TIMES.length; i++) TIMES[i] = String.format(java.util.Locale.ROOT, "%02d:%02d", i / 2, i % 2 * 30);
        }
        private final String[] periods;
        private final String[] ranges;
        private String timeFrom = TIMES[0];
        private String timeTo = TIMES[0];
        private int period = 0;
        private int range = 0;

        protected ActionModel(final String[] periods, final String[] ranges) {
            this.periods = periods;
            this.ranges = ranges;
        }

        /** The times of day in half hours, set to the start or the end. */
        public final OptionItem getTimeOptions(final ValueSource source, final boolean from) {
            // The setters admit only table entries, so indexOf always finds the stored time.
            return options(TIMES, Arrays.asList(TIMES).indexOf(from ? this.timeFrom : this.timeTo));
        }

        public final OptionItem getPeriodOptions() {
            return options(this.periods, this.period);
        }

        public final OptionItem getRangeOptions() {
            return options(this.ranges, this.range);
        }

        private static OptionItem options(final String[] labels, final int selected) {
            final OptionItem item = new OptionItem().setItems(labels);
            item.select(selected);
            return item;
        }

        public final boolean setTimeFrom(final String time) {
            // Null, or a time off the half-hour grid such as 07:15, is refused, and so is the
            // current time.
            if (!Arrays.asList(TIMES).contains(time) || time.equals(this.timeFrom)) return false;
            this.timeFrom = time;
            return true;
        }

        public final boolean setTimeTo(final String time) {
            if (!Arrays.asList(TIMES).contains(time) || time.equals(this.timeTo)) return false;
            this.timeTo = time;
            return true;
        }

        public final boolean setPeriod(final int index) {
            if (index < 0 || index >= this.periods.length || index == this.period) return false;
            this.period = index;
            return true;
        }

        public final boolean setRange(final int index) {
            if (index < 0 || index >= this.ranges.length || index == this.range) return false;
            this.range = index;
            return true;
        }

        public final String getTimeFromText(final ValueSource source) {
            return this.timeFrom;
        }

        public final String getTimeToText(final ValueSource source) {
            return this.timeTo;
        }

        public final String getPeriodText(final ValueSource source) {
            // An empty label list gives empty text instead of indexing past its end.
            return this.periods.length == 0 ? "" : this.periods[this.period];
        }

        public final String getRangeText() {
            return this.ranges.length == 0 ? "" : this.ranges[this.range];
        }
    }
}
