/*
 * Holds a text as either a string resource id or a literal, and each setter clears the other.
 * resolve turns it into a string against a context. The pair is parceled, with a presence flag
 * that allows null specs.
 */
package c7;

import android.content.Context;
import android.os.Parcel;

/**
 * A text given by a string resource or as literal text; parcelable.
 */
public class TextSpec {
    private int resId = 0;
    private String text = null;

    public final TextSpec setResId(final int resId) {
        this.resId = resId;
        this.text = null;
        return this;
    }

    public final TextSpec setText(final String text) {
        this.text = text;
        this.resId = 0;
        return this;
    }

    /** The spec's text. */
    public final TextSpec set(final action.ActionSpec spec) {
        // A null text from the spec leaves both empty, so resolve then gives null.
        return setText(spec.getText());
    }

    /** The literal text, else the resource's, else null. */
    public final String resolve(final Context context) {
        return this.text != null ? this.text : this.resId != 0 ? context.getString(this.resId) : null;
    }

    public final void readFromParcel(final Parcel in) {
        // Read in the order writeToParcel writes: the id, then the text.
        this.resId = in.readInt();
        this.text = in.readString();
    }

    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(this.resId);
        out.writeString(this.text);
    }

    public static TextSpec read(final Parcel in) {
        // A leading 0 means a null spec, matching the flag that write puts first.
        if (in.readInt() == 0) return null;
        final TextSpec spec = new TextSpec();
        spec.readFromParcel(in);
        return spec;
    }

    public static final void write(final Parcel out, final TextSpec spec) {
        out.writeInt(spec == null ? 0 : 1);
        if (spec != null) spec.writeToParcel(out, 0);
    }
}
