/*
 * Text adapter for a WheelPicker that applies a fixed text size and the adapter's text colour to
 * each item view, and reports selection changes to an OnChangeListener. The wiring constructor
 * attaches the adapter to the wheel and registers a change listener and a scroll listener that
 * share the isScrolling flag. Changes during a scroll are held back, and one report with the final
 * item is sent when the scroll finishes. Subclasses supply item text by overriding getItemText.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;

import res.Dimens;
import res.Ids;
import res.Layouts;

import wheel.WheelChangeListener;
import wheel.WheelPicker;
import wheel.WheelScrollListener;

import wheeladapter.TextWheelAdapter;

public class WheelTextAdapter
        extends TextWheelAdapter
{
    /**
     * True from onScrollStarted until onScrollFinished. It is written only by the wheel's scroll
     * callbacks.
     */
    private boolean isScrolling = false;

    //=====================================================================
//-------------------------------------------------------------------------

    public static interface OnChangeListener
    {
        /**
         * index is the wheel's own item index, passed on without any translation by the adapter.
         */
        void onChanged(WheelPicker wheel, int index);
    }

    //-------------------------------------------------------------------------

    public WheelTextAdapter(Context context, int layoutResource, int textViewId, String[] items)
    {
        super(context, layoutResource, textViewId);
        // The size is read once from Dimens.wheel_text_size; getItemView later applies it in
        // pixels.
        super.setTextSize(ViewUtils.getDimension(context, Dimens.wheel_text_size));
    }

    public WheelTextAdapter(Context context, final WheelPicker wheel, final OnChangeListener listener, int layoutResource, int textViewId, String[] items, int index)
    {
        this(context, layoutResource, textViewId, items);

        // The initial item is set before the listeners are added, so this starting selection is
        // not reported. Five items are shown at once.
        wheel.setViewAdapter(this);
        wheel.setCurrentItem(index);
        wheel.setVisibleItems(5);

        wheel.addChangeListener(new WheelChangeListener()
        {
            @Override
            public void onChanged(WheelPicker wheel, int oldValue, int newValue)
            {
                // Suppressed while scrolling so the listener is not called for every item passed
                // during a fling.
                if (!WheelTextAdapter.this.isScrolling)
                {
                    if (listener != null)
                    {
                        listener.onChanged(wheel, newValue);
                    }
                }
            }
        });

        wheel.addScrollListener(new WheelScrollListener()
        {
            @Override
            public void onScrollStarted(WheelPicker wheel)
            {
                WheelTextAdapter.this.isScrolling = true;
            }

            @Override
            public void onScrollFinished(WheelPicker wheel)
            {
                // The flag is cleared first. The final item is then reported even if no change
                // callback fired during the scroll.
                WheelTextAdapter.this.isScrolling = false;
                if (listener != null)
                {
                    listener.onChanged(wheel, wheel.getCurrentItem());
                }
            }
        });
    }

    //-------------------------------------------------------------------------

    public WheelTextAdapter(Context context, final WheelPicker wheel, final OnChangeListener listener, String[] items, int index)
    {
        // Uses the default wheel_item layout and its wheel_text view.
        this(context, wheel, listener, Layouts.wheel_item, Ids.wheel_text, items, index);
    }

    //-------------------------------------------------------------------------

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent)
    {
        // Size and colour are reapplied on every call, including recycled convertView rows. The
        // layout must hold a TextView with getTextViewId().
        View view = super.getItemView(index, convertView, parent);
        if (view != null)
        {
            TextView textView = (TextView) view.findViewById(getTextViewId());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            textView.setTextColor(getTextColor());
        }

        return view;
    }

    //-------------------------------------------------------------------------

    protected CharSequence getItemText(int index)
    {
        // Subclasses must override this; calling the base version throws AbstractMethodError.
        throw new AbstractMethodError();
    }

    //=====================================================================
}
