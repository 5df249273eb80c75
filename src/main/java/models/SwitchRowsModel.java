/*
 * Holds the state behind a row of settings. Two date picks, a value pick and a status pick are
 * each an index into a fixed label array. Two actions are each picked on a set of wheels, with a
 * detail text built from the chosen labels, and a two-way switch selects the mode. Getters build
 * fresh OptionItem wheels from the current indexes, and setters take the user's pick back,
 * returning true only when the stored state changed. The lock on the second mode follows whether
 * the second action has a detail.
 */
package models;

import android.content.Context;

import app.action.Model;
import app.wheel.OptionItem;
import app.wheel.ResultData;

import q7.ValueSource;

/**
 * Two dates, a value, a status, two actions picked on wheels with their details, and a switch
 * between the first and the second mode.
 */
public abstract class SwitchRowsModel implements Model {
    /**
     * firstDate and secondDate index this array and both start at 0, so it needs at least one
     * amount or getFirstDateValue throws; values likewise needs one entry for getValueText.
     */
    private final int[] dates;
    private final String[] values;
    private final String[] statuses;
    private final String[][] actionColumns;
    /**
     * One selection per action, each as long as actionColumns and all zero at start; setAction
     * replaces an inner array rather than writing into it.
     */
    private final int[][] actions = new int[2][];
    /**
     * Null until an action is set, and again after a clear; the second entry also decides
     * isSecondLocked.
     */
    private final String[] details = new String[2];
    private int firstDate = 0;
    private int secondDate = 0;
    private int value = 0;
    private int status = 0;
    private boolean switchValue = false;

    /** dates: the amounts a date wheel offers; status 0 is ok; actionColumns: the wheels of an action. */
    protected SwitchRowsModel(final int[] dates, final String[] values, final String[] statuses, final String[][] actionColumns) {
        this.dates = dates;
        this.values = values;
        this.statuses = statuses;
        this.actionColumns = actionColumns;
        this.actions[0] = new int[actionColumns.length];
        this.actions[1] = new int[actionColumns.length];
    }

    /**
     * Builds a new wheel on every call, so the returned item keeps no link back to this model's
     * state.
     */
    private static OptionItem options(final String[] labels, final int selected) {
        final OptionItem item = new OptionItem().setItems(labels);
        item.select(selected);
        return item;
    }

    private OptionItem dateOptions(final int selected) {
        final String[] labels = new String[this.dates.length];
        // Labels are the amounts as decimal text, e.g. dates {7, 14} give the labels "7" and "14".
        for (int i = 0; i < labels.length; i++) labels[i] = Integer.toString(this.dates[i]);
        return options(labels, selected);
    }

    /**
     * Refusing the current index makes every setter report a repeated pick as no change, e.g. with
     * firstDate 2, setFirstDate(2) returns false just like -1 or dates.length.
     */
    private static boolean inRange(final int index, final int size, final int current) {
        return index >= 0 && index < size && index != current;
    }

    public final OptionItem getFirstDateOption(final ValueSource source) { return dateOptions(this.firstDate); }
    public final OptionItem getSecondDateOption(final ValueSource source) { return dateOptions(this.secondDate); }
    public final OptionItem getValueOption() { return options(this.values, this.value); }
    public final OptionItem getStatusOption() { return options(this.statuses, this.status); }
    public final int getFirstDateValue() { return this.dates[this.firstDate]; }
    public final int getSecondDateValue() { return this.dates[this.secondDate]; }
    public final String getValueText(final Context context) { return this.values[this.value]; }
    public final boolean isStatusOk() { return this.status == 0; }

    public final boolean setFirstDate(final int index) {
        if (!inRange(index, this.dates.length, this.firstDate)) return false;
        this.firstDate = index;
        return true;
    }

    public final boolean setSecondDate(final int index) {
        if (!inRange(index, this.dates.length, this.secondDate)) return false;
        this.secondDate = index;
        return true;
    }

    public final boolean setValue(final int index) {
        if (!inRange(index, this.values.length, this.value)) return false;
        this.value = index;
        return true;
    }

    public final boolean setStatus(final int index) {
        if (!inRange(index, this.statuses.length, this.status)) return false;
        this.status = index;
        return true;
    }

    private ResultData action(final int which) {
        final ResultData data = new ResultData();
        // Column i is selected at the stored pick for that column, so the wheels reopen where the
        // last accepted selection left them.
        for (int i = 0; i < this.actionColumns.length; i++) data.add(options(this.actionColumns[i], this.actions[which][i]));
        return data;
    }

    /** Takes the wheels' selection; the action's detail becomes its labels. */
    private boolean setAction(final int which, final ResultData data) {
        // A wheel count other than the column count is refused before any value is read.
        if (data.size() != this.actionColumns.length) return false;
        final int[] picked = new int[data.size()];
        final StringBuilder detail = new StringBuilder();
        for (int i = 0; i < picked.length; i++) {
            picked[i] = data.getValue(i);
            // An out-of-range pick returns at once; picked and detail are local, so nothing stored
            // has changed.
            if (picked[i] < 0 || picked[i] >= this.actionColumns[i].length) return false;
            // Labels are joined by single spaces, e.g. columns {{"On","Off"},{"1h","2h"}} with
            // picks 1 and 0 give "Off 1h".
            detail.append(i == 0 ? "" : " ").append(this.actionColumns[i][picked[i]]);
        }
        // The same picks count as no change only while a detail exists, so after a clear the same
        // picks are accepted and bring the detail back.
        if (java.util.Arrays.equals(picked, this.actions[which]) && this.details[which] != null) return false;
        this.actions[which] = picked;
        this.details[which] = detail.toString();
        return true;
    }

    public final ResultData getFirstAction() { return action(0); }
    public final ResultData getSecondAction() { return action(1); }
    public final boolean setFirstAction(final ResultData data) { return setAction(0, data); }
    public final boolean setSecondAction(final ResultData data) { return setAction(1, data); }
    public final String getFirstDetailText(final Context context) { return this.details[0]; }
    public final String getSecondDetailText(final Context context) { return this.details[1]; }

    /** False when there was no detail. */
    public final boolean clearFirstDetail() {
        if (this.details[0] == null) return false;
        // Only the detail is dropped; the action's picks stay, so getFirstAction still reopens at
        // them.
        this.details[0] = null;
        return true;
    }

    public final boolean clearSecondDetail() {
        if (this.details[1] == null) return false;
        this.details[1] = null;
        return true;
    }

    /** True: the second mode; false: the first. */
    public final boolean setSwitchValue(final boolean second) {
        // Setting the mode already in force returns false and leaves the field as it is.
        if (second == this.switchValue) return false;
        this.switchValue = second;
        return true;
    }

    /**
     * Exactly one of isFirstOn and isSecondOn is true at any time, and the first mode is on at
     * start.
     */
    public final boolean isFirstOn() { return !this.switchValue; }
    public final boolean isSecondOn() { return this.switchValue; }

    /** The second mode needs a second action. */
    public final boolean isSecondLocked() { return this.details[1] == null; }
}
