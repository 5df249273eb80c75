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
 * Logs an account in on the server (the login element).
 */
public final class LoginRequest extends RemoteRequest<AccountItem> implements RetryableRequest.RequestHandler<AccountItem, AccountItem>, Parcelable {
    public static final Creator<LoginRequest> CREATOR = new Creator<LoginRequest>() {
        @Override
        public final LoginRequest createFromParcel(final Parcel source) {
            return new LoginRequest(ParcelUtil.readString(source), ParcelUtil.readString(source));
        }

        @Override
        public final LoginRequest[] newArray(final int size) {
            return new LoginRequest[size];
        }
    };

    private final String user;
    private final String password;

    public LoginRequest(final String user, final String password) {
        this.user = user;
        this.password = password;
    }

    public final TaskDialog.Builder buildDialog() {
        return new RetryableRequest<>(this).prepareDialog(Ids.loginFailed).setMessage(Ids.loginProgressMessage);
    }

    @Override
    protected final HttpClient.Request createRequest(final BackgroundJob background, final Environment environment, final Configuration configs) {
        final XmlBuilder doc = XmlDocuments.Factory.create(environment.getContext());
        final Node node = doc.addElement(doc.getRoot(), "login");
        doc.setAttribute(node, "user", this.user);
        doc.setAttribute(node, "password", this.password);
        return new HttpClient.Request(environment).setUrl(configs.getConnectionSettings().getEndpoint(0))
                .setBody(new FormBody().add("xml", Xml.serialize(doc.getDocument(), false)));
    }

    @Override
    public final Tasks.Task<TaskContext, Object, AccountItem> createCallback(final Environment environment) {
        return new AccountItem.AccountTask(environment, this);
    }

    @Override
    public final InfoItem toResult(final AccountItem result) {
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
        ParcelUtil.writeString(dest, this.user);
        ParcelUtil.writeString(dest, this.password);
    }
}
