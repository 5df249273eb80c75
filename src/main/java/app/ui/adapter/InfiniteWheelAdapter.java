/*
 * Feeds an OptionItem model into a text wheel, either as a plain list or as a cyclic wheel that
 * appears endless. In cyclic mode getCount reports Integer.MAX_VALUE, and each wheel index is
 * wrapped against the cached itemCount before its text is read from the model. The superclass
 * constructor attaches the adapter and its listeners to the wheel; setup then binds the model and
 * positions the wheel on the model's selected index.
 */
package app.ui.adapter;

import android.content.Context;

import wheel.WheelPicker;

import core.Arguments;

import app.wheel.OptionItem;

public final class InfiniteWheelAdapter
        extends WheelTextAdapter
{
    private OptionItem model;

    /**
     * Cached model size, read in setup. Call updateItemCount after the model's size changes, or
     * both the wrapping and the non-cyclic count go stale.
     */
    private int itemCount;

    //=====================================================================

    public InfiniteWheelAdapter(Context context, WheelPicker wheel, OnChangeListener listener, OptionItem model)
    {
        // model is still null while the superclass constructor attaches this adapter to the wheel,
        // which is why getCount answers 0 for a null model. Index -1 is replaced by setup.
        super(context, wheel, listener, null, -1);
        this.model = model;
        setup(context, wheel);
    }

    //---------------------------------------------------------------------

    private final int wrapIndex(int index)
    {
        return Arguments.wrap(index, itemCount);
    }

    private final void setup(Context context, WheelPicker wheel)
    {
        // The model is initialised and linked to this adapter before its count and selected index
        // are read.
        model.init(context);
        model.setAdapter(this);
        updateItemCount();

        int selectedIndex = model.getSelectedIndex();
        if (model.isCyclic())
        {
            // The wheel starts near the middle of the int range so it can turn far both ways. start
            // is base minus Arguments.wrap(base, itemCount); the selected index is added to it.
            int base = Integer.MAX_VALUE / 2;
            int start = base - Arguments.wrap(base, itemCount);
            wheel.setCurrentItem(start + selectedIndex);
        }
        else
        {
            wheel.setCurrentItem(selectedIndex);
        }
    }

    //---------------------------------------------------------------------

    @Override
    public final int getCount()
    {
        return ((model != null)) ? (model.isCyclic() ? Integer.MAX_VALUE : itemCount) : 0;
    }

    @Override
    public final CharSequence getItemText(int index)
    {
        index = wrapIndex(index);

        // The wrapped index is passed both to pick the item and to its getText call.
        return model.getItem(index).getText(context, index);
    }

    //=====================================================================

    public final void updateItemCount()
    {
        itemCount = model.getItemCount();
    }

    //=====================================================================
}
