/*
 * Holds a server reply document with a name, a file name, a content block and a list of typed info
 * items, and moves it through a Parcel. The DOM constructor reads the root element and builds each
 * info child through the given factory. The Parcel constructor and writeToParcel must agree on the
 * order: name, file name, content, items. Subclasses choose the item type and supply its creator.
 */
package app.items;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DataSource;
import app.model.Catalog;
import app.util.XmlUtils;
import app.xml.XmlReader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A document the server sent: name, file name, content and its info items (elements "info").
 */
public abstract class XmlDocument<I extends Parcelable> implements Parcelable {
    protected final String name;
    protected final String fileName;
    protected final Catalog.Group.Entry.Content content;
    private final List<I> items = new ArrayList<>();

    /** The reply's own name wins over the name asked for. */
    protected XmlDocument(final DataSource source, final Document document, final XmlReader.Factory<Node, I> factory, final String name) {
        final Node root = document.getDocumentElement();
        final String replyName = XmlUtils.getText(root, "name");
        // A reply without a name element falls back to the name passed in.
        this.name = replyName != null ? replyName : name;
        this.fileName = XmlUtils.getText(root, "file");
        // A missing content element gives an empty content rather than null, so writeToParcel can
        // write it.
        this.content = Catalog.Group.Entry.Content.read(XmlUtils.getChild(root, "content"));
        // Only direct children named info become items, and they keep their document order.
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("info".equals(child.getNodeName())) this.items.add(factory.create(child));
        }
    }

    protected XmlDocument(final Parcel source, final Parcelable.Creator<I> creator) {
        this.name = source.readString();
        this.fileName = source.readString();
        this.content = Catalog.Group.Entry.Content.CREATOR.createFromParcel(source);
        source.readTypedList(this.items, creator);
    }

    /** The first info item, or null. */
    public final I getInfo() {
        return this.items.isEmpty() ? null : this.items.get(0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.name);
        dest.writeString(this.fileName);
        this.content.writeToParcel(dest, flags);
        dest.writeTypedList(this.items);
    }
}
