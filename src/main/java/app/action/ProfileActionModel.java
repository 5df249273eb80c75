package app.action;

import app.model.ProfileRecord;
import app.screen.ProfileRules;

/**
 * The model of a profile slot page: the slot's rules and the device's profiles.
 */
public abstract class ProfileActionModel implements Model {
    private final ProfileRules rules;
    private final ProfileRecord.Details details;

    protected ProfileActionModel(final ProfileRules rules, final ProfileRecord.Details details) {
        this.rules = rules;
        this.details = details;
    }

    public final ProfileRules getRules() {
        return this.rules;
    }

    public final ProfileRecord.Details getDetails() {
        return this.details;
    }

    /** The slot may be changed while the model is logged in and online. */
    public final boolean isEditable() {
        return isLoggedIn() && !isOffline();
    }
}
