package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view group that shows the layout of getLayoutId(), inflated into itself; its children lie
 * over each other inside its padding.
 */
public abstract class CsLayoutView extends TabOrderViewGroup<ViewGroup.MarginLayoutParams> {
    protected CsLayoutView(final Context context) {
        super(context);
        inflateLayout(context);
    }

    protected CsLayoutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(final Context context) {
        if (shouldApplyDefaultStyle()) setMinimumHeight(ViewUtils.dpToPx(context, 48));
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public final <V extends View> V findChildView(final int id) {
        return (V) findViewById(id);
    }

    /** The root of the inflated layout. */
    public final ViewGroup getViewGroup() {
        final View root = getChildAt(0);
        return root instanceof ViewGroup ? (ViewGroup) root : null;
    }

    /** True gives the view at least the height of a touch row. */
    protected boolean shouldApplyDefaultStyle() {
        return true;
    }

    @Override
    protected final boolean isValidLayoutParams(final ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected final MarginLayoutParams createDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected final MarginLayoutParams createLayoutParamsFrom(final ViewGroup.LayoutParams params) {
        return params instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected final MarginLayoutParams createLayoutParams(final AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!isVisible(child)) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + getHorizontalMargins(lp));
            height = Math.max(height, child.getMeasuredHeight() + getVerticalMargins(lp));
        }
        setMeasuredDimensionWithMin(widthMeasureSpec, width + getHorizontalPadding(this), heightMeasureSpec, height + getVerticalPadding(this));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!isVisible(child)) continue;
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int left = getPaddingLeft() + lp.leftMargin;
            final int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
