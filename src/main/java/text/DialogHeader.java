/*
 * Reads a header from a parcel and turns it into display text through the inherited resolve.
 */
package text;

import android.os.Parcel;

import c7.TextSpec;

/**
 * The message text above a dialog's items.
 */
public final class DialogHeader extends TextSpec {
    public static final DialogHeader read(final Parcel in) {
        // A leading 0 means no header was written; otherwise the inherited readFromParcel reads
        // the rest.
        if (in.readInt() == 0) return null;
        final DialogHeader header = new DialogHeader();
        header.readFromParcel(in);
        return header;
    }

    public final String getText(final android.content.Context context) {
        return resolve(context);
    }
}
