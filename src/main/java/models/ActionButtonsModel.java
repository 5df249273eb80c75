/*
 * Holds a set of action buttons: a default entry and items looked up by index. Each ActionItem
 * keeps a first and second option index per connection id, made on first use from its initial
 * pair, plus a third and fourth index shared by all connections. Setters accept an index only when
 * it is inside its label array and differs from the current one, and report whether anything
 * changed. loadData chooses the connection whose values are shown.
 */
package models;

import java.util.HashMap;
import java.util.Map;

import app.action.Model;
import app.model.Connection;
import app.wheel.OptionItem;

import q7.ValueSource;

/**
 * A model of action buttons: a default entry and the action items by index.
 */
public abstract class ActionButtonsModel implements Model {
    private final ActionEntry defaultEntry;
    private final ActionEntry.ActionItem[] items;

    /**
     * The items array is kept as passed. getActionItem returns the first item whose index matches.
     */
    protected ActionButtonsModel(final ActionEntry defaultEntry, final ActionEntry.ActionItem... items) {
        this.defaultEntry = defaultEntry;
        this.items = items;
    }

    /** Null when there is no item of that index. */
    public final ActionEntry.ActionItem getActionItem(final int index) {
        // A linear search; for example, items with indexes 3 and 5 give null for 4.
        for (final ActionEntry.ActionItem item : this.items) if (item.getIndex() == index) return item;
        return null;
    }

    public final ActionEntry getDefaultActionModel() {
        return this.defaultEntry;
    }

    /**
     * Builds a new OptionItem on every call, so the stored indexes change only through the
     * setters.
     */
    private static OptionItem options(final String[] labels, final int selected) {
        final OptionItem item = new OptionItem().setItems(labels);
        item.select(selected);
        return item;
    }

    /** The unit, value text and button text an action shows. */
    public static class ActionEntry {
        /** The unit of an action's amounts. */
        public enum Unit {
            litre(de.zentedor.rwc.connect.R.string.unit_litre), gallon(de.zentedor.rwc.connect.R.string.unit_gallon);

            private final int unitRes;

            Unit(final int unitRes) {
                this.unitRes = unitRes;
            }

            public final int getUnitRes() {
                return this.unitRes;
            }
        }

        private final Unit unit;
        private final String valueText;
        private final String buttonText;

        public ActionEntry(final Unit unit, final String valueText, final String buttonText) {
            this.unit = unit;
            this.valueText = valueText;
            this.buttonText = buttonText;
        }

        public final Unit getUnit() {
            return this.unit;
        }

        public String getValueText() {
            return this.valueText;
        }

        public String getButtonText(final ValueSource source) {
            return this.buttonText;
        }

        /** An action: first and second amount per connection, third and fourth choice for all. */
        public static final class ActionItem extends ActionEntry {
            private final int index;
            /**
             * options[0] to options[3] are the label arrays for the first to fourth values; every
             * stored index points into its array.
             */
            private final String[][] options;
            /**
             * Keyed by connection id; each entry is a two-element array holding the first and
             * second index.
             */
            private final Map<String, int[]> perConnection = new HashMap<>();
            /** The amounts a connection starts from. */
            private final int[] initial = new int[2];
            private int third = 0;
            private int fourth = 0;
            /**
             * The id last passed to loadData; while it is null, the display getters return null or
             * false.
             */
            private String loadedId = null;

            /** options: the labels of the first, second, third and fourth value. */
            public ActionItem(final int index, final Unit unit, final String[][] options) {
                super(unit, null, null);
                this.index = index;
                this.options = options;
            }

            /**
             * A new connection starts from a copy of initial, so later setInitialValues calls
             * leave existing connections unchanged.
             */
            private int[] valuesOf(final Connection c) {
                int[] v = this.perConnection.get(c.getId());
                if (v == null) this.perConnection.put(c.getId(), v = this.initial.clone());
                return v;
            }

            private boolean set(final int[] values, final int which, final int option, final int value) {
                // For example, with three labels, 0 to 2 are accepted; -1, 3 and the current value
                // return false.
                if (value < 0 || value >= this.options[option].length || value == values[which]) return false;
                values[which] = value;
                return true;
            }

            public final int getIndex() { return this.index; }
            public final OptionItem getFirstOption(final Connection c) { return options(this.options[0], valuesOf(c)[0]); }
            public final OptionItem getSecondOption(final Connection c) { return options(this.options[1], valuesOf(c)[1]); }
            public final OptionItem getThirdOption() { return options(this.options[2], this.third); }
            public final OptionItem getFourthOption(final ValueSource source) { return options(this.options[3], this.fourth); }
            public final boolean setFirstValue(final Connection c, final int value) { return set(valuesOf(c), 0, 0, value); }
            public final boolean setSecondValue(final Connection c, final int value) { return set(valuesOf(c), 1, 1, value); }

            public final boolean setThirdValue(final int value) {
                // The shared third value is wrapped in a one-element array so set can be reused,
                // and written back only when set accepted it.
                final int[] v = {this.third};
                if (!set(v, 0, 2, value)) return false;
                this.third = v[0];
                return true;
            }

            public final boolean setFourthValue(final int value) {
                final int[] v = {this.fourth};
                if (!set(v, 0, 3, value)) return false;
                this.fourth = v[0];
                return true;
            }

            /** Takes the connection's amounts as the ones shown. */
            public final void loadData(final String connectionId) {
                this.loadedId = connectionId;
                // An existing entry keeps its values; a new one starts from a copy of initial.
                if (!this.perConnection.containsKey(connectionId)) this.perConnection.put(connectionId, this.initial.clone());
            }

            /** The first and second amount a connection starts from, as the device reported them; an index out of range keeps the first option. */
            public final void setInitialValues(final int first, final int second) {
                set(this.initial, 0, 0, first);
                set(this.initial, 1, 1, second);
            }

            public final boolean isDataLoaded() { return this.loadedId != null; }

            /** The second action needs a first amount other than the first option. */
            public final boolean isAvailable() { return this.loadedId != null && this.perConnection.get(this.loadedId)[0] != 0; }

            public final String getDisplayText() {
                // Null before loadData. After it, the entry always exists because loadData created
                // it.
                if (this.loadedId == null) return null;
                final int[] v = this.perConnection.get(this.loadedId);
                // For example, first label "Low" and second label "2 h" give "Low / 2 h".
                return this.options[0][v[0]] + " / " + this.options[1][v[1]];
            }

            /**
             * Shows the shared third label, the same for every connection.
             */
            @Override
            public final String getValueText() { return this.options[2][this.third]; }

            /**
             * Shows the shared fourth label; the source argument does not change the result.
             */
            @Override
            public final String getButtonText(final ValueSource source) { return this.options[3][this.fourth]; }
        }
    }
}
