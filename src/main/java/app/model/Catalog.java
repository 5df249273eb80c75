/*
 * Nests a catalogue entry's content, as Catalog.Group.Entry.Content, inside classes that are never
 * instantiated. Content is read from a content element or from a Parcel and holds a flag mask,
 * decoded data bytes and a list of integer type codes. It answers questions about flags, types and
 * data, and wraps its bytes in a data source.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import app.docs.DrufiPolicy;
import app.util.XmlUtils;

import org.w3c.dom.Node;

import util.DataSource;

/**
 * The server's catalogue of documents.
 */
public final class Catalog {
    private Catalog() {}

    public static final class Group {
        private Group() {}

        public static final class Entry {
            private Entry() {}

            /** A document's content: its flags (1: enabled) and its data, sent as Base64. */
            public static final class Content implements Parcelable {
                public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
                    @Override
                    public final Content createFromParcel(final Parcel source) {
                        // Reads the flags, then the byte array, then the type list, in the same
                        // order that writeToParcel writes them.
                        final Content result = new Content(source.readInt(), source.createByteArray());
                        source.readList(result.types, Integer.class.getClassLoader());
                        return result;
                    }

                    @Override
                    public final Content[] newArray(final int size) {
                        return new Content[size];
                    }
                };

                private final int flags;
                private final byte[] data;

                private Content(final int flags, final byte[] data) {
                    this.flags = flags;
                    this.data = data;
                }

                /** Read from a content element; null gives an empty content. */
                public static final Content read(final Node source) {
                    final String data = source == null ? null : XmlUtils.getText(source, "data");
                    // Without a content element the flags are 0 and the data is null. A missing
                    // flags child gives 0, and a missing data child gives null data.
                    final Content result = new Content(source == null ? 0 : XmlUtils.getInt(source, "flags", 0), data == null ? null : Base64.decode(data, Base64.DEFAULT));
                    // Each direct type child adds its trimmed text as an integer. Text that is not
                    // an integer makes Integer.valueOf throw a NumberFormatException.
                    for (Node child = source == null ? null : source.getFirstChild(); child != null; child = child.getNextSibling())
                        if ("type".equals(child.getNodeName())) result.types.add(Integer.valueOf(child.getTextContent().trim()));
                    return result;
                }

                /** The register-code types of the document (type elements). */
                private final java.util.List<Integer> types = new java.util.ArrayList<>();

                /** True when the document has every one of the types. */
                public final boolean containsAll(final java.util.List<Integer> types) {
                    // An empty argument list always yields true.
                    return this.types.containsAll(types);
                }

                /** A code of type 2 can be read with or without Drufi. */
                public final boolean supportsOptions() {
                    // The literal 2 is boxed to an Integer, so this asks whether the type code 2
                    // is in the list.
                    return this.types.contains(2);
                }

                public final int getNameRes() {
                    return supportsOptions() ? de.zentedor.rwc.connect.R.string.registration_code_options : de.zentedor.rwc.connect.R.string.registration_code_plain;
                }

                public final boolean hasData() {
                    // Both a null array and a zero-length array count as no data.
                    return this.data != null && this.data.length > 0;
                }

                public final boolean hasFlag(final int flag) {
                    // A mask test: flags 5 has flag 1 and flag 4, but not flag 2.
                    return (this.flags & flag) != 0;
                }

                /** A source of the data given, or of this content's data when none is given. */
                public final DataSource createSource(final byte[] data, final DrufiPolicy policy, final String fileName, final String type, final String language, final String version) {
                    // The lambda captures the array chosen here, so every later call returns the
                    // same bytes.
                    final byte[] result = data != null ? data : this.data;
                    return () -> result;
                }

                @Override
                public final int describeContents() {
                    return 0;
                }

                @Override
                public final void writeToParcel(final Parcel dest, final int flags) {
                    dest.writeInt(this.flags);
                    dest.writeByteArray(this.data);
                    dest.writeList(this.types);
                }
            }
        }
    }
}
