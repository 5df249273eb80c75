/*
 * Sends one XML element with attributes to a numbered server endpoint and turns the reply into an
 * account. The two-argument constructor makes a login element for endpoint 0, while the general
 * constructor takes any element name and attribute pairs. createRequest builds and posts the
 * document, createCallback supplies the task that reads the reply, and buildDialog wraps this
 * request in a retry dialog with the login failure and progress texts.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Node;

import app.info.AccountItem;
import app.info.InfoItem;

import background.BackgroundJob;

import common.TaskContext;

import config.Configuration;

import core.ParcelUtil;

import de.zentedor.tools.ui.TaskDialog;

import form.FormBody;

import http.HttpClient;

import res.Ids;

import support.Environment;
import support.Xml;

import tasks.Tasks;

import xml.XmlBuilder;

/**
 * Sends an account element to the server (the login, or the password reset) and reads the account it answers.
 */
public final class LoginRequest extends RemoteRequest<AccountItem> implements RetryableRequest.RequestHandler<AccountItem, AccountItem>, Parcelable {
    public static final Creator<LoginRequest> CREATOR = new Creator<LoginRequest>() {
        @Override
        public final LoginRequest createFromParcel(final Parcel source) {
            // Reads the element, the endpoint and the attribute array in the order writeToParcel
            // writes them; the array goes back in as the varargs.
            return new LoginRequest(ParcelUtil.readString(source), source.readInt(), source.createStringArray());
        }

        @Override
        public final LoginRequest[] newArray(final int size) {
            return new LoginRequest[size];
        }
    };

    private final String element;
    private final int endpoint;
    private final String[] attributes;

    public LoginRequest(final String user, final String password) {
        this("login", 0, "user", user, "password", password);
    }

    /** The element with its attributes as name, value pairs, sent to the endpoint of that number. */
    public LoginRequest(final String element, final int endpoint, final String... attributes) {
        this.element = element;
        this.endpoint = endpoint;
        this.attributes = attributes;
    }

    public final TaskDialog.Builder buildDialog() {
        // A new RetryableRequest wraps this same request on each call, so every retry sends the
        // same element and attributes.
        return new RetryableRequest<>(this).prepareDialog(Ids.loginFailed).setMessage(Ids.loginProgressMessage);
    }

    @Override
    protected final HttpClient.Request createRequest(final BackgroundJob background, final Environment environment, final Configuration configs) {
        final XmlBuilder doc = XmlDocuments.Factory.create(environment.getContext());
        final Node node = doc.addElement(doc.getRoot(), this.element);
        // Walks the array two entries at a time, as a name and then a value; an odd last entry has
        // no value and is skipped. Example: user u and password p give <login user="u"
        // password="p"/>.
        for (int i = 0; i + 1 < this.attributes.length; i += 2) doc.setAttribute(node, this.attributes[i], this.attributes[i + 1]);
        return new HttpClient.Request(environment).setUrl(configs.getConnectionSettings().getEndpoint(this.endpoint))
                .setBody(new FormBody().add("xml", Xml.serialize(doc.getDocument(), false)));
    }

    @Override
    public final Tasks.Task<TaskContext, Object, AccountItem> createCallback(final Environment environment) {
        return new AccountItem.AccountTask(environment, this);
    }

    @Override
    public final InfoItem toResult(final AccountItem result) {
        // Callers get only the account's info as the result, while toParcelable keeps the whole
        // account.
        return result.getInfo();
    }

    @Override
    public final AccountItem toParcelable(final AccountItem result) {
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The order must match the CREATOR: element, endpoint, attributes.
        ParcelUtil.writeString(dest, this.element);
        dest.writeInt(this.endpoint);
        dest.writeStringArray(this.attributes);
    }
}
