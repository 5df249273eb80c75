/*
 * Posts an XML document to a server endpoint as a form and returns the reply; each call builds a
 * new request from the stored context.
 */
package app.util;

import android.content.Context;

import java.io.IOException;

import app.net.Domain;
import config.ConnectionSettings;
import form.FormBody;
import http.HttpClient;
import support.Environment;

/**
 * The app's server: posts a request document to one of its endpoints.
 */
public final class Client {
    private final Context context;

    public Client(final Context context) {
        // Keeps the application context, so an activity passed in is not held for the client's
        // lifetime.
        this.context = context.getApplicationContext();
    }

    /** Sends the XML as the form field "xml" to the endpoint (ConnectionSettings' index). */
    public final Domain post(final int endpoint, final String xml) throws IOException {
        return new HttpClient.Request(new Environment(this.context)).setUrl(ConnectionSettings.of(this.context).getEndpoint(endpoint))
                .setBody(new FormBody().add("xml", xml)).execute();
    }
}
