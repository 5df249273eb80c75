/*
 * Holds one category parsed from an XML answer and carries it between Android components as a
 * Parcelable. read walks the root's direct children, turns each entry element into an Entry, and
 * hands description, filter and that list to the constructor, which copies the list into an
 * Entries wrapper. That copy is the single list all other members share: getInfo counts it,
 * getRepository and toList hand the same list out, and writeToParcel writes it after the two
 * strings.
 */
package category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import app.attachment.AttachmentRepository;
import app.util.XmlUtils;
import entry.Entry;
import entry.EntryInfo;
import common.TaskContext;

/**
 * A category of entries, as the server sends it: its description, active filter and entries.
 */
public final class Category implements Parcelable {
    private final String description;
    private final String filter;
    private final Entries entries;

    public Category(final String description, final String filter, final List<Entry> entries) {
        this.description = description;
        this.filter = filter;
        this.entries = new Entries(entries);
    }

    /** The category of the server's answer: its description, filter and entry elements. */
    public static final Category read(final Node root) {
        final List<Entry> entries = new ArrayList<>();
        // Only direct children are scanned, so an entry element nested deeper is ignored; a root
        // with no entry children yields an empty category.
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("entry".equals(child.getNodeName())) entries.add(new Entry(XmlUtils.getText(child, "key"), XmlUtils.getText(child, "title"), XmlUtils.getText(child, "text")));
        }
        return new Category(XmlUtils.getText(root, "description"), XmlUtils.getText(root, "filter"), entries);
    }

    public final Entries getEntries() {
        return this.entries;
    }

    public final EntryInfo getInfo() {
        // The count is taken at call time, so entries added through toList are included.
        return new EntryInfo(this.entries.list.size(), this.description, this.filter);
    }

    /** The store the attachment screen opens entries from. */
    public final AttachmentRepository getRepository() {
        return new AttachmentRepository(this.entries.list);
    }

    /** The entries of a category. */
    public static final class Entries {
        private final List<Entry> list;

        Entries(final List<Entry> list) {
            // A null list becomes an empty one, so find and the count never meet null; the copy
            // keeps later changes to the caller's list out of the category.
            this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }

        /** The entry with this id, or null. */
        public final Entry find(final TaskContext context, final String id) throws InterruptedException {
            for (final Entry entry : this.list) {
                // Checked before each comparison, so a long search can be abandoned; it throws
                // InterruptedException rather than returning null.
                TaskContext.Interrupts.check(context);
                // An entry without an id never matches, and a null id matches nothing, so both
                // cases end in null.
                if (entry.getId() != null && entry.getId().equals(id)) return entry;
            }
            return null;
        }

        /** The owner's full list itself: an edited entry returned by the attachment screen replaces its old one in it. */
        public final List<Entry> toList() {
            return this.list;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The order must match createFromParcel: description, filter, then the typed entry list.
        dest.writeString(this.description);
        dest.writeString(this.filter);
        dest.writeTypedList(this.entries.list);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public final Category createFromParcel(final Parcel source) {
            return new Category(source.readString(), source.readString(), source.createTypedArrayList(Entry.CREATOR));
        }

        @Override
        public final Category[] newArray(final int size) {
            return new Category[size];
        }
    };
}
