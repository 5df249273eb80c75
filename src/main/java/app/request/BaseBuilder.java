/*
 * Base of requests that name their target with a Selector. createRequest starts an empty request
 * document, lets the selector add its own element to it, and posts the serialized document as the
 * form field xml to the endpoint the selector names. Only the selector is parceled.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import background.BackgroundJob;

import config.Configuration;

import form.FormBody;

import http.HttpClient;

import query.Selector;

import support.Environment;
import support.Xml;

import xml.XmlBuilder;

/**
 * A request that posts its selector to the server, as form field xml.
 */
public abstract class BaseBuilder<Result> extends RemoteRequest<Result> implements Parcelable {
    private final Selector selector;

    protected BaseBuilder(final Selector by) {
        this.selector = by;
    }

    /**
     * Reads the selector first. Subclasses that write more after super.writeToParcel must read it
     * after this constructor returns, in the same order.
     */
    protected BaseBuilder(final Parcel source) {
        this.selector = Selector.CREATOR.createFromParcel(source);
    }

    @Override
    protected HttpClient.Request createRequest(final BackgroundJob background, final Environment environment, final Configuration configs) {
        final XmlBuilder doc = XmlDocuments.Factory.create(environment.getContext());
        this.selector.addTo(doc);
        return new HttpClient.Request(environment).setUrl(configs.getConnectionSettings().getEndpoint(this.selector.getEndpoint()))
                .setBody(new FormBody().add("xml", Xml.serialize(doc.getDocument(), false)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        this.selector.writeToParcel(dest, flags);
    }
}
