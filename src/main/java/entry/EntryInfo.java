/*
 * Carries a category's entry count, description and search filter, and can travel in a Parcel.
 * describe joins the trimmed description and a labelled filter line into one text for display.
 * Both the filter line and Description.hasContent treat a string as absent when
 * StringUtils.hasText rejects it.
 */
package entry;

import android.os.Parcel;
import android.os.Parcelable;

import q7.ValueSource;
import de.zentedor.rwc.connect.R;
import util.StringUtils;

/**
 * What a category tells about its entries: their count, its description and the active filter.
 */
public final class EntryInfo implements Parcelable {
    private final int count;
    private final String description;
    private final String filter;

    public EntryInfo(final int count, final String description, final String filter) {
        this.count = count;
        this.description = description;
        this.filter = filter;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean hasFilter() {
        // The filter counts only when StringUtils.hasText accepts it.
        return StringUtils.hasText(this.filter);
    }

    /** The text of the info dialog: the description and, if set, the filter. */
    public final Description describe(final ValueSource source) {
        // A null description counts as empty; otherwise surrounding whitespace is trimmed.
        final StringBuilder text = new StringBuilder(this.description == null ? "" : this.description.trim());
        if (hasFilter()) {
            // The line break is added only between a description and the filter line. Description
            // " Tank log " with filter "pump" gives "Tank log", a newline, then the label, a space
            // and "pump".
            if (text.length() > 0) text.append('\n');
            // The label comes from a string resource looked up through the source's context.
            text.append(StringUtils.getString(source.getContext(), R.string.search_filter_label)).append(' ').append(this.filter);
        }
        return new Description(text.toString());
    }

    /** A described text. */
    public static final class Description {
        /**
         * Public and final; the text is set once through the package-private constructor.
         */
        public final String text;

        Description(final String text) {
            this.text = text;
        }

        /**
         * False when describe had neither a description nor a filter to show.
         */
        public final boolean hasContent() {
            return StringUtils.hasText(this.text);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The write order (count, description, filter) must match the read order in
        // createFromParcel.
        dest.writeInt(this.count);
        dest.writeString(this.description);
        dest.writeString(this.filter);
    }

    public static final Parcelable.Creator<EntryInfo> CREATOR = new Parcelable.Creator<EntryInfo>() {
        @Override
        public final EntryInfo createFromParcel(final Parcel source) {
            return new EntryInfo(source.readInt(), source.readString(), source.readString());
        }

        @Override
        public final EntryInfo[] newArray(final int size) {
            return new EntryInfo[size];
        }
    };
}
