/*
 * A base custom view that measures itself from a desired size. onMeasure starts from
 * getDesiredWidth and getDesiredHeight, which are 100 each unless a subclass overrides them. It
 * adds the view's horizontal and vertical padding only when hasPadding returns true. It then hands
 * each axis, with its measure spec and suggested minimum, to TabOrderViewGroup.resolveMeasuredSize
 * before calling setMeasuredDimension. The static and instance attribute helpers both route
 * styled-attribute lookups through ViewUtils.obtainStyledAttributes.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AttributedView extends View
{
	protected AttributedView(final Context context)
	{
		super(context);
	}

	protected AttributedView(final Context context, @Nullable final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Static so attributes can be read with only a context, without a view instance.
	 */
	public static final TypedArray obtainAttributes(final Context ctx, @NonNull final AttributeSet attrs, @NonNull final int[] attributes)
	{ return ViewUtils.obtainStyledAttributes(ctx, attrs, attributes); }
	
	/**
	 * Defaults to false, so onMeasure leaves padding out of the desired size unless a subclass
	 * opts in.
	 */
	protected boolean hasPadding()
	{ return false; }

	protected final TypedArray obtainViewAttributes(@NonNull final AttributeSet attrs, @NonNull final int[] attributes)
	{ return obtainAttributes(getContext(), attrs, attributes); }

	protected final void setMeasuredSize(final int widthMeasureSpec, final int desiredWidth,
												  final int heightMeasureSpec, final int desiredHeight)
	{
		// Each axis is resolved on its own from its spec, its desired size and the suggested
		// minimum taken from the view's minimum size or background.
		final int measuredWidth  = TabOrderViewGroup.resolveMeasuredSize(widthMeasureSpec , desiredWidth , this.getSuggestedMinimumWidth());
		final int measuredHeight = TabOrderViewGroup.resolveMeasuredSize(heightMeasureSpec, desiredHeight, this.getSuggestedMinimumHeight());
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	protected int getDesiredHeight()
	{ return 100; }
	
	protected int getDesiredWidth()
	{ return 100; }
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		int desiredWidth  = getDesiredWidth();
		int desiredHeight = getDesiredHeight();
		
		// For example, with the default desired width of 100 and a horizontal padding of 16, the
		// width passed on becomes 116.
		if (hasPadding())
		{
			desiredWidth  += TabOrderViewGroup.getHorizontalPadding(this);
			desiredHeight += TabOrderViewGroup.getVerticalPadding(this);
		}
		
		setMeasuredSize(widthMeasureSpec, desiredWidth, heightMeasureSpec, desiredHeight);
	}
	
}
