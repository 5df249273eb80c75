/*
 * Builds the request that registers a device. It writes the registration data as one device
 * element under the document root and posts it as the form field xml to endpoint 5. The selector
 * for the installation goes to the parent class, and the registration data is parceled after the
 * parent's state.
 */
package app.request;

import android.os.Parcel;

import app.dialog.RegistrationData;

import background.BackgroundJob;

import config.Configuration;

import form.FormBody;

import http.HttpClient;

import org.w3c.dom.Node;

import query.Selector;

import support.Environment;
import support.Xml;

import xml.XmlBuilder;

/**
 * Registers a device into an installation (endpoint 5); the reply is the installation's tree.
 */
public final class DeviceRegistrationRequest extends EntityRequest {
    public static final Creator<DeviceRegistrationRequest> CREATOR = new Creator<DeviceRegistrationRequest>() {
        @Override
        public final DeviceRegistrationRequest createFromParcel(final Parcel source) {
            return new DeviceRegistrationRequest(source);
        }

        @Override
        public final DeviceRegistrationRequest[] newArray(final int size) {
            return new DeviceRegistrationRequest[size];
        }
    };

    private final RegistrationData data;

    public DeviceRegistrationRequest(final RegistrationData data) {
        super(Selector.entity(data.installation));
        this.data = data;
    }

    private DeviceRegistrationRequest(final Parcel source) {
        super(source);
        // Read after super(source) has consumed the parent's part, mirroring writeToParcel, which
        // writes the parent's state first.
        this.data = RegistrationData.CREATOR.createFromParcel(source);
    }

    @Override
    protected final HttpClient.Request createRequest(final BackgroundJob background, final Environment environment, final Configuration configs) {
        final XmlBuilder doc = XmlDocuments.Factory.create(environment.getContext());
        final Node node = doc.addElement(doc.getRoot(), "device");
        // Installation and area are optional and are left out when null, while code and name are
        // always set and access is written as its integer code. Example: data with no area gives a
        // device element with only installation, code, name and access.
        if (this.data.installation != null) doc.setAttribute(node, "installation", this.data.installation);
        doc.setAttribute(node, "code", this.data.code);
        doc.setAttribute(node, "name", this.data.name);
        if (this.data.area != null) doc.setAttribute(node, "area", this.data.area);
        doc.setIntAttribute(node, "access", this.data.access.getCode());
        return new HttpClient.Request(environment).setUrl(configs.getConnectionSettings().getEndpoint(5))
                .setBody(new FormBody().add("xml", Xml.serialize(doc.getDocument(), false)));
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        this.data.writeToParcel(dest, flags);
    }
}
