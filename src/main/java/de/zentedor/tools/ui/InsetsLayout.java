/*
 * A view group base that delegates window-inset handling and drawing to an InsetsHelper. The
 * constructor reads one resource id from styled attributes, initialises the helper with it and
 * attaches the helper to this view. dispatchDraw lets the helper draw after the children, and
 * fitSystemWindows maps the helper's decision onto the framework's return value.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import insets.InsetsHelper;
import res.Styleable;

public abstract class InsetsLayout<LayoutParams extends ViewGroup.LayoutParams> extends MeasuredViewGroup<LayoutParams>
{
	private static final int[] ATTRS = Styleable.INSETS_LAYOUT_ATTRS;

	private final InsetsHelper insetsHelper = new InsetsHelper();

	protected InsetsLayout(final Context context, @Nullable final AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(TabOrderViewGroup.readStyledArray(context, attrs, ATTRS));
	}

	private final void readAttributes(@Nullable final TypedArray styledAttrs)
	{
		if (styledAttrs!= null)
		{
			// The resource id falls back to 0 when the attribute is absent, and recycle runs even
			// if init throws.
			try
			{ this.insetsHelper.init(styledAttrs.getResourceId(Styleable.INSETS_END, 0), isInEditMode()); }
			finally
			{ styledAttrs.recycle(); }
		}
		// Attaches even when no styled array was obtained, leaving the helper without init.
		this.insetsHelper.attach(this);
	}

	@Override
	protected final void dispatchDraw(final Canvas canvas)
	{
		super.dispatchDraw(canvas);
		InsetsHelper.draw(this.insetsHelper, canvas, this, null);
	}

	@Override
	protected final boolean fitSystemWindows(final Rect insets)
	{
		// The helper receives a fresh empty Rect and the insets. fswReturnSuperOfOwner passes on
		// the superclass answer; fswReturnFalseAndCallSuperOfOwner still lets the superclass apply
		// the insets but reports false; any other result returns false without calling the
		// superclass.
		final InsetsHelper.FitResult result = this.insetsHelper.fitSystemWindows(new Rect(), insets);
		switch (result)
		{
			case fswReturnSuperOfOwner: return super.fitSystemWindows(insets);
			case fswReturnFalseAndCallSuperOfOwner:
			{
				super.fitSystemWindows(insets);
				return false;
			}
			default: return false;
		}
	}

}
