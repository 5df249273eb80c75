/*
 * An XML document whose entries become InfoItem objects, plus the request task that loads it.
 * DocumentTask builds a fixed loader whose response handler passes the parsed Document and a pair
 * of the data source and the request text to DocumentLoader, which creates the item. The item can
 * also be rebuilt from a Parcel and opens its inherited file content as a stream.
 */
package app.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.DataSource;
import app.core.FileAccess;
import app.docs.DrufiPolicy;
import app.items.XmlDocument;
import app.model.Catalog;
import app.net.Domain;
import app.request.XmlConfigs;
import app.stream.Loader;
import app.request.XmlRequestTask;
import app.task.DocumentHandler;
import app.task.ResultSource;
import app.task.XmlResponse;
import app.util.Pair2;

import java.io.InputStream;

import org.w3c.dom.Document;

import util.StringUtils;

public final class DocumentItem extends XmlDocument<InfoItem> {
    private static final class DocumentLoader implements DocumentHandler<Pair2<DataSource, String>>, ResultSource<DocumentItem> {
        /**
         * Null until handle runs, so getResult before a parsed response yields null.
         */
        private DocumentItem item = null;

        @Override
        public final DocumentItem getResult() {
            return item;
        }

        @Override
        public final void handle(final Document container, final Pair2<DataSource, String> cargo) {
            // The request text carried in the pair becomes the userLanguage argument of the
            // document constructor.
            item = new DocumentItem(cargo.first, container, cargo.second);
        }
    }

    public static final class DocumentTask extends XmlRequestTask<XmlConfigs.TextRequest, DocumentItem> {
        public DocumentTask(final DataSource source, final XmlConfigs.TextRequest config) {
            super(source, config);
        }

        @Override
        protected final Loader<Domain, ? extends ResultSource<DocumentItem>> createLoader(final Domain domain, final DataSource source, final XmlConfigs.TextRequest config) {
            // The pair is built once when the loader is created, so every response handled by it
            // sees the same source and text.
            return new Loader.Fixed<>(new XmlResponse.Handler<>(new DocumentLoader()), new Pair2<>(source, config.getText()));
        }
    }
    public static final Parcelable.Creator<DocumentItem> CREATOR = new Parcelable.Creator<DocumentItem>() {
        @Override
        public final DocumentItem createFromParcel(final Parcel source) {
            return new DocumentItem(source);
        }

        @Override
        public final DocumentItem[] newArray(final int size) {
            return new DocumentItem[size];
        }
    };

    private DocumentItem(final DataSource source, final Document document, final String userLanguage) {
        super(source, document, InfoItem.nodeFactory, userLanguage);
    }
    private DocumentItem(final Parcel source) {
        super(source, InfoItem.CREATOR);
    }

    public final boolean isAvailable() {
        // Needs both a non-empty inherited file name and content that reports data.
        return StringUtils.isNotEmpty(fileName) && content.hasData();
    }

    public final boolean isEnabled() {
        return content.hasFlag(1);
    }

    public final InputStream openStream(final Context context, final boolean withDrufi) {
        // The flag selects between the two DrufiPolicy values; the other source arguments are
        // passed as null.
        return FileAccess.open(context, content.createSource(null, withDrufi ? DrufiPolicy.daWithDrufi : DrufiPolicy.daWithoutDrufi, fileName, null, null, null));
    }

    public final String getName() {
        return name;
    }

    public final Catalog.Group.Entry.Content getContent() {
        return content;
    }

    public final String getFileName() {
        return fileName;
    }
}
