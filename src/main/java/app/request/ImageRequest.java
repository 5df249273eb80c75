/*
 * Fetches a profile's picture from the server. execute posts a small request document through the
 * given client, naming the profile, the slot and the wanted width and height, then decodes the
 * reply body as a bitmap. Params bundles what the request needs, and its context is what
 * getContext returns.
 */
package app.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

import app.fetch.Requests;
import app.net.Domain;
import app.util.Client;
import support.Environment;

/**
 * The server's picture of a profile slot, scaled to a size (endpoint /image).
 */
public final class ImageRequest implements Requests.Request<Client, Object, Bitmap> {
    private final Params params;

    public ImageRequest(final Params params) {
        this.params = params;
    }

    @Override
    public final Context getContext() {
        return this.params.context;
    }

    /** Null when the server gives no picture. */
    @Override
    public final Bitmap execute(final Client client) throws Exception {
        // Only the profile id is escaped; the slot and size are numbers. Example: profile a&b,
        // slot 2 and size 100 by 50 send <request><image profile="a&amp;b" slot="2" width="100"
        // height="50"/></request>.
        final Domain reply = client.post(7, "<request><image profile=\"" + TextUtils.htmlEncode(this.params.profileId) + "\" slot=\""
                + this.params.index + "\" width=\"" + this.params.size.x + "\" height=\"" + this.params.size.y + "\"/></request>");
        if (reply.getStatus() != HttpURLConnection.HTTP_OK) return null;
        // The stream is closed after decoding; decodeStream also yields null when the bytes are
        // not an image.
        try (InputStream in = reply.openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Which picture, for whom, and how large. */
    public static final class Params {
        final Context context;
        final String profileId;
        final int index;
        final Environment environment;
        final Point size;

        public Params(final Context context, final String profileId, final int index, final Environment environment, final Point size) {
            this.context = context;
            this.profileId = profileId;
            this.index = index;
            this.environment = environment;
            this.size = size;
        }
    }
}
