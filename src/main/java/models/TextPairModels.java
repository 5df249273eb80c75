/*
 * Holds a pair of texts chosen on wheels, as a base for device models. The first text is a range
 * given by a start option and an end option from one list. The second text is a single pick from
 * another list. Getters build wheels and display texts from the stored picks, while saveValues and
 * setSecondValue take the user's choice back and report whether it changed anything.
 */
package models;

import app.action.Model;
import app.action.SaveResult;
import app.wheel.OptionItem;
import app.wheel.ResultData;

import q7.ValueSource;

/**
 * Models that hold a pair of texts picked on wheels.
 */
public final class TextPairModels {
    private TextPairModels() {}

    /** A text pair: the first picked from two wheels, the second from one; T is the device's own model. */
    public abstract static class ActionModel<T> implements Model {
        private final String[] firstOptions;
        private final String[] secondOptions;
        private String firstA;
        private String firstB;
        private int second;

        protected ActionModel(final String[] firstOptions, final String[] secondOptions) {
            this.firstOptions = firstOptions;
            this.secondOptions = secondOptions;
            // Both ends start at the first option, so the pair is valid from the start; with no
            // options both are null and getFirstText gives an empty string.
            this.firstA = firstOptions.length == 0 ? null : firstOptions[0];
            this.firstB = this.firstA;
            // -1 marks an empty option list, for which getSecondText returns an empty string.
            this.second = secondOptions.length == 0 ? -1 : 0;
        }

        /** Two wheels on the options, set to the first pair. */
        public final ResultData getFirstWheel() {
            final ResultData data = new ResultData();
            data.add(wheel(this.firstOptions, this.firstA));
            data.add(wheel(this.firstOptions, this.firstB));
            return data;
        }

        private static OptionItem wheel(final String[] options, final String value) {
            final OptionItem item = new OptionItem().setItems(options);
            // The selection is the value's position in the options, or -1 when the value is not
            // among them, as for a null end.
            item.select(java.util.Arrays.asList(options).indexOf(value));
            return item;
        }

        /** Refuses a value that is not an option, and a pair whose second comes before its first. */
        public final SaveResult saveValues(final String a, final String b) {
            final java.util.List<String> options = java.util.Arrays.asList(this.firstOptions);
            // b must not come before a in option order, and a b that is not an option has index -1
            // and fails too. With options {"Mon","Tue","Wed"}, ("Tue","Mon") fails while
            // ("Tue","Tue") is saved.
            if (!options.contains(a) || options.indexOf(b) < options.indexOf(a)) return SaveResult.svFailed;
            // Only a real change is stored, so svChanged always means the pair differs from
            // before.
            if (a.equals(this.firstA) && b.equals(this.firstB)) return SaveResult.svUnchanged;
            this.firstA = a;
            this.firstB = b;
            return SaveResult.svChanged;
        }

        public final OptionItem getSecondOption(final ValueSource source) {
            final OptionItem item = new OptionItem().setItems(this.secondOptions);
            item.select(this.second);
            return item;
        }

        /** False when the index is out of range or already set. */
        public final boolean setSecondValue(final int index) {
            if (index < 0 || index >= this.secondOptions.length || index == this.second) return false;
            this.second = index;
            return true;
        }

        public final String getFirstText(final ValueSource source) {
            // The ends are joined by an en dash with spaces, e.g. "Mon – Wed".
            return this.firstA == null ? "" : this.firstA + " – " + this.firstB;
        }

        public final String getSecondText(final ValueSource source) {
            return this.second < 0 ? "" : this.secondOptions[this.second];
        }
    }
}
