/*
 * Parses the server's XML reply to a login or registration into an item list plus the login and
 * folder texts, and carries it through Parcels. AccountTask sends a RemoteRequest and hands back a
 * loader whose XML handler feeds the reply into a Reader. The Reader builds the AccountItem from
 * the parsed document and the DataSource given as cargo, and returns it as the task's result. The
 * XmlDocument base reads the info items with InfoItem.nodeFactory.
 */
package app.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;

import app.core.DataSource;
import app.items.XmlDocument;
import app.net.Domain;
import app.request.RemoteRequest;
import app.request.XmlRequestTask;
import app.stream.Loader;
import app.task.DocumentHandler;
import app.task.ResultSource;
import app.task.XmlResponse;
import app.util.XmlUtils;

/**
 * The server's answer to a login or a registration: the account's login, name and folder, and its info items.
 */
public final class AccountItem extends XmlDocument<InfoItem> {
    public static final Parcelable.Creator<AccountItem> CREATOR = new Parcelable.Creator<AccountItem>() {
        @Override
        public final AccountItem createFromParcel(final Parcel source) {
            return new AccountItem(source);
        }

        @Override
        public final AccountItem[] newArray(final int size) {
            return new AccountItem[size];
        }
    };

    private final String user;
    private final String folder;

    private AccountItem(final DataSource source, final Document document) {
        // User and folder are the texts of the root element's user and folder children.
        super(source, document, InfoItem.nodeFactory, null);
        this.user = XmlUtils.getText(document.getDocumentElement(), "user");
        this.folder = XmlUtils.getText(document.getDocumentElement(), "folder");
    }

    private AccountItem(final Parcel source) {
        // The base reads its part first, so user and folder follow it in the order writeToParcel
        // writes them.
        super(source, InfoItem.CREATOR);
        this.user = source.readString();
        this.folder = source.readString();
    }

    /** The account's login name, whatever the user typed to log in. */
    public final String getUser() {
        return this.user;
    }

    /** The folder of the account's category search. */
    public final String getFolder() {
        return this.folder;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The base part must come first to match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.user);
        dest.writeString(this.folder);
    }

    /** Sends the request and reads its answer. */
    public static final class AccountTask extends XmlRequestTask<RemoteRequest<AccountItem>, AccountItem> {
        public AccountTask(final DataSource source, final RemoteRequest<AccountItem> request) {
            super(source, request);
        }

        @Override
        protected final Loader<Domain, ? extends ResultSource<AccountItem>> createLoader(final Domain domain, final DataSource source, final RemoteRequest<AccountItem> request) {
            // The DataSource is passed as cargo so that handle receives it when building the item.
            return new Loader.Fixed<>(new XmlResponse.Handler<>(new Reader()), source);
        }
    }

    private static final class Reader implements DocumentHandler<DataSource>, ResultSource<AccountItem> {
        private AccountItem item = null;

        @Override
        public final void handle(final Document container, final DataSource source) {
            this.item = new AccountItem(source, container);
        }

        @Override
        public final AccountItem getResult() {
            // Null until handle has been called.
            return this.item;
        }
    }
}
