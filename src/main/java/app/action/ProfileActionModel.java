/*
 * Base for profile-slot models. It passes the send options up to ProfilesModel and keeps the
 * slot's rules and profile details, both fixed at construction. isEditable combines the subclass's
 * login and offline answers.
 */
package app.action;

import app.model.ProfileRecord;
import app.model.ProfilesModel;
import app.screen.ProfileRules;

/**
 * The model of a profile slot: the slot's rules and the device's profiles, besides its send settings.
 */
public abstract class ProfileActionModel extends ProfilesModel implements ProfileListModel, EditableProfilesModel {
    private final ProfileRules rules;
    private final ProfileRecord.Details details;

    protected ProfileActionModel(final String[] sendOptions, final ProfileRules rules, final ProfileRecord.Details details) {
        super(sendOptions);
        this.rules = rules;
        this.details = details;
    }

    public final ProfileRules getRules() {
        return this.rules;
    }

    public final ProfileRecord.Details getDetails() {
        return this.details;
    }

    @Override
    public final ProfileRecord.Registry getProfiles() {
        // Details doubles as the Registry, so getProfiles and getDetails hand out one and the same
        // object.
        return this.details;
    }

    /** The slot may be changed while the model is logged in and online. */
    public final boolean isEditable() {
        return isLoggedIn() && !isOffline();
    }
}
