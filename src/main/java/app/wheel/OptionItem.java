package app.wheel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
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
    private boolean locked = false;

    /** A locked item keeps its selection. */
    public static final void setLocked(final OptionItem item, final boolean locked) {
        if (item != null) item.locked = locked;
    }

    public static final OptionItem read(final Parcel in) {
        return in.readInt() == 0 ? null : CREATOR.createFromParcel(in);
    }

    public static final void write(final Parcel out, final OptionItem item) {
        out.writeInt(item == null ? 0 : 1);
        if (item != null) item.writeToParcel(out, 0);
    }

    public final OptionItem setItems(final String... labels) {
        this.items.clear();
        this.items.addAll(Arrays.asList(labels));
        if (this.selected >= this.items.size()) this.selected = -1;
        return this;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final String getLabel(final int index) {
        return this.items.get(index);
    }

    /** -1 when none is selected. */
    public final int getSelectedIndex() {
        return this.selected;
    }

    /** Selects an option in range; -1 clears the selection. */
    public final void select(final int index) {
        if (!this.locked && index >= -1 && index < this.items.size()) this.selected = index;
    }

    /** Drops the lock of a dialog that showed the options. */
    public final void reset() {
        this.locked = false;
    }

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
