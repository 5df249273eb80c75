/*
 * A ConstraintLayout that reads an optional decorator from styled attributes in its constructor,
 * attaches it to itself, and draws it in onDraw before the layout's own drawing. Indices outside
 * the three decorator attributes are only logged as warnings.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import core.Log;
import widget.Decorations;
import res.Styleable;

public class StyledConstraintLayout extends ConstraintLayout
{
	private static final int[] ATTRS = Styleable.STYLED_LAYOUT_ATTRS;

	private Decorations decorator = null;

	public StyledConstraintLayout(final Context context, @Nullable final AttributeSet attrs)
	{
		super(context, attrs);
		applyAttributes(TabOrderViewGroup.readStyledArray(getContext(), attrs, ATTRS));
	}

	private final void applyAttributes(@Nullable final TypedArray styledAttrs)
	{
		if (styledAttrs != null)
		{
			try
			{
				// Decorations.fromAttributes reads all three decorator indices at once. The flag
				// keeps it to a single call when several of them are present.
				boolean firstItem = true;
				final int length = styledAttrs.getIndexCount();
				for (int i = 0; i < length; i++)
				{
					final int index = styledAttrs.getIndex(i);

					
					if (index == Styleable.DECORATOR_INDEX || index == Styleable.DECORATOR_START || index == Styleable.DECORATOR_END)
					{
						if (firstItem)
						{
							this.decorator = Decorations.fromAttributes(styledAttrs, Styleable.DECORATOR_INDEX, Styleable.DECORATOR_START, Styleable.DECORATOR_END);
							firstItem = false;
						}
					}
					else
					{
						// Unknown indices do not stop the loop; they only produce a warning when
						// logging is on.
						if (Log.enabled) Log.warn(this, "Unhandled Index: " + index);
					}
				}
			}
			finally
			{ styledAttrs.recycle(); }
		}
		// Runs even when no decorator attribute was read, in which case null is passed.
		Decorations.attach(this.decorator, this);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		// Drawn before super.onDraw, so the layout's own drawing ends up on top of the decoration.
		Decorations.draw(this.decorator, this, canvas);
		super.onDraw(canvas);
	}

}
