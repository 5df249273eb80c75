/*
 * Keeps the labels of one wheel, the selected index, a lock that freezes the selection, a cyclic
 * flag and a title. All of them are parceled except the adapter. setItems and add notify an
 * attached adapter so the wheel's count follows the list. init gives a wheel its starting
 * selection, and setLocked and reset switch the lock.
 */
package app.wheel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.adapter.InfiniteWheelAdapter;

/**
 * The options of one wheel and the selected one.
 */
public class OptionItem implements Parcelable {
    public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(final Parcel in) {
            final OptionItem item = new OptionItem();
            // Fields are read in exactly the order writeToParcel writes them: labels, selection,
            // cyclic, title id, lock. Changing one side alone misreads every later field.
            in.readStringList(item.items);
            item.selected = in.readInt();
            item.cyclic = in.readInt() != 0;
            item.title.setTextId(in.readInt());
            item.locked = in.readInt() != 0;
            return item;
        }

        @Override
        public OptionItem[] newArray(final int size) {
            return new OptionItem[size];
        }
    };

    private final List<String> items = new ArrayList<>();
    /**
     * -1 means no option is selected.
     */
    private int selected = -1;
    private boolean locked = false;

    /** A locked item keeps its selection. */
    public static final void setLocked(final OptionItem item, final boolean locked) {
        if (item != null) item.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public static final OptionItem read(final Parcel in) {
        // A leading 0 marks a null item, matching the flag that write puts first.
        return in.readInt() == 0 ? null : CREATOR.createFromParcel(in);
    }

    public static final void write(final Parcel out, final OptionItem item) {
        out.writeInt(item == null ? 0 : 1);
        if (item != null) item.writeToParcel(out, 0);
    }

    public final OptionItem setItems(final String... labels) {
        this.items.clear();
        this.items.addAll(Arrays.asList(labels));
        // A selection still within the new list is kept, otherwise it is cleared: with index 5
        // selected and three new labels it becomes -1. The lock is not consulted here.
        if (this.selected >= this.items.size()) this.selected = -1;
        if (this.adapter != null) this.adapter.updateItemCount();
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
        // Locked items and out-of-range indices are ignored: with three labels, select(3) changes
        // nothing and select(-1) clears the selection.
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
        out.writeInt(this.cyclic ? 1 : 0);
        out.writeInt(this.title.getTextId());
        out.writeInt(this.locked ? 1 : 0);
    }

    // The options on a wheel: a cyclic wheel turns on from the last option to the first.
    private final ResultData.Header title = new ResultData.Header();
    private boolean cyclic = false;
    /**
     * The adapter is not parceled, so an unparceled item has none until setAdapter is called
     * again.
     */
    private InfiniteWheelAdapter adapter = null;

    public final ResultData.Header getTitle() {
        return this.title;
    }

    public final boolean isCyclic() {
        return this.cyclic;
    }

    public final OptionItem setCyclic(final boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** A wheel always shows a selection: with none it starts on the first option. */
    public final void init(final Context context) {
        // An empty list keeps the selection at -1, and so does a locked item, because select does
        // nothing while locked.
        if (this.selected < 0 && !this.items.isEmpty()) select(0);
    }

    /** The wheel's adapter, told when setItems changes the options. */
    public final void setAdapter(final InfiniteWheelAdapter adapter) {
        this.adapter = adapter;
    }

    public final Label getItem(final int index) {
        return new Label(this.items.get(index));
    }

    /** One option's text on the wheel. */
    public static final class Label {
        private final String text;

        Label(final String text) {
            this.text = text;
        }

        /** The text at the wheel's index; a label reads the same at every turn of a cyclic wheel. */
        public final String getText(final Context context, final int index) {
            return this.text;
        }
    }

    /** Appends options after the present ones. */
    public final OptionItem add(final String... labels) {
        this.items.addAll(Arrays.asList(labels));
        // Appending never moves or clears the selection.
        if (this.adapter != null) this.adapter.updateItemCount();
        return this;
    }
}
