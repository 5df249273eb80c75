/*
 * Gives each action type the string resource of its label, so a view can show it through getLabel
 * without a switch over the constants.
 */
package app.action;

import de.zentedor.rwc.connect.R;

/**
 * What a device does on its action: nothing, its standard, or a value the user gives.
 */
public enum ActionType {
    cstOff(R.string.action_type_off), cstStandard(R.string.action_type_standard), cstCustom(R.string.action_type_custom);

    private final int label;

    ActionType(final int label) {
        this.label = label;
    }

    public final int getLabel() {
        return this.label;
    }
}
