/*
 * Sends free text to a remote endpoint as a small XML document and reads the answer back as a
 * DocumentItem. buildConfigXml wraps the normalized text in a single element; TextRequest posts it
 * as a form field and runs as a RetryableRequest handler whose success payload is the DocumentItem
 * itself, and resolveDocument unpacks the activity result, showing an error dialog when there is
 * no usable document.
 */
package app.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.TaskDialog;

import app.info.DocumentItem;
import app.info.InfoItem;

import background.BackgroundJob;

import util.StringUtils;
import common.TaskContext;

import config.Configuration;

import core.ParcelUtil;

import form.FormBody;

import http.HttpClient;

import org.w3c.dom.Node;

import q7.ValueSource;

import res.Ids;

import results.ActivityResultData;

import support.Environment;
import support.Xml;

import tasks.Tasks;

import xml.XmlBuilder;

public final class XmlConfigs
{


    /**
     * Passes the text through StringUtils.clean, then replaces every letter O with the digit 0, so
     * a cleaned value of "O4O" becomes "040". That value goes into attribute v of a "cn" element
     * under the root, beside attribute t set to 1.
     */
    private static final String buildConfigXml(final Context context, final String text)
    {
        final XmlBuilder doc;
        final Node node;

        String fixed;


        fixed = StringUtils.replace(StringUtils.clean(text), "O", "0");

        doc = XmlDocuments.Factory.create(context);

        node = doc.addElement(doc.getRoot(), "cn");

        doc.setAttribute(node, "v", fixed);
        doc.setIntAttribute(node, "t", 1);

        return Xml.serialize(doc.getDocument(), false);
    }


    public static final class TextRequest extends RemoteRequest<DocumentItem> //
            implements RetryableRequest.RequestHandler<DocumentItem, DocumentItem>, Parcelable
    {


        public static final Creator<TextRequest> CREATOR = new Creator<TextRequest>()
        {


            @Override
            public final TextRequest createFromParcel(final Parcel source)
            {
                return new TextRequest(ParcelUtil.readString(source));
            }


            @Override
            public final TextRequest[] newArray(final int size)
            {
                return new TextRequest[size];
            }
        };


        /**
         * Returns null after dismissFrom on the dialog extractResult reported, or on a
         * lookupFailed error dialog when no document came back or it is not available; only an
         * available document is returned.
         */
        public static final DocumentItem resolveDocument(final ValueSource creator, final int resultCode, final ActivityResultData data)
        {
            final Pair<ItemDialog, DocumentItem> result;


            result = RetryableRequest.extractResult(resultCode, data, DocumentItem.class);

            if (result.first != null)
            {
                result.first.dismissFrom(creator.getContext());

                return null;
            }
            else if ((result.second == null) || !result.second.isAvailable())
            {
                RetryableRequest.createErrorDialog(Ids.lookupFailed).dismissFrom(creator.getContext());

                return null;
            }

            return result.second;
        }


        public TextRequest(final String text)
        {
            this.text = text;
        }


        private final String text;


        /**
         * Uses lookupFailed as the code, so cancelling the dialog produces that error through
         * extractResult and then resolveDocument.
         */
        public final TaskDialog.Builder buildDialog()
        {
            return new RetryableRequest<>(this) //
                    .prepareDialog(Ids.lookupFailed) //
                    .setMessage(Ids.lookupProgressMessage);
        }


        public final String getText()
        {
            return this.text;
        }


        /**
         * Posts one form field named xml, holding the buildConfigXml output, to the endpoint the
         * connection settings give for index 2.
         */
        @Override
        protected final HttpClient.Request createRequest(final BackgroundJob background, final Environment environment, final Configuration configs)
        {
            final HttpClient.Request request;

            request = new HttpClient.Request(environment);

            request.setUrl(configs.getConnectionSettings().getEndpoint(2)) //
                    .setBody(new FormBody().add("xml", buildConfigXml(environment.getContext(), this.text)));

            return request;
        }


        @Override
        public final Tasks.Task<TaskContext, Object, DocumentItem> createCallback(final Environment environment)
        {
            return new DocumentItem.DocumentTask(environment, this);
        }


        @Override
        public final InfoItem toResult(final DocumentItem result)
        {
            return result.getInfo();
        }


        /**
         * DocumentItem already satisfies the Parcelable bound, so the response itself is the
         * success payload.
         */
        @Override
        public final DocumentItem toParcelable(final DocumentItem result)
        {
            return result;
        }


        @Override
        public final int describeContents()
        {
            return 0;
        }


        /**
         * Only text is written, matching CREATOR, which rebuilds the request from that one string.
         */
        @Override
        public final void writeToParcel(final Parcel dest, final int flags)
        {
            ParcelUtil.writeString(dest, this.text);
        }


    }


}
