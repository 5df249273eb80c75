/*
 * Base view group that runs measuring and layout as fixed loops over the non-GONE children and
 * leaves the arithmetic to subclass hooks. During measure, each visible child may be measured, and
 * its size is then folded into a shared content-size point. Padding and the suggested minimum are
 * added, the result is resolved against the parent specs, and it is reported. During layout, each
 * visible child is placed at the offset and size a hook writes into shared points.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class MeasuredViewGroup<LayoutParams extends ViewGroup.LayoutParams>
	extends TabOrderViewGroup<LayoutParams>
{
	/**
	 * Scratch objects reused by every measure and layout pass; each is reset or overwritten before
	 * it is read, so no value carries over from one pass to the next.
	 */
	private final Rect		 childBounds = new Rect();
	private final Point		childSize	 = new Point();
	private final Point		childOffset = new Point();
	private final Point		contentSize = new Point();

	protected MeasuredViewGroup(Context context)
	{
		super(context);
	}

	protected MeasuredViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Only the width spec is derived, from the parent spec minus this group's horizontal padding
	 * and the child's layout width; the height spec reaches the child unchanged. The view must
	 * already have layout params.
	 */
	public final static void measureChildWidthInGroup(ViewGroup group,
			View view, int widthMeasureSpec, int heightMeasureSpec)
	{
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(
				widthMeasureSpec,
				group.getPaddingLeft() + group.getPaddingRight(),
				params.width);
		view.measure(childWidthSpec, heightMeasureSpec);
	}

	public final static void measureChildHeightInGroup(ViewGroup group,
			View view, int widthMeasureSpec, int heightMeasureSpec)
	{
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		final int childHeightSpec = ViewGroup.getChildMeasureSpec(
				heightMeasureSpec,
				group.getPaddingTop() + group.getPaddingBottom(),
				params.height);
		view.measure(widthMeasureSpec, childHeightSpec);
	}

	private final void performMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int visibleIndex = 0;
		final Point contentSize = this.contentSize;
		contentSize.set(0, 0);
		initContentSize(contentSize);
		for(int i = 0, childCount = getChildCount(); i < childCount; i++)
		{
			final View child = getChildAt(i);
			if(isVisible(child))
			{
				if(shouldMeasureChild(
						child,
						widthMeasureSpec,
						heightMeasureSpec))
				{
					measureChild(child, widthMeasureSpec, heightMeasureSpec);
				}
				// childOffset is borrowed here to carry the child's measured size into
				// accumulateChildSize, whose parameter is named childSize.
				childOffset.set(child.getMeasuredWidth(), child.getMeasuredHeight());
				// visibleIndex counts only non-GONE children, so for children A (GONE), B and C
				// the hook sees indices 0 and 1.
				accumulateChildSize(contentSize, child, childOffset, visibleIndex++);
			}
		}

		final boolean includesPadding = includesPaddingInSize();

		// Unless the subclass already counts padding, padding is added before resolving and
		// removed again below, so applyMeasuredSize gets the inner size. Example: content width
		// 100, padding 8 and 8, spec AT_MOST 300 resolves to 116 and passes 100 on; with EXACTLY
		// 300 it resolves to 300 and passes 284.
		if(!includesPadding)
		{
			contentSize.x += getPaddingLeft() + getPaddingRight();
			contentSize.y += getPaddingTop() + getPaddingBottom();
		}

		// The minimum is applied after padding is added, so it bounds the outer size, and
		// finalizeContentSize sees the clamped value.
		contentSize.x = Math.max(contentSize.x, getSuggestedMinimumWidth());
		contentSize.y = Math.max(contentSize.y, getSuggestedMinimumHeight());
		finalizeContentSize(contentSize);
		childSize.x = ViewGroup.resolveSize(
				contentSize.x,
				widthMeasureSpec);
		childSize.y = ViewGroup.resolveSize(
				contentSize.y,
				heightMeasureSpec);

		if(!includesPadding)
		{
			applyMeasuredSize(
					contentSize,
					childSize.x - getPaddingLeft() - getPaddingRight(),
					childSize.y - getPaddingTop() - getPaddingBottom(),
					widthMeasureSpec,
					heightMeasureSpec);
		}
		else
		{
			applyMeasuredSize(
					contentSize,
					childSize.x,
					childSize.y,
					widthMeasureSpec,
					heightMeasureSpec);
		}

		// If the subclass declines, the whole pass runs again with the same specs, including a
		// fresh measure of each child, and repeats until shouldSetMeasuredDimension returns true.
		if(shouldSetMeasuredDimension())
		{
			setMeasuredDimension(childSize.x, childSize.y);
		}
		else
		{
			performMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	protected boolean shouldMeasureChild(View child, int widthMeasureSpec,
			int heightMeasureSpec)
	{
		return true;
	}

	protected boolean shouldSetMeasuredDimension()
	{
		return true;
	}

	public final void measureChildWidth(View child, int widthMeasureSpec,
			int heightMeasureSpec)
	{
		measureChildWidthInGroup(this, child, widthMeasureSpec, heightMeasureSpec);
	}

	public final void measureChildHeight(View child, int widthMeasureSpec,
			int heightMeasureSpec)
	{
		measureChildHeightInGroup(this, child, widthMeasureSpec, heightMeasureSpec);
	}

	protected abstract void onLayoutBegin(boolean changed, Rect childBounds);

	/**
	 * Called once per visible child. childSize arrives as the measured size and childOffset as
	 * (0,0); the values left in them become the child's size and position relative to this group,
	 * not to childBounds.
	 */
	protected abstract void layoutChild(boolean changed, Rect childBounds,
			View child, Point childSize, Point childOffset, int visibleIndex);

	protected abstract void onLayoutEnd(boolean changed, Rect childBounds);

	protected abstract void initContentSize(Point contentSize);

	protected abstract void accumulateChildSize(Point contentSize, View child,
			Point childSize, int index);

	protected boolean includesPaddingInSize()
	{
		return false;
	}

	protected abstract void finalizeContentSize(Point contentSize);

	protected abstract void applyMeasuredSize(Point contentSize, int width,
			int height, int widthMeasureSpec, int heightMeasureSpec);

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final Rect childBounds = this.childBounds;

		// childBounds is the area inside the padding in this group's own coordinates, built from
		// the measured size rather than the l, t, r, b arguments. The same Rect goes to all three
		// hooks, so a change made by one is seen by the next.
		childBounds.left = getPaddingLeft();
		childBounds.top = getPaddingTop();
		childBounds.right = getMeasuredWidth() - getPaddingRight();
		childBounds.bottom = getMeasuredHeight() - getPaddingBottom();

		final int childCount = getChildCount();
		int visibleIndex = 0;

		onLayoutBegin(changed, childBounds);

		for(int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			if(isVisible(child))
			{
				childSize.x = child.getMeasuredWidth();
				childSize.y = child.getMeasuredHeight();
				// With the default offset the child lands at the group's top-left corner, over the
				// padding; layoutChild must add childBounds.left and top itself to respect the
				// padding.
				childOffset.set(0, 0);
				layoutChild(
						changed,
						childBounds,
						child,
						childSize,
						childOffset,
						visibleIndex++);
				final int childLeft = childOffset.x;
				final int childTop = childOffset.y;
				child.layout(
						childLeft,
						childTop,
						childLeft + childSize.x,
						childTop + childSize.y);
			}
		}

		onLayoutEnd(changed, childBounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super.onMeasure records a default measured size first, and performMeasure then replaces
		// it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		performMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
