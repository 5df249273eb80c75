/*
 * Turns a CategoryQuery into a Call. build writes a category element with the query's folder and
 * filter and serializes it. It pairs that text with endpoint 3 of the configured connection, the
 * result type and the progress label. The Call later casts the parsed Category to that type.
 * PagingState keeps the number of entries last seen and carries it through a Parcel.
 */
package request;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;

import org.w3c.dom.Node;

import app.request.XmlDocuments;

import category.Category;

import config.Configuration;

import query.CategoryQuery;

import support.Xml;

import xml.XmlBuilder;

/**
 * A category query for the server and the label of its progress, built into the call that sends
 * it to the category endpoint.
 */
public final class Request<T> {
    private final CategoryQuery query;
    private final Class<T> type;
    /**
     * Stays 0 unless setLabel is called, and build copies whatever value it has at that moment.
     */
    private int label = 0;

    public Request(final CategoryQuery query, final Class<T> type) {
        this.query = query;
        this.type = type;
    }

    public final Request<T> setLabel(final int label) {
        this.label = label;
        return this;
    }

    /** The category element with the query's folder and filter. */
    public final Call<T> build(final Context context) {
        final XmlBuilder doc = XmlDocuments.Factory.create(context);
        final Node node = doc.addElement(doc.getRoot(), "category");
        final CategoryQuery.Options options = this.query.getOptions();
        // Each attribute is left out when its option is null, so a freshly reset query yields a
        // bare category element.
        if (options.getFolder() != null) doc.setAttribute(node, "folder", options.getFolder());
        if (options.getFilter() != null) doc.setAttribute(node, "filter", options.getFilter());
        // The options are read and serialized when build runs, so later changes to the query don't
        // alter a Call already built.
        return new Call<>(context, Configuration.of(context).getConnectionSettings().getEndpoint(3), Xml.serialize(doc.getDocument(), false), this.type, this.label);
    }

    /** A built request. */
    public static final class Call<T> {
        public final Context context;
        public final String url;
        public final String xml;
        public final Class<T> type;
        public final int label;

        Call(final Context context, final String url, final String xml, final Class<T> type, final int label) {
            this.context = context;
            this.url = url;
            this.xml = xml;
            this.type = type;
            this.label = label;
        }

        /** The answer's root as the requested type. */
        public final T read(final Node root) {
            // Throws ClassCastException when the object Category.read returns is not of the
            // requested type.
            return this.type.cast(Category.read(root));
        }
    }

    /** How many entries the page has shown of its category. */
    public static final class PagingState {
        private int count = 0;

        public PagingState() {}

        public PagingState(final Parcel source) {
            // Must read exactly what writeTo writes: a single int.
            this.count = source.readInt();
        }

        public final void writeTo(final Parcel dest) {
            dest.writeInt(this.count);
        }

        public final void update(final Category category, final Activity activity) {
            // Replaces the count with the category's current number of entries rather than adding
            // to it.
            this.count = category.getEntries().toList().size();
        }
    }
}
