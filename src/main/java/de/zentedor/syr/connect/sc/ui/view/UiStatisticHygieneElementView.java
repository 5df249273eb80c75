/*
 * Two-column statistic panel. The constructor reads an activated flag from XML and looks up every
 * child view. bind then fills the left column from one StatisticValues and the right column from
 * another, switches which container is visible by the expand flag, hides the title when expanded
 * and picks the subtitle text. Each value view is optional: a view whose lookup returned null is
 * skipped, so a layout may leave out any of them. Range text shows min and max converted with a
 * formatter chosen from the context's metric.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.ViewUtils;

import g5.UnitFormatter;

import core.Log;

import n5.Ids;
import n5.Strings;
import res.Styleables;
import n5.ViewIds;

import app.info.StatisticValues;

import q7.Metric;

import util.StringUtils;

public final class UiStatisticHygieneElementView extends CsLayoutView
{
	private static final int[] STYLEABLE_ATTRS = Styleables.UiStatisticHygieneElementView;

	private LinearLayout summaryContainer = null;

	// titles in container views
	private TextView titleView = null;
	private TextView subtitleView = null;

	private CsTextView firstValueView = null;
	private CsTextView secondValueView = null;

	private CsTextView firstSubValueView = null;
	private CsTextView secondSubValueView = null;

	private CsTextView firstCountView = null;
	private CsTextView secondCountView = null;

	private CsTextView firstRateView = null;
	private CsTextView secondRateView = null;

	private CsTextView firstTotalView = null;
	private CsTextView secondTotalView = null;

	private CsTextView firstRangeView = null;
	private CsTextView secondRangeView = null;

	private LinearLayout unitContainer = null;

	public UiStatisticHygieneElementView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		readAttributes( readViewStyledArray( attrs, STYLEABLE_ATTRS ) );
	}

	private final void readAttributes( TypedArray array )
	{
		// Stays false when the attribute is absent or no styled array is returned.
		boolean selected = false;
		if( array != null )
		{
			try
			{
				int count = array.getIndexCount();
				for( int i = 0; i < count; i++ )
				{
					int index = array.getIndex( i );

					if( index == Styleables.UiStatisticHygieneElementView_activated )
					{
						selected = array.getBoolean( index, selected );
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
				array.recycle();
			}
		}

		// Child views are looked up after the attributes are read, and setActivated applies the
		// flag once all of them are assigned.
		unitContainer = (LinearLayout) findViewById( ViewIds.statistic_unit_container );
		summaryContainer = (LinearLayout) findViewById( ViewIds.statistic_summary_container );

		titleView = (TextView) findViewById( ViewIds.statistic_title );
		subtitleView = (TextView) findViewById( ViewIds.statistic_subtitle );

		firstValueView = (CsTextView) findViewById( ViewIds.statistic_first_value );
		secondValueView = (CsTextView) findViewById( ViewIds.statistic_second_value );

		firstSubValueView = (CsTextView) findViewById( ViewIds.statistic_first_sub_value );
		secondSubValueView = (CsTextView) findViewById( ViewIds.statistic_second_sub_value );

		firstCountView = (CsTextView) findViewById( ViewIds.statistic_first_count );
		secondCountView = (CsTextView) findViewById( ViewIds.statistic_second_count );

		firstRateView = (CsTextView) findViewById( ViewIds.statistic_first_rate );
		secondRateView = (CsTextView) findViewById( ViewIds.statistic_second_rate );

		firstTotalView = (CsTextView) findViewById( ViewIds.statistic_first_total );
		secondTotalView = (CsTextView) findViewById( ViewIds.statistic_second_total );

		firstRangeView = (CsTextView) findViewById( ViewIds.statistic_first_range );
		secondRangeView = (CsTextView) findViewById( ViewIds.statistic_second_range );

		setActivated( selected );
	}

	private static final void bindRange( Metric um, CsTextView tv, StatisticValues values )
	{
		// A missing range view skips the formatting entirely.
		if( tv != null )
		{
			UnitFormatter formatter = UnitFormatter.of( um );

			tv.setUnit( formatter.getUnit() );

			// Range values are shown with no decimal places.
			int decimals = 0;

			// Example: converted min 10 and max 25 give "10 / 25", with the unit set separately on
			// the view.
			tv.setValue( StringUtils.join( " / ", StringUtils.formatLocalized( formatter.convert( values.getRangeMin() ), decimals ), StringUtils.formatLocalized( formatter.convert( values.getRangeMax() ), decimals ) ) );
		}
	}

	@Override
	protected final int getLayoutId()
	{
		return Strings.ui_statistic_hygiene_element_view;
	}

	public final void bind( StatisticValues leftValues, StatisticValues rightValues, boolean expand, boolean selected )
	{
		// The selected argument replaces whatever activated state the XML attribute set.
		setActivated( selected );

		if( firstValueView != null )
		{
			// leftValues and rightValues must be non-null whenever the matching views exist,
			// because they are dereferenced without checks.
			firstValueView.setValue( leftValues.getValue( expand ) );
		}

		if( secondValueView != null )
		{
			secondValueView.setValue( rightValues.getValue( expand ) );
		}

		if( firstSubValueView != null )
		{
			firstSubValueView.setValue( leftValues.getSubValue() );
		}

		if( secondSubValueView != null )
		{
			secondSubValueView.setValue( rightValues.getSubValue() );
		}

		if( firstCountView != null )
		{
			firstCountView.setValue( leftValues.getCount() );
		}

		if( secondCountView != null )
		{
			secondCountView.setValue( rightValues.getCount() );
		}

		if( firstRateView != null )
		{
			firstRateView.setValue( leftValues.getRate() );
		}

		if( secondRateView != null )
		{
			secondRateView.setValue( rightValues.getRate() );
		}

		if( firstTotalView != null )
		{
			firstTotalView.setValue( leftValues.getTotal() );
		}

		if( secondTotalView != null )
		{
			secondTotalView.setValue( rightValues.getTotal() );
		}

		// The unit formatter is rebuilt on each bind from the context's current metric.
		bindRange( Metric.of( getContext() ), firstRangeView, leftValues );
		bindRange( Metric.of( getContext() ), secondRangeView, rightValues );

		// The expand flag decides which of the summary and unit containers is shown.
		ViewUtils.toggleVisibility( expand, summaryContainer, unitContainer );
		ViewUtils.setVisible( !expand, titleView );
		// The expanded subtitle ignores selected. Example: expand false with selected true picks
		// the selected subtitle, and false with false picks the default one.
		ViewUtils.setTextRes( subtitleView, expand ? Ids.statistic_subtitle_expanded : ( selected ? Ids.statistic_subtitle_selected : Ids.statistic_subtitle_default ) );
	}
}
