/*
 * Names the entity a request is about and can travel through a Parcel. The entity(id) factory
 * fixes endpoint 4 and the element name entity. addTo writes that element under the request
 * document's root, and getEndpoint exposes the endpoint number.
 */
package query;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Node;

import xml.XmlBuilder;

/**
 * Which entity a request selects: the server endpoint, the request element and the entity's id.
 */
public final class Selector implements Parcelable {
    public static final Parcelable.Creator<Selector> CREATOR = new Parcelable.Creator<Selector>() {
        @Override
        public final Selector createFromParcel(final Parcel source) {
            // Reads in the same order writeToParcel writes: the int endpoint, then the element,
            // then the id. Changing one order without the other mixes up the fields.
            return new Selector(source.readInt(), source.readString(), source.readString());
        }

        @Override
        public final Selector[] newArray(final int size) {
            return new Selector[size];
        }
    };

    private final int endpoint;
    private final String element;
    private final String id;

    /**
     * Private, so entity(id) is the only way to create one outside the parcel creator.
     */
    private Selector(final int endpoint, final String element, final String id) {
        this.endpoint = endpoint;
        this.element = element;
        this.id = id;
    }

    /** The installation with that id (null: the server's default one): endpoint 4, element entity. */
    public static final Selector entity(final String id) {
        return new Selector(4, "entity", id);
    }

    public final int getEndpoint() {
        return this.endpoint;
    }

    /** Adds the selecting element to the request document; without an id it has none. */
    public final void addTo(final XmlBuilder doc) {
        final Node node = doc.addElement(doc.getRoot(), this.element);
        // A null id leaves the element bare. entity(null) adds an entity element with no id, and
        // entity("7") adds one with id="7".
        if (this.id != null) doc.setAttribute(node, "id", this.id);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.endpoint);
        dest.writeString(this.element);
        dest.writeString(this.id);
    }
}
