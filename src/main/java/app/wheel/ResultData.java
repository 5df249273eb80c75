/*
 * Holds one OptionItem per wheel and parcels them as a typed list. getValue reads a wheel's
 * selection as an index, and get reads it as its label. The page title lives in the first wheel's
 * Header, which stores only a string resource id.
 */
package app.wheel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a wheel page shows and gives back: its options, one item per wheel, each with its selection.
 */
public class ResultData implements Parcelable {
    public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
        @Override
        public ResultData createFromParcel(final Parcel in) {
            final ResultData data = new ResultData();
            // Reads the list that writeToParcel writes with writeTypedList, rebuilding each item
            // through OptionItem.CREATOR.
            in.readTypedList(data.options, OptionItem.CREATOR);
            return data;
        }

        @Override
        public ResultData[] newArray(final int size) {
            return new ResultData[size];
        }
    };

    /** A title by its string id. */
    public static final class Header {
        /**
         * 0 means no title.
         */
        private int title = 0;

        /** Sets the title's string id. */
        public final Header setTextId(final int title) {
            this.title = title;
            return this;
        }

        /**
         * Visible within the package, where OptionItem parcels the id.
         */
        final int getTextId() {
            return this.title;
        }

        /** Empty without a title. */
        public final String getText(final Context context) {
            return this.title == 0 ? "" : context.getString(this.title);
        }
    }

    protected final List<OptionItem> options = new ArrayList<>();

    /** The page's header: the title above its first wheel. */
    public final Header getTitle() {
        // Throws IndexOutOfBoundsException when no wheel has been added.
        return this.options.get(0).getTitle();
    }

    /** The number of wheels. */
    public final int size() {
        return this.options.size();
    }

    public final OptionItem getWheel(final int wheel) {
        return this.options.get(wheel);
    }

    /** The index of the option selected on the wheel. */
    public final int getValue(final int wheel) {
        // -1 when the wheel has nothing selected.
        return this.options.get(wheel).getSelectedIndex();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeTypedList(this.options);
    }

    public final void add(final OptionItem item) {
        this.options.add(item);
    }

    /** The selected label of a wheel; its first label when none is selected. */
    public final String get(final int index) {
        final OptionItem o = this.options.get(index);
        if (o.getItemCount() == 0) return null;
        // A wheel with labels but no selection gives label 0, because Math.max raises -1 to 0.
        return o.getLabel(Math.max(0, o.getSelectedIndex()));
    }
}
