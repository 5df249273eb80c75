package app.wheel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a wheel page shows and gives back: its options, one item per wheel, and its title.
 */
public class ResultData implements Parcelable {
    public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
        @Override
        public ResultData createFromParcel(final Parcel in) {
            final ResultData data = new ResultData();
            in.readTypedList(data.options, OptionItem.CREATOR);
            data.header.title = in.readInt();
            return data;
        }

        @Override
        public ResultData[] newArray(final int size) {
            return new ResultData[size];
        }
    };

    /** The page's header. */
    public static final class Header {
        private int title = 0;

        /** Sets the title's string id. */
        public final Header X(final int title) {
            this.title = title;
            return this;
        }
    }

    protected final List<OptionItem> options = new ArrayList<>();
    private final Header header = new Header();

    public final Header O() {
        return this.header;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeTypedList(this.options);
        out.writeInt(this.header.title);
    }

    public final void add(final OptionItem item) {
        this.options.add(item);
    }

    public final int size() {
        return this.options.size();
    }

    /** The selected label of a wheel; its first label when none is selected. */
    public final String get(final int index) {
        final OptionItem o = this.options.get(index);
        if (o.getItemCount() == 0) return null;
        return o.getLabel(Math.max(0, o.getSelectedIndex()));
    }
}
