/*
 * Builds a user element from the AccountData and an optional code, and posts it as form field xml
 * to endpoint 1 of the context's connection settings. It then parses the reply as XML. call() does
 * the sending and parsing one after the other on the calling thread. It returns a
 * RegistrationResponse only when the status is OK and a user element came back; otherwise it
 * returns null.
 */
package request;

import android.content.Context;
import android.view.View;

import account.AccountData;
import account.ContactData;

import app.net.Domain;
import app.request.XmlDocuments;

import config.ConnectionSettings;

import form.FormBody;

import http.HttpClient;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import response.RegistrationResponse;

import support.Environment;
import support.Xml;

import xml.XmlBuilder;

/**
 * A new account for the server's registration endpoint; call() sends it and gives the answer, or
 * null when the server refused it.
 */
public final class RegistrationRequest implements Callable<RegistrationResponse> {
    /**
     * Created with the request and filled by callers through getAccountData before call().
     */
    private final AccountData account = new AccountData();
    private Context context;
    private String furtherUrlCode = null;

    public RegistrationRequest(final View owner) {
        // Keeps the application context rather than the view's, so the request holds no reference
        // to the view's activity.
        this.context = owner.getContext().getApplicationContext();
    }

    public final RegistrationRequest withOwner(final View owner) {
        this.context = owner.getContext().getApplicationContext();
        return this;
    }

    /** The code the registration came with, sent along when given. */
    public final RegistrationRequest withFurtherUrlCode(final View owner, final String code) {
        this.furtherUrlCode = code;
        return this;
    }

    public final AccountData getAccountData() {
        return this.account;
    }

    @Override
    public final RegistrationResponse call() throws Exception {
        final XmlBuilder doc = XmlDocuments.Factory.create(this.context);
        final Node user = doc.addElement(doc.getRoot(), "user");
        final ContactData c = this.account.getContact();
        final String[][] values = {{"login", this.account.getLoginName()}, {"password", this.account.getPassword()}, {"email", this.account.getEmail()},
                {"commonName", c.company}, {"firstName", c.firstName}, {"surname", c.surname}, {"phone", c.phone}, {"fax", c.fax},
                {"languageId", c.language}, {"culture", c.region}, {"personEntity", c.optionSelected ? "1" : "0"}, {"code", this.furtherUrlCode}};
        // Null fields, including an absent code, are left out of the element. personEntity is
        // always written, as 1 or 0.
        for (final String[] v : values) if (v[1] != null) doc.setAttribute(user, v[0], v[1]);
        final Domain reply = new HttpClient.Request(new Environment(this.context)).setUrl(ConnectionSettings.of(this.context).getEndpoint(1))
                .setBody(new FormBody().add("xml", Xml.serialize(doc.getDocument(), false))).execute();
        // The body is parsed before the status is checked, so a reply that is not XML throws from
        // parse instead of returning null.
        final Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(reply.openStream());
        // A refusal is an <info> with the server's message; an account comes back as <user>.
        if (reply.getStatus() != HttpURLConnection.HTTP_OK || answer.getElementsByTagName("user").getLength() == 0) return null;
        final Node email = answer.getElementsByTagName("email").item(0);
        // The first user element's text becomes the response's first value. The email falls back
        // to the one sent when the reply has no email element.
        return new RegistrationResponse(answer.getElementsByTagName("user").item(0).getTextContent(), email == null ? this.account.getEmail() : email.getTextContent());
    }
}
