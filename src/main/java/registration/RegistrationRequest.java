/*
 * Collects a user registration in a Builder and flattens its non-null fields into an attribute
 * Bundle. createRequest sends those fields as a user element to connection endpoint 1, through a
 * RetryableRequest dialog started by startForResult. createCallback hands the reply to an
 * AccountItem.AccountTask. toResult gives the account's info, and toParcelable gives the state
 * Bundle set in startForResult. Both Bundles are written to and read from a Parcel, so the request
 * can be rebuilt with its attributes and state.
 */
package registration;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Node;

import account.UserRegistration;

import app.info.AccountItem;
import app.info.InfoItem;
import app.request.RemoteRequest;
import app.request.RetryableRequest;
import app.request.XmlDocuments;

import background.BackgroundJob;

import common.TaskContext;

import config.Configuration;

import form.FormBody;

import http.HttpClient;

import res.Ids;

import support.Environment;
import support.ResultCallback;
import support.Xml;

import tasks.Tasks;

import xml.XmlBuilder;

/**
 * A user registration for the server's /register: sent in a TaskDialog; on success the caller's
 * values come back as the result's state.
 */
public final class RegistrationRequest extends RemoteRequest<AccountItem> implements RetryableRequest.RequestHandler<AccountItem, Bundle>, Parcelable {
    public static final Creator<RegistrationRequest> CREATOR = new Creator<RegistrationRequest>() {
        @Override
        public final RegistrationRequest createFromParcel(final Parcel source) {
            // Reads attributes first, then state, the order writeToParcel writes them, using this
            // class's loader for the Bundle contents.
            return new RegistrationRequest(source.readBundle(RegistrationRequest.class.getClassLoader()), source.readBundle(RegistrationRequest.class.getClassLoader()));
        }

        @Override
        public final RegistrationRequest[] newArray(final int size) {
            return new RegistrationRequest[size];
        }
    };

    /** Fills a registration and builds its request. */
    public static final class Builder {
        private final UserRegistration request = new UserRegistration();

        public final UserRegistration getRequest() {
            return this.request;
        }

        public final RegistrationRequest build() {
            final UserRegistration.Details d = this.request.details();
            final Bundle attrs = new Bundle();
            final String[][] values = {{"login", this.request.getLoginName()}, {"password", this.request.getPassword()}, {"email", this.request.getEmail()},
                    {"commonName", d.commonName}, {"personEntity", d.personEntity ? "1" : "0"}, {"group", d.group}, {"city", d.city}, {"date", d.date},
                    {"firstName", d.firstName}, {"initials", d.initials}, {"jobDescription", d.jobDescription}, {"phone", d.telephoneNumber},
                    {"languageId", d.languageId}, {"culture", d.culture}};
            // Null values are skipped, so the attribute Bundle holds only the keys that were
            // filled. personEntity is always present, as 1 or 0.
            for (final String[] v : values) if (v[1] != null) attrs.putString(v[0], v[1]);
            // The state starts empty, and startForResult replaces it.
            return new RegistrationRequest(attrs, new Bundle());
        }
    }

    private final Bundle attributes;
    /**
     * Not final, because startForResult swaps in the callback's Bundle before launching.
     */
    private Bundle state;

    private RegistrationRequest(final Bundle attributes, final Bundle state) {
        this.attributes = attributes;
        this.state = state;
    }

    /** Sends the registration; its result reaches the activity under requestCode with the callback's values. */
    public final void startForResult(final Activity activity, final int requestCode, final ResultCallback callback) {
        // A null callback still yields an empty Bundle as the state that toParcelable later
        // returns.
        this.state = callback == null ? new Bundle() : callback.toBundle();
        // Sets up the dialog with the failure and progress texts, then launches it from the
        // activity under requestCode.
        new RetryableRequest<>(this).prepareDialog(Ids.userRegistrationFailed).setMessage(Ids.userRegistrationProgress).launch(activity, requestCode);
    }

    @Override
    protected final HttpClient.Request createRequest(final BackgroundJob background, final Environment environment, final Configuration configs) {
        final XmlBuilder doc = XmlDocuments.Factory.create(environment.getContext());
        final Node node = doc.addElement(doc.getRoot(), "user");
        // Each key in the attribute Bundle becomes an attribute of the same name on the user
        // element, for example login, email or phone.
        for (final String name : this.attributes.keySet()) doc.setAttribute(node, name, this.attributes.getString(name));
        // Posts the serialized document as the form field xml to endpoint 1 of the configuration's
        // connection settings.
        return new HttpClient.Request(environment).setUrl(configs.getConnectionSettings().getEndpoint(1))
                .setBody(new FormBody().add("xml", Xml.serialize(doc.getDocument(), false)));
    }

    @Override
    public final Tasks.Task<TaskContext, Object, AccountItem> createCallback(final Environment environment) {
        // The task gets this request along with the environment.
        return new AccountItem.AccountTask(environment, this);
    }

    @Override
    public final InfoItem toResult(final AccountItem result) {
        return result.getInfo();
    }

    @Override
    public final Bundle toParcelable(final AccountItem result) {
        // Ignores the account and returns the caller's state, so the activity gets back the values
        // it passed in through the ResultCallback.
        return this.state;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeBundle(this.attributes);
        dest.writeBundle(this.state);
    }
}
