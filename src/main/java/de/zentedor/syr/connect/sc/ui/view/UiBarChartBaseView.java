/*
 * Abstract base for bar chart views that reads bar size and spacing factor from XML attributes,
 * keeps highlight and dim flags, lazily loads two area drawables from resource ids given by
 * subclasses, and derives sizes scaled to the layout. The constructor fixes the unscaled sizes
 * once. setUiData and setFlags pass data to the subclass through applyUiData and request a layout,
 * and onLayout then recomputes every scaled size. desiredWidth and desiredHeight are never
 * assigned here, so subclasses must set them; until then the width divisor in onLayout falls back
 * to 1.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.zentedor.tools.ui.AttributedView;
import de.zentedor.tools.ui.TabOrderViewGroup;
import de.zentedor.tools.ui.ViewUtils;

import core.Log;

import java.util.concurrent.atomic.AtomicReference;

import res.Styleables;

import app.tree.TreeNode;

import r6.Arguments;

public abstract class UiBarChartBaseView extends AttributedView
{
	private static final int[] STYLEABLE_ATTRS = Styleables.UiBarChartView;

	protected int baseSize = 0;
	protected int spacing = 0;
	protected int totalWidth = 0;

	/**
	 * Null means the drawable is not loaded yet; setFlags resets both references to null when the
	 * highlight flag flips.
	 */
	private AtomicReference<Drawable> startDrawableRef = null;
	private AtomicReference<Drawable> midDrawableRef = null;

	protected int innerSize = 0;
	protected boolean highlighted = false;
	protected boolean dimmed = false;
	protected int desiredWidth = 0;
	protected int desiredHeight = 0;

	protected float scale = 0.0f;
	protected float minSize = 0.0f;
	protected float maxSize = 0.0f;
	protected float centerOffset = 0.0f;
	protected float scaledInnerSize = 0.0f;
	protected float scaledWidth = 0.0f

	;
	protected TreeNode.PipeData uiData = null;

	protected UiBarChartBaseView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		readAttributes( obtainViewAttributes( attrs, STYLEABLE_ATTRS ) );
	}

	@Override
	protected final boolean hasPadding()
	{
		return true;
	}

	// sample data shown in the layout editor
	static final TreeNode.PipeData createPreviewData()
	{
		// Adds two pairs, giving the values 0, 2, 0, 2, which match the minValue 0 and maxValue 2
		// set below.
		TreeNode.PipeData data = new TreeNode.PipeData( new TreeNode.Entry() );
		for( int i = 0; i < 2; i++ )
		{
			data.add( 0 );
			data.add( 2 );
		}

		data.maxValue = 2;
		data.minValue = 0;

		return data;
	}

	final Drawable getAreaDrawableStart()
	{
		// Loads on the first call after construction, or after setFlags cleared the cache, and
		// then reuses the cached drawable.
		if( startDrawableRef == null )
		{
			startDrawableRef = new AtomicReference<>( ViewUtils.loadDrawable( getContext(), getAreaDrawableStartId() ) );
		}

		return startDrawableRef.get();
	}

	abstract int getAreaDrawableStartId();

	final Drawable getAreaDrawableMid()
	{
		if( midDrawableRef == null )
		{
			midDrawableRef = new AtomicReference<>( ViewUtils.loadDrawable( getContext(), getAreaDrawableMidId() ) );
		}

		return midDrawableRef.get();
	}

	abstract int getAreaDrawableMidId();

	@Override
	protected final int getDesiredWidth()
	{
		return desiredWidth;
	}

	final void applyPreviewData()
	{
		// True only inside the layout editor, so real screens never receive the sample data.
		if( isInEditMode() )
		{
			setUiData( createPreviewData() );
		}
	}

	@Override
	protected final int getDesiredHeight()
	{
		return desiredHeight;
	}

	private final void readAttributes( TypedArray array )
	{
		// -1 marks a missing barSize attribute and is replaced by 10dp further down; scale 3.0 is
		// the spacing factor used when none is given.
		int innerSize = -1;
		float scale = 3.0f;

		if( array != null )
		{
			try
			{
				int count = array.getIndexCount();
				for( int i = 0; i < count; i++ )
				{
					int index = array.getIndex( i );

					if( index == Styleables.UiBarChartView_barSize )
					{
						innerSize = array.getDimensionPixelSize( index, innerSize );
					}
					else if( index == Styleables.UiBarChartView_spacingFactor )
					{
						// Negative factors are clamped to 0, so the spacing can never be negative.
						scale = Math.max( 0.0f, array.getFloat( index, scale ) );
					}
					else if( index == Styleables.UiBarChartView_highlighted )
					{
						highlighted = array.getBoolean( index, highlighted );
					}
					else if( index == Styleables.UiBarChartView_dimmed )
					{
						dimmed = array.getBoolean( index, highlighted );
					}
					else
					{
						if( Log.enabled )
						{
							Log.debug( this, "Unhandled Index: " + index );
						}
					}
				}
			}
			finally
			{
				// Recycling in finally returns the array even when reading an attribute throws.
				array.recycle();
			}
		}

		if( innerSize < 0 )
		{
			innerSize = ViewUtils.dpToPx( getContext(), 10.0f );
		}

		this.baseSize = innerSize;
		// Example: innerSize 10px with factor 3.0 gives spacing 30 and totalWidth 10 + 2*30 = 70.
		this.spacing = Math.round( innerSize * scale );
		this.totalWidth = innerSize + 2 * spacing;
		this.innerSize = innerSize;
	}

	public final void setFlags( boolean highlighted, boolean dimmed )
	{
		boolean start = false;
		boolean dim = false;

		// XOR is true only when the flag actually changes, so a repeated call with the same values
		// does nothing.
		if( this.highlighted ^ highlighted )
		{
			start = true;

			this.highlighted = highlighted;

			// Dropping both cached drawables makes the next getter call load them again from the
			// subclass resource ids.
			startDrawableRef = null;
			midDrawableRef = null;
		}

		if( this.dimmed ^ dimmed )
		{
			start = true;
			dim = true;

			this.dimmed = dimmed;
		}

		if( start )
		{
			if( dim )
			{
				// Only a change in dimming re-applies the current data; a highlight change on its
				// own just requests a new layout.
				applyUiData( this.uiData );
			}
			requestLayout();
		}
	}

	abstract void applyUiData( TreeNode.PipeData data );

	@Override
	protected final void onLayout( boolean changed, int left, int top, int right, int bottom )
	{
		super.onLayout( changed, left, top, right, bottom );

		// Ratio of the width left after horizontal padding to desiredWidth, capped at 1 so the
		// chart only ever shrinks. Example: width 200, padding 20 and desiredWidth 360 give 0.5.
		this.scale = Math.min( 1.0f, Arguments.divide( getWidth() - TabOrderViewGroup.getHorizontalPadding( this ), Math.max( desiredWidth, 1 ) ) );
		this.minSize = Math.max( baseSize * scale, 0.0f );
		this.maxSize = Math.max( totalWidth * scale, 0.0f );
		// Half the gap between the scaled total width and the scaled bar. Continuing the example,
		// (35 - 5) / 2 = 15.
		this.centerOffset = Math.max( ( maxSize - minSize ) / 2.0f, 0.0f );
		this.scaledInnerSize = Math.max( innerSize * scale, 0.0f );
		this.scaledWidth = Math.max( desiredWidth * scale, 0.0f );
	}

	public final void setUiData( TreeNode.PipeData data )
	{
		// Identity check: passing the same instance again, even after changing its contents, does
		// not re-apply it.
		if( uiData != data )
		{
			// applyUiData runs before the field is assigned, so during that call uiData still
			// holds the previous data.
			applyUiData( data );
			uiData = data;

			requestLayout();
		}
	}
}
