/*
 * Base for reply items that read a caption and a title, either from child elements of their XML
 * node or from a Parcel.
 */
package app.items;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.XmlUtils;

import org.w3c.dom.Node;

/**
 * An item of a server reply with a caption and a title, read from its XML element.
 */
public abstract class XmlItem implements Parcelable {
    protected final String caption;
    protected final String title;

    protected XmlItem(final Node source) {
        this.caption = XmlUtils.getText(source, "caption");
        this.title = XmlUtils.getText(source, "title");
    }

    protected XmlItem(final Parcel source) {
        this.caption = source.readString();
        this.title = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The caption and title lead the parcel, so a subclass that adds fields must call this first
     * and must read its own fields after the Parcel constructor.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.caption);
        dest.writeString(this.title);
    }
}
