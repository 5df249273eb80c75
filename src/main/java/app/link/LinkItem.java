/*
 * Holds a link, a value and an int type, and moves these three fields through two XML forms and a
 * Parcel. readXml and writeXml use the child elements "hl", "v" and "typ" of a DOM node.
 * readElement takes one element per call from a streaming parser. writeToParcel and readFromParcel
 * handle the same fields in the same order. openLink joins link and value into one text and shows
 * it as a message through ViewUtils.
 */
package app.link;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.serial.XmlParcelable;

import core.ParcelUtil;

import app.util.XmlParser;
import app.util.XmlUtils;

import de.zentedor.tools.ui.ViewUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import util.StringUtils;

@SuppressWarnings("WeakerAccess")
final class LinkItem extends XmlElement implements XmlParcelable {

    @Nullable
    private String link = null;
    @Nullable
    private String value = null;
    private int type = 0;


    /**
     * The creator here only allocates arrays and empty items; fromParcel hands it to
     * ParcelUtil.readTypedObject.
     */
    public static final Parcelable.Creator<LinkItem> CREATOR = new XmlParcelable.BaseCreator<LinkItem>() {
        @NonNull
        @Override
        public final LinkItem[] newArray(int size) {
            return new LinkItem[size];
        }

        @NonNull
        @Override
        protected final LinkItem newInstance() {
            return new LinkItem();
        }
    };

    @Nullable
    public static LinkItem fromParcel(@NonNull Parcel src) {
        return ParcelUtil.readTypedObject(src, CREATOR);
    }

    public static void writeItem(@NonNull Parcel dst, @Nullable LinkItem value) {
        ParcelUtil.writeTypedObject(dst, value);
    }


    @Override
    public final void readFromParcel(@NonNull Parcel src) {
        // The order must match writeToParcel (link, value, type); swapping two reads would give
        // each field the other's data.
        link = ParcelUtil.readString(src);
        value = ParcelUtil.readString(src);
        type = ParcelUtil.readInt(src);
    }

    @Override
    protected final void readXml(@NonNull Node src) {
        link = XmlUtils.getText(src, "hl");
        value = XmlUtils.getText(src, "v");
        // The fallback 0 for an absent "typ" matches the value that clear sets.
        type = XmlUtils.getInt(src, "typ", 0);
    }

    @Override
    public final void writeXml(@NonNull Document doc, @NonNull Node dst) {
        XmlUtils.addText(doc, dst, "hl", link);
        XmlUtils.addText(doc, dst, "v", value);
        XmlUtils.addInt(doc, dst, "typ", type);
    }

    @Override
    public final boolean readElement(@NonNull XmlParser parser, int maxLevel) {
        // Advances the parser once within maxLevel and returns true only when that element was hl,
        // v or typ; any other tag, or no further element, leaves every field unchanged and returns
        // false.
        boolean result = false;

        if (parser.next(maxLevel)) {
            if (parser.isTag("hl")) {
                link = parser.getValue().toString();
                result = true;
            } else if (parser.isTag("v")) {
                value = parser.getValue().toString();
                result = true;
            } else if (parser.isTag("typ")) {
                type = parser.getValue().toInt();
                result = true;
            }
        }

        return result;
    }

    @Override
    public final void clear() {
        link = null;
        value = null;
        type = 0;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dst, int flags) {
        ParcelUtil.writeString(dst, link);
        ParcelUtil.writeString(dst, value);
        ParcelUtil.writeInt(dst, type);
    }

    final boolean openLinkIn(@Nullable Context ctx) {
        // Any context that is not an Activity, null included, is passed on as null.
        return openLink((ctx instanceof Activity) ? ((Activity) ctx) : null);
    }

    final boolean openLink(@Nullable Activity ctx) {
        // Returns true only when there was text to show; with both fields empty nothing is shown.
        boolean result = false;

        String url = buildLinkText();
        if (url != null) {
            ViewUtils.showMessage(ctx, url, 0);
            result = true;
        }

        return result;
    }

    @Nullable
    final String buildLinkText() {
        String url = null;

        // With both link and value set, the text is the link, then "\r\n", then the value; with
        // both empty the result stays null.
        if (!StringUtils.areAllEmpty(link, value)) {
            url = StringUtils.join("\r\n", link, value);
        }

        return url;
    }
}
