/*
 * Abstract view group base that reads its styled attributes (tab-order start and decorations),
 * draws the decorations beneath its own content, and hands layout-params creation to subclass
 * factory methods. It can keep its children out of instance-state saving. In that case it records
 * the id of the focused child itself in a TabOrderSavedState. After a restore, the next
 * requestFocus uses that pending id, or the next findFocus drops it. Static helpers adjust and
 * resolve measure specs against padding, margins and minimum sizes for subclasses.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import core.Log;
import core.ParcelUtil;
import core.ThreadSafeContext;
import util.StringUtils;

public abstract class TabOrderViewGroup<LayoutParams extends ViewGroup.LayoutParams>
	extends ViewGroup
	implements contract.ThreadSafeContextProvider, contract.TabOrderContainer
{

	/**
	 * Allows to add decorations to the view group in the layouts
	 */
	private widget.Decorations				decorations		= null;

	/**
	 * Attribute set read by every constructor; the res.Styleable indices compared in
	 * readAttributes refer into this array.
	 */
	private static final int	defaultAttrs[]	= res.Styleable.TabOrderViewGroup;

	private ThreadSafeContext			threadSafeContext	= null;

	/**
	 * Id of a child to refocus after a state restore, or null when none is pending. Save and
	 * restore set it, and the first findFocus or requestFocus clears it.
	 */
	private Integer						pendingFocusId		= null;

	/**
	 * Stays -1 unless the tabOrderBegin attribute or setTabOrderBegin supplies a value.
	 */
	private int								tabOrderBegin			= -1;

	protected TabOrderViewGroup(Context context)
	{
		super(context);
		// Without an AttributeSet only theme values are read.
		readAttributes(readViewStyledArrayNoSet(defaultAttrs));
	}

	protected TabOrderViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(readViewStyledArray(attrs, defaultAttrs));
	}

	protected TabOrderViewGroup(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(readViewStyledArrayWithDefStyle(
				attrs,
				defStyleAttr,
				defaultAttrs));
	}

	protected static final int getHorizontalMargins(
			ViewGroup.MarginLayoutParams margins)
	{
		return margins.leftMargin + margins.rightMargin;
	}

	protected static final int adjustHeightSpec(View view,
			int heightMeasureSpec)
	{
		final int mode = MeasureSpec.getMode(heightMeasureSpec);

		// UNSPECIFIED carries no size to shrink, so it passes through unchanged.
		if(mode != MeasureSpec.AT_MOST && mode != MeasureSpec.EXACTLY)
		{
			return heightMeasureSpec;
		}

		// Example: EXACTLY 200 with padding 10 and 10 becomes EXACTLY 180; padding larger than the
		// spec size floors at 0 instead of going negative.
		final int size = getAvailableSize(
				heightMeasureSpec,
				getVerticalPadding(view));

		return MeasureSpec.makeMeasureSpec(size, mode);
	}

	protected static final int adjustWidthSpec(View view,
			int widthMeasureSpec)
	{
		final int mode = MeasureSpec.getMode(widthMeasureSpec);

		if(mode != MeasureSpec.AT_MOST && mode != MeasureSpec.EXACTLY)
		{
			return widthMeasureSpec;
		}

		final int size = getAvailableSize(
				widthMeasureSpec,
				getHorizontalPadding(view));

		return MeasureSpec.makeMeasureSpec(size, mode);
	}

	public static final int getVerticalPadding(View view)
	{
		return view.getPaddingTop() + view.getPaddingBottom();
	}

	public static final int getHorizontalPadding(View view)
	{
		return view.getPaddingLeft() + view.getPaddingRight();
	}

	private static final int resolveSizeInSpec(int measureSpec, int size)
	{
		final int mode = MeasureSpec.getMode(measureSpec);

		// AT_MOST caps the wanted size, UNSPECIFIED accepts it, and EXACTLY, the remaining mode,
		// returns the spec size whatever was wanted.
		switch(mode)
		{
		case MeasureSpec.AT_MOST:
			return Math.min(size, MeasureSpec.getSize(measureSpec));

		case MeasureSpec.UNSPECIFIED:
			return size;
		}

		return MeasureSpec.getSize(measureSpec);
	}

	public static final int resolveMeasuredSize(int measureSpec, int minSize,
			int measuredSize)
	{
		// The minimum is applied before the spec, so the spec still wins: AT_MOST 100 with minimum
		// 40 gives 40 for a measured 30 and 100 for a measured 150.
		return resolveSizeInSpec(measureSpec, Math.max(minSize, measuredSize));
	}

	public static final TypedArray readStyledArrayWithDefStyle(Context context,
			AttributeSet attrs, int defStyleAttr, int[] defaultAttrs)
	{
		return ViewUtils.obtainStyledAttributesWithDefStyle(
				context,
				attrs,
				defaultAttrs,
				defStyleAttr);
	}

	public static final TypedArray readStyledArray(Context context,
			AttributeSet attrs, int[] defaultAttrs)
	{
		return ViewUtils.obtainStyledAttributes(context, attrs, defaultAttrs);
	}

	public static final TypedArray readStyledArrayNoSet(Context context,
			int[] defaultAttrs)
	{
		return ViewUtils.obtainThemeAttributes(context, defaultAttrs);
	}

	/**
	 * Reads the attributes for this view from the specified TypedArray
	 * 
	 * @param array the TypedArray containing the attributes.
	 */
	private final void readAttributes(TypedArray array)
	{
		if(array != null)
		{
			try {
				final int count = array.getIndexCount();
				// Starts true and is cleared at the first decoration attribute, so fromAttributes,
				// which is given all three decoration indices, runs at most once per array.
				boolean appliedFirstDecorations = true;

				for(int i = 0; i < count; i++)
				{
					final int attr = array.getIndex(i);

					if(attr == res.Styleable.TabOrderViewGroup_tabOrderBegin)
					{
						// The current field value serves as the fallback passed to getInt.
						tabOrderBegin = array.getInt(attr, tabOrderBegin);
					}
					else if(attr == res.Styleable.TabOrderViewGroup_decoration
							|| attr == res.Styleable.TabOrderViewGroup_decorationStyle
							|| attr == res.Styleable.TabOrderViewGroup_decorationOptions)
					{
						if(appliedFirstDecorations)
						{
							appliedFirstDecorations = false;
							decorations = widget.Decorations.fromAttributes(
									array,
									res.Styleable.TabOrderViewGroup_decoration,
									res.Styleable.TabOrderViewGroup_decorationStyle,
									res.Styleable.TabOrderViewGroup_decorationOptions);
						}
					}
					else
					{
						if(Log.enabled)
						{
							Log.warn(this, "Unhandled Index: " + attr);
						}
					}
				}
			} finally {
				// The TypedArray is recycled even when reading throws, and it must not be touched
				// afterwards.
				array.recycle();
			}
		}

		// Runs whether or not an array was read, so decorations may still be null here.
		widget.Decorations.attach(decorations, this);
	}

	protected static final boolean isVisible(View child)
	{
		// INVISIBLE children count as visible here because they still take space; only GONE and
		// null are excluded.
		return child != null && child.getVisibility() != View.GONE;
	}

	protected static final void measureChildWithoutPadding(View view, int widthSpec,
			int heightSpec)
	{
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		// No padding is subtracted, and a child without layout params is measured as WRAP_CONTENT
		// in both directions.
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(
				widthSpec,
				0,
				params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width);
		final int childHeightSpec = ViewGroup.getChildMeasureSpec(
				heightSpec,
				0,
				params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);

		view.measure(childWidthSpec, childHeightSpec);
	}

	private static final int getAvailableSize(int measureSpec, int padding)
	{
		return Math.max(MeasureSpec.getSize(measureSpec) - padding, 0);
	}

	protected final int getTabOrderBegin()
	{
		return tabOrderBegin;
	}

	public final void setTabOrderBegin(int tabOrderBegin)
	{
		this.tabOrderBegin = tabOrderBegin;
	}

	@Override
	public final ThreadSafeContext getThreadSafeContext()
	{
		// Created from getContext() on the first call, and the same instance is returned after
		// that.
		if(threadSafeContext == null)
		{
			threadSafeContext = new ThreadSafeContext(getContext());
		}
		return threadSafeContext;
	}

	protected static final String getClassTag(Class<?> c)
	{
		return app.util.Casts.nameOf(c);
	}

	public final int getVisibleChildCount()
	{
		// Uses the same rule as isVisible, so the result matches the visibleIndex range that
		// MeasuredViewGroup hooks see.
		int count = 0;

		for(int i = 0, childCount = getChildCount(); i < childCount; i++)
		{
			final View child = getChildAt(i);

			if(isVisible(child))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * When false, instance state is saved and restored for this group only, and the focused child
	 * is tracked through TabOrderSavedState instead.
	 */
	protected boolean isDispatchingToChildren()
	{
		return true;
	}

	/**
	 * When true, setEnabled also passes the flag to the children through ViewUtils.
	 */
	protected boolean needsEnabledPropagation()
	{
		return false;
	}

	protected static final int getVerticalMarginsOrZero(
			ViewGroup.MarginLayoutParams margins)
	{
		// Null layout params count as zero margins; getVerticalMargins has no such check.
		return margins == null
				? 0
				: margins.topMargin + margins.bottomMargin;
	}

	protected static final int getVerticalMargins(
			ViewGroup.MarginLayoutParams margins)
	{
		return margins.topMargin + margins.bottomMargin;
	}

	protected static final int getHorizontalMarginsOrZero(
			ViewGroup.MarginLayoutParams margins)
	{
		return margins == null
				? 0
				: getHorizontalMargins(margins);
	}

	protected final int adjustOwnHeightSpec(int heightMeasureSpec)
	{
		return adjustHeightSpec(this, heightMeasureSpec);
	}

	protected final int adjustOwnWidthSpec(int widthMeasureSpec)
	{
		return adjustWidthSpec(this, widthMeasureSpec);
	}

	protected abstract boolean isValidLayoutParams(
			ViewGroup.LayoutParams params);

	protected abstract LayoutParams createDefaultLayoutParams();

	protected abstract LayoutParams createLayoutParamsFrom(
			ViewGroup.LayoutParams params);

	protected abstract LayoutParams createLayoutParams(AttributeSet attrs);

	protected final void setMeasuredDimensionWithMin(int widthMeasureSpec,
			int width, int heightMeasureSpec, int height)
	{
		// For each axis, the larger of the given size and the suggested minimum is resolved
		// against that axis's spec through resolveMeasuredSize.
		setMeasuredDimension(
				resolveMeasuredSize(
						widthMeasureSpec,
						getSuggestedMinimumWidth(),
						width),
				resolveMeasuredSize(
						heightMeasureSpec,
						getSuggestedMinimumHeight(),
						height));
	}

	public final String getResourceString(int resid)
	{
		return StringUtils.getString(getContext(), resid);
	}

	protected final TypedArray readViewStyledArrayWithDefStyle(
			AttributeSet attrs, int defStyleAttr, int[] defaultAttrs)
	{
		return ViewUtils.obtainStyledAttributesWithDefStyle(
				getContext(),
				attrs,
				defaultAttrs,
				defStyleAttr);
	}

	protected final TypedArray readViewStyledArray(AttributeSet attrs,
			int[] defaultAttrs)
	{
		return ViewUtils.obtainStyledAttributes(getContext(), attrs, defaultAttrs);
	}

	protected final TypedArray readViewStyledArrayNoSet(int[] defaultAttrs)
	{
		return ViewUtils.obtainThemeAttributes(getContext(), defaultAttrs);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(needsEnabledPropagation())
		{
			ViewUtils.setChildrenEnabled(this, enabled);
		}
	}

	@Override
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		// Null is rejected here, so isValidLayoutParams never receives null.
		return p != null && isValidLayoutParams(p);
	}

	@Override
	protected final LayoutParams generateDefaultLayoutParams()
	{
		return createDefaultLayoutParams();
	}

	@Override
	public final LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return createLayoutParams(attrs);
	}

	@Override
	protected final LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p)
	{
		return createLayoutParamsFrom(p);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Decorations are drawn first, so the group's own drawing and its children appear over
		// them.
		widget.Decorations.draw(decorations, this, canvas);
		super.onDraw(canvas);
	}

	@Override
	protected final void dispatchRestoreInstanceState(
			SparseArray<Parcelable> container)
	{
		if(Log.enabled)
		{
			Log.debug(this, "dispatchRestoreInstanceState");
		}

		// Uses the same switch as saving, so children are thawed only when they were frozen.
		if(isDispatchingToChildren())
		{
			super.dispatchRestoreInstanceState(container);
		}
		else
		{
			super.dispatchThawSelfOnly(container);
		}
	}

	@Override
	protected final void dispatchSaveInstanceState(
			SparseArray<Parcelable> container)
	{
		if(Log.enabled)
		{
			Log.debug(this, "dispatchSaveInstanceState");
		}

		if(isDispatchingToChildren())
		{
			super.dispatchSaveInstanceState(container);
		}
		else
		{
			super.dispatchFreezeSelfOnly(container);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		final Parcelable superState;

		// Only a TabOrderSavedState carries a focus id. Any other state clears the pending id and
		// goes to the parent class unwrapped.
		if(state instanceof TabOrderSavedState)
		{
			final TabOrderSavedState ownState = (TabOrderSavedState) state;

			pendingFocusId = ownState.focusId;
			superState = ownState.getParentState();
		}
		else
		{
			pendingFocusId = null;
			superState = state;
		}

		super.onRestoreInstanceState(superState);
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		// A focused child is looked up only when children are not dispatched, the group has an id
		// (a view without one has no state saved), and focus is inside the group.
		final View focusView = isDispatchingToChildren()
				|| getId() == View.NO_ID || !hasFocus()
						? null
						: super.findFocus();
		// Focus on the group itself, no focus, and a focused child without an id all give -1,
		// which equals View.NO_ID; in those cases the plain parent state is returned.
		final int focusId = focusView == null || focusView == this
				? -1
				: focusView.getId();

		boolean isDirty = focusId != View.NO_ID;

		final Parcelable superState;

		if(isDirty)
		{
			// The id is also kept as pending on this instance, so the next findFocus or
			// requestFocus here consumes it.
			pendingFocusId = focusId;
			superState = new TabOrderSavedState(super.onSaveInstanceState(), focusId);
		}
		else
		{
			superState = super.onSaveInstanceState();
		}

		return superState;

	}

	@Override
	public View findFocus()
	{
		// A pending id makes this report the group itself once and discards the id, so a
		// requestFocus that comes after it no longer moves focus to the saved child.
		if(pendingFocusId != null)
		{
			pendingFocusId = null;
			return this;
		}
		else
		{
			return super.findFocus();
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect)
	{
		if(pendingFocusId != null)
		{
			// The id is cleared before use, so a failed attempt falls back to normal focus
			// handling and is not retried.
			final int focusId = pendingFocusId;

			pendingFocusId = null;

			final View focusedChild = super.findViewById(focusId);

			if(focusedChild != null
					&& focusedChild.requestFocus(
							direction,
							previouslyFocusedRect))
			{
				return true;
			}
			else
			{
				return super.requestFocus(direction, previouslyFocusedRect);
			}
		}
		else
		{
			return super.requestFocus(direction, previouslyFocusedRect);
		}
	}

	/**
	 * Parent view state plus the id of the child that held focus when the state was saved.
	 */
	public static final class TabOrderSavedState
			extends
				results.ViewSavedState
	{

		private final int focusId;

		TabOrderSavedState(Parcelable superState, int focusId)
		{
			super(superState);
			this.focusId = focusId;
		}

		private TabOrderSavedState(Parcel out)
		{
			super(
					out,
					TabOrderViewGroup.class.getClassLoader());
			// The read order must mirror writeToParcel: parent state first, then the focus id.
			focusId = ParcelUtil.readInt(out);
		}

		@Override
		public final void writeToParcel(Parcel out, int flags)
		{
			if(Log.enabled)
			{
				Log.debug(this, "writeToParcel");
			}
			super.writeToParcel(out, flags);
			ParcelUtil.writeInt(out, focusId);
		}

		@Override
		public final int describeContents()
		{
			return 0;
		}

		/**
		 * Required by the Parcelable contract to rebuild the state from a parcel.
		 */
		public static final Parcelable.Creator<TabOrderSavedState> CREATOR = new Parcelable.Creator<TabOrderSavedState>()
		{

			@Override
			public TabOrderSavedState[] newArray(int size)
			{
				return new TabOrderSavedState[size];
			}

			@Override
			public TabOrderSavedState createFromParcel(Parcel out)
			{
				return new TabOrderSavedState(out);
			}
		};

	}

}
