/*
 * An entry with an id, a title and a text that can travel in a Parcel. filter removes the entries
 * that do not match a search, working in place on a caller's list, then sorts what is left by
 * title. It checks the task context for interruption before each entry.
 */
package entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import common.TaskContext;

/**
 * One entry (attachment) of a category: its id, title and text.
 */
public final class Entry implements Parcelable {
    private final String id;
    private final String title;
    private final String text;

    public Entry(final String id, final String title, final String text) {
        this.id = id;
        // A null title becomes empty so filter and sort can lower-case and compare it without a
        // null check; the text may stay null.
        this.title = title == null ? "" : title;
        this.text = text;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    /** A copy with another text. */
    public final Entry withText(final String text) {
        return new Entry(this.id, this.title, text);
    }

    /** Keeps the entries whose title or text holds the search text (any case), sorted by title. */
    public static final void filter(final TaskContext context, final List<Entry> entries, final String search)
        throws InterruptedException {
        // The search is trimmed and lower-cased, so " Pump " matches the title "Water PUMP". A
        // null or blank search becomes empty, which every title contains, so all entries stay and
        // are only sorted.
        final String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        for (final Iterator<Entry> it = entries.iterator(); it.hasNext();) {
            // Stops with InterruptedException between entries when the task is interrupted,
            // leaving the list partly filtered and unsorted.
            TaskContext.Interrupts.check(context);
            final Entry entry = it.next();
            if (!entry.title.toLowerCase(Locale.ROOT).contains(needle)
                && (entry.text == null || !entry.text.toLowerCase(Locale.ROOT).contains(needle))) it.remove();
        }
        // The list must be modifiable, since both the removal above and this sort change it.
        Collections.sort(entries, (a, b) -> a.title.compareToIgnoreCase(b.title));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The write order (id, title, text) must match the read order in createFromParcel.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.text);
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        @Override
        public final Entry createFromParcel(final Parcel source) {
            // Goes through the constructor, so a null title read back becomes empty again.
            return new Entry(source.readString(), source.readString(), source.readString());
        }

        @Override
        public final Entry[] newArray(final int size) {
            return new Entry[size];
        }
    };
}
