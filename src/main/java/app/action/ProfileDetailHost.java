/*
 * A model that shows details for a given profile slot.
 */
package app.action;

import android.content.Context;

import app.model.ProfileSlot;

public interface ProfileDetailHost extends Model {
    void showProfileDetails(Context context, ProfileSlot slot);
}
