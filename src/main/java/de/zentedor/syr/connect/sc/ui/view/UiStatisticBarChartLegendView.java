/*
 * Inflates the fixed legend layout for the statistic bar chart and has no state or behaviour
 * beyond supplying its layout id.
 */
package de.zentedor.syr.connect.sc.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.zentedor.tools.ui.CsLayoutView;

import n5.Strings;

public final class UiStatisticBarChartLegendView extends CsLayoutView
{
	public UiStatisticBarChartLegendView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	protected final int getLayoutId()
	{
		return Strings.ui_statistic_bar_chart_legend_view;
	}
}
