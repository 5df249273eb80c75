/*
 * Gives access to the registry of a device's profiles.
 */
package app.action;

import app.model.ProfileRecord;

/** A profiles model that lists the device's profiles. */
public interface ProfileListModel {
    ProfileRecord.Registry getProfiles();
}
