/*
 * Decides access in two steps: the resource boolean gives the default, and a stored "allowed"
 * entry in the private "access" preferences wins whenever one has been written.
 */
package app.access;

import android.content.Context;

import de.zentedor.rwc.connect.R;

/**
 * Whether the user may open the protected subpage: the app's setting, which the preferences can
 * override.
 */
public final class AccessCheck {
    private AccessCheck() {}

    public static final boolean isAllowed(final Context context) {
        final boolean allowed = context.getResources().getBoolean(R.bool.subpage_access);
        return context.getSharedPreferences("access", Context.MODE_PRIVATE).getBoolean("allowed", allowed);
    }
}
