/*
 * A list view whose height fits all of its items when it sits inside a scroll parent and its
 * layout height is WRAP_CONTENT. In that case it measures every adapter item at the list's content
 * width and sets its height to the sum of the items, the dividers and the vertical padding. Scroll
 * bars and the scrolling cache are turned off, and the scroll-parent lookup is done once and then
 * cached.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import core.Log;

public class WrapContentListView extends CsListView {

    /**
     * null means the scroll parent has not been looked for yet; once set, the answer is never
     * recomputed, even if the view is later moved.
     */
    private Boolean inScrollView;

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inScrollView = null;
        configureScrollBars();
    }

    private final void configureScrollBars() {
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setScrollingCacheEnabled(false);
        this.setSmoothScrollbarEnabled(false);
    }

    private final boolean getIsInScrollView() {
        if (inScrollView == null) {
            inScrollView = ViewUtils.findScrollParent(this) != null;
        }
        return inScrollView;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth is valid below; outside a scroll parent
        // its result stays as it is.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getIsInScrollView()) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null || params.height != LayoutParams.WRAP_CONTENT) {
                if (Log.enabled) {
                    Log.debug(this, "No Layout-Params found or Layout-Params-Height is not WRAP_CONTENT.");
                }
                // Returning here keeps the height measured by super.
                return;
            }
            // get adapter
            ListAdapter adapter = getAdapter();
            // Example: padding 8 and 8, three items of 40 px and a divider of 1 px give 16 + 2 +
            // 120 = 138. With no adapter or no items, the height is the padding alone.
            int totalHeight = getPaddingTop() + getPaddingBottom();
            int itemCount = adapter == null ? 0 : adapter.getCount();
            if ((adapter != null) && (itemCount != 0)) {
                final int measuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                if (Log.enabled) {
                    Log.debug(this, "measuredWidth: " + measuredWidth);
                }
                // add the dividers
                final int dividersHeight = getDividerHeight();
                // Dividers sit only between items, so n items add n - 1 of them.
                totalHeight += dividersHeight * (itemCount - 1);
                // measure the item heights
                View counterView = null;
                int i;
                for (i = 0; i < itemCount; i++) {
                    // The previous view is passed back as convertView when its item has the same
                    // view type, so the adapter may reuse one view for the items of a type.
                    counterView = adapter.getView(i, i > 0 && adapter.getItemViewType(i) == adapter.getItemViewType(i - 1) ? counterView : null, this);
                    // Items get the list's exact content width and no height limit, so each
                    // reports its full natural height.
                    final int itemWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                    // We will let the child tell us if it wants to be as big
                    // as it wants.
                    final int itemHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    counterView.measure(itemWidthMeasureSpec, itemHeightMeasureSpec);
                    if (Log.enabled) {
                        Log.debug(adapter, "Measured (" + i + "): w/h " + counterView.getMeasuredWidth() + "/" + counterView.getMeasuredHeight());
                    }
                    totalHeight += counterView.getMeasuredHeight();
                }
            }
            if (Log.enabled) {
                Log.debug(this, "List-View-Height: " + totalHeight);
            }
            // Width is kept from super; only the height is replaced by the sum.
            setMeasuredDimension(getMeasuredWidth(), totalHeight);
        }
    }

}
