/*
 * Exposes one string-array id, the list of registry types.
 */
package res;

import de.zentedor.rwc.connect.R;

/** String arrays. */
public final class ArrayIds {
    private ArrayIds() {}

    public static final int registryTypes = R.array.registry_types;
}
