package app.wheel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one wheel and the selected one.
 */
public class OptionItem implements Parcelable {
    public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(final Parcel in) {
            final OptionItem item = new OptionItem();
            in.readStringList(item.items);
            item.selected = in.readInt();
            return item;
        }

        @Override
        public OptionItem[] newArray(final int size) {
            return new OptionItem[size];
        }
    };

    private final List<String> items = new ArrayList<>();
    private int selected = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeStringList(this.items);
        out.writeInt(this.selected);
    }
}
