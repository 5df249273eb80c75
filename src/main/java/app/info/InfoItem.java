package app.info;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import app.items.XmlItem;
import app.xml.XmlReader;

import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import org.w3c.dom.Node;

import res.Ids;

import util.StringUtils;

/**
 * A single XML item with a caption and title, built from a DOM node through nodeFactory or from a
 * Parcel. It can be shown either as a dialog or as a long toast, and both paths require a
 * non-empty title.
 */
public final class InfoItem extends XmlItem {
    /**
     * Package-visible factory used by DocumentItem to turn each XML node into an item.
     */
    static final XmlReader.Factory<Node, InfoItem> nodeFactory = new XmlReader.Factory<Node, InfoItem>() {
        @Override
        public final InfoItem create(final Node next) {
            return new InfoItem(next);
        }
    };
    public static final Parcelable.Creator<InfoItem> CREATOR = new Parcelable.Creator<InfoItem>() {
        @Override
        public final InfoItem createFromParcel(final Parcel source) {
            return new InfoItem(source);
        }

        @Override
        public final InfoItem[] newArray(final int size) {
            return new InfoItem[size];
        }
    };
    private InfoItem(final Node source) {
        super(source);
    }
    private InfoItem(final Parcel source) {
        super(source);
    }

    public final ItemDialog createDialog() {
        // Returns null when the title is empty, so callers must check before showing the dialog.
        if (hasTitle()) {
            final ItemDialog result = new ItemDialog();
            {
                result.getTitle().setText(caption);
                result.getHeader().setText(title);
                result.setPositiveButton(Ids.ok);
            }
            return result;
        } else {
            return null;
        }
    }

    public final boolean hasTitle() {
        return StringUtils.isNotEmpty(title);
    }

    public final boolean show(final Activity activity) {
        if (hasTitle()) {
            // Caption and title are joined with " - "; the boolean result tells callers whether a
            // toast appeared.
            final String msg = StringUtils.join(" - ", caption, title);
            if (StringUtils.isNotEmpty(msg)) {
                ViewUtils.showToast(activity, msg, Toast.LENGTH_LONG);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
