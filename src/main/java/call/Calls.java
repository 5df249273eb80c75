/*
 * Defines a generic Call and an Executor. The Executor posts a request's XML as a form, parses the
 * reply into a DOM and hands its root element to the request to read.
 */
package call;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

import app.net.Domain;
import app.util.XmlUtils;

import common.TaskContext;

import error.RequestException;

import form.FormBody;

import http.HttpClient;

import lang.LoadContext;

import request.Request;

import support.Environment;

/**
 * Calls that take a context and a parameter.
 */
public final class Calls {
    private Calls() {}

    /** Work on a parameter within a context. */
    public interface Call<C, R, P> {
        R call(C context, P param) throws Exception;
    }

    /** Sends built requests and reads their answers. */
    public static final class Executor {
        private Executor() {}

        /** The answer; a titled info element in it is the server's refusal. */
        public static final <T> T execute(final LoadContext context, final Request.Call<T> call) throws InterruptedException, RequestException {
            // The interrupt is checked before sending and again after the reply, outside the try,
            // so it is never wrapped into a RequestException.
            TaskContext.Interrupts.check(context);
            final Node root;
            try {
                final Domain reply = new HttpClient.Request(new Environment(call.context)).setUrl(call.url).setBody(new FormBody().add("xml", call.xml)).execute();
                // The reply stream is closed once parsing ends, even when parsing fails.
                try (InputStream in = reply.openStream()) {
                    root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                }
            } catch (final Exception e) {
                // Any failure in sending or parsing becomes a RequestException titled by the
                // request's label string, with the cause attached.
                throw new RequestException(call.context.getString(call.label), e);
            }
            TaskContext.Interrupts.check(context);
            final Node info = XmlUtils.getChild(root, "info");
            final String refusal = info == null ? null : XmlUtils.getText(info, "title");
            // Only a title in a direct "info" child counts as a refusal; an info element without a
            // title lets the reply through to read.
            if (refusal != null) throw new RequestException(refusal, null);
            return call.read(root);
        }
    }
}
