/*
 * Picks a drawable resource id for a device type from a resource array.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;

import de.zentedor.rwc.connect.R;

/**
 * Resources chosen by value.
 */
public final class ResourceUtils {
    private ResourceUtils() {}

    /** The picture of a device type; unknown types get the first. */
    public static final int getDeviceImage(final Context context, final int type) {
        final TypedArray images = context.getResources().obtainTypedArray(R.array.device_images);
        try {
            // A type outside the array falls back to index 0: with five images, type 7 or -1 reads
            // the first entry.
            return images.getResourceId(type >= 0 && type < images.length() ? type : 0, 0);
        } finally {
            // Recycled in finally, so the array is released even when the lookup throws.
            images.recycle();
        }
    }
}
