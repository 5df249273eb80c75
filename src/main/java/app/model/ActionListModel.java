/*
 * Keeps the state of a screen with three option wheels and a selectable list. Each wheel's choice
 * is an index into its row of labels and starts at 0. A setter changes the choice only for a new,
 * in-range index and reports whether anything changed. The option getters build a fresh OptionItem
 * that shows the current choice.
 */
package app.model;

import app.action.Model;
import app.wheel.OptionItem;

import q7.ValueSource;

/**
 * A model with three picked actions over a list of which one item is selected.
 */
public abstract class ActionListModel implements Model {
    /**
     * Rows 0, 1 and 2 hold the labels of the first, second and third action; values holds the
     * chosen index for each row.
     */
    private final String[][] options;
    private final int[] values = new int[3];
    private final int[] listItems;
    private final int headerImage;
    private final int unit;
    private int selected = 0;

    /** options: the labels of the first, second and third action. */
    protected ActionListModel(final String[][] options, final int[] listItems, final int headerImage, final int unit) {
        this.options = options;
        this.listItems = listItems;
        this.headerImage = headerImage;
        this.unit = unit;
    }

    /** False when the index is out of the list or already selected. */
    public final boolean selectItem(final int index) {
        // With three list items, index 3 or -1 is rejected, and so is the index already selected,
        // so true always means a change.
        if (index < 0 || index >= this.listItems.length || index == this.selected) return false;
        this.selected = index;
        return true;
    }

    public final int getSelectedItem() {
        return this.selected;
    }

    public final int[] getListItems() {
        return this.listItems;
    }

    private OptionItem options(final int which) {
        final OptionItem item = new OptionItem().setItems(this.options[which]);
        item.select(this.values[which]);
        return item;
    }

    private boolean set(final int which, final int index) {
        // For the labels {a, b, c} with b chosen, set(which, 1) and set(which, 3) both return
        // false, while set(which, 2) picks c.
        if (index < 0 || index >= this.options[which].length || index == this.values[which]) return false;
        this.values[which] = index;
        return true;
    }

    public final OptionItem getFirstOptions() {
        return options(0);
    }

    public final OptionItem getSecondOptions() {
        return options(1);
    }

    public final OptionItem getThirdOptions(final ValueSource source) {
        return options(2);
    }

    public final boolean setFirstValue(final int index) {
        return set(0, index);
    }

    public final boolean setSecondValue(final int index) {
        return set(1, index);
    }

    public final boolean setThirdValue(final int index) {
        return set(2, index);
    }

    public final String getFirstValue() {
        return this.options[0][this.values[0]];
    }

    public final String getSecondValue() {
        return this.options[1][this.values[1]];
    }

    /** The third action shows only when it has choices. */
    public final boolean isThirdVisible() {
        // A single label, or none, leaves nothing to choose, so the wheel is hidden.
        return this.options[2].length > 1;
    }

    public final int getHeaderImage() {
        return this.headerImage;
    }

    public final int getUnit() {
        return this.unit;
    }
}
