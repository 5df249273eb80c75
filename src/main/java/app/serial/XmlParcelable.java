/*
 * A record that can be written to and read from both XML and a Parcel. writeXml and readElement
 * carry it to and from XML. BaseCreator rebuilds it from a Parcel by making an empty instance and
 * letting readFromParcel fill it.
 */
package app.serial;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A record kept as XML child elements and in a Parcel.
 */
public interface XmlParcelable extends Parcelable {
    void readFromParcel(Parcel src);

    void writeXml(Document doc, Node dst);

    /** Reads the next child element of the parser's current one; false when there is none it knows. */
    boolean readElement(XmlParser parser, int maxLevel);

    void clear();

    /** Makes an empty record and reads it from the Parcel. */
    abstract class BaseCreator<T extends XmlParcelable> implements Parcelable.Creator<T> {
        /**
         * Must return an empty record, because createFromParcel fills in every field from the
         * Parcel. newArray is still left for each subclass to implement.
         */
        protected abstract T newInstance();

        @Override
        public final T createFromParcel(final Parcel source) {
            final T result = newInstance();
            result.readFromParcel(source);
            return result;
        }
    }
}
