/*
 * Shows statistics of fill cycles as a bar chart and a value list for a period of week, month or
 * year, chosen from an action list. bindViews inflates the layout, styles the chart through the
 * ChartSubpageFragment helpers and restores the chosen period. Each result from setResultData
 * redraws the chart for the current period and fills the hygiene card. A period change redraws
 * from the stored result without loading again. ChartMarker is the popup that labels a tapped bar.
 */
package app.screen;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.ViewUtils;

import java.util.List;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;

import de.zentedor.syr.connect.sc.ui.view.UiStatisticHygieneElementView;

import app.R;
import app.action.StatisticsRange;
import app.action.StatisticsType;
import util.ArrayUtils;
import util.StringUtils;
import app.format.ChartLabels;
import app.model.ProfileSlot;
import app.model.StatisticsData;
import app.ui.list.TextPairAdapter;
import app.util.Bundle2;
import core.StateBundle;

public final class PeriodChartFragment extends ChartPageFragment<ChartPageFragment.Args, StatisticsData.Result> implements CsActionListSimple.ActionListener {

	public static ChartPageFragment.Args create(ProfileSlot profile) {
		return new ChartPageFragment.Args(profile, PeriodChartFragment.class);
	}

	private static final int periodStateKey = R.id.chart_period;

	@Override
	final int getTitleResId() {
		return R.id.label_chart_title;
	}

	@Override
	protected final void saveState(StateBundle outState) {
		super.saveState(outState);
		// The chosen period is saved here and read back in bindViews, so a restored screen shows
		// the same range as before.
		outState.putEnum(periodStateKey, this.period);
	}

	@Override
	final StatisticsData.Result createModel() {
		return new StatisticsData.Result();
	}

	private CsActionListSimple actionList;
	/**
	 * Starts at srWeek, which matches index 0 of the action list that bindViews selects on a fresh
	 * start.
	 */
	private StatisticsRange period = StatisticsRange.srWeek;
	private BarChart chartView;
	private final TextPairAdapter listAdapter = new TextPairAdapter();
	private UiStatisticHygieneElementView hygieneView;

	@Override
	protected final void bindViews(Bundle2 savedInstanceState, ChartPageFragment.Args args) {
		super.bindViews(savedInstanceState, args);

		setContentLayout(R.layout.a_header_chart_periods);
		this.actionList = (CsActionListSimple) findView(R.id.action_list_period);
		this.chartView = (BarChart) findView(R.id.chart_bar);
		// The chart's unit text and marker unit always come from stFillCycles, matching the only
		// statistic type refreshChart shows.
		setupChart(this.chartView, StatisticsType.stFillCycles.getUnitRes());

		((RecyclerView) findView(R.id.list_values)).setAdapter(this.listAdapter);
		this.hygieneView = (UiStatisticHygieneElementView) findView(R.id.statistic_hygiene);

		// On a fresh start the first list entry (week) is selected; on restore, the saved period
		// is read back with the current value as fallback.
		if (savedInstanceState == null)
			this.actionList.setSelected(0);
		else
			this.period = savedInstanceState.getEnum(periodStateKey, this.period);

		CsActionListSimple.attach(this, this.actionList);
	}

	private static void setupChart(BarChart chart, int unitResId) {
		if (chart == null)
			return;

		ChartSubpageFragment.applyBaseChartStyle(chart);
		Context context = chart.getContext();
		// The x axis aims for 12 labels; with the base style's granularity of 1 these fall on
		// whole-number positions.
		chart.getXAxis().setLabelCount(12);

		// fall back to a freshly styled description when the chart has none yet
		com.github.mikephil.charting.components.Description description = chart.getDescription();
		(description == null ? ChartSubpageFragment.styleBarChart(chart) : description).setText(StringUtils.getString(context, unitResId));

		// setChartView links the marker to this chart, which ChartHeaderView.setReferenceData
		// needs to clear highlights.
		MarkerView marker = new ChartMarker(context, unitResId);
		marker.setChartView(chart);
		chart.setMarker(marker);
	}

	/**
	 * Binds one StatisticsData set to the bar chart. goal sets the y-axis minimum, and null lets
	 * the chart compute it. For example, refreshChart passes 0, so the bars start from a zero
	 * baseline. The y maximum is always computed by the chart.
	 */
	private static void bindChartData(BarChart chart, StatisticsData model, Integer goal, Context context, StatisticsData.Result colors) {
		ChartSubpageFragment.resetViewport(chart);

		com.github.mikephil.charting.components.XAxis x = chart.getXAxis();
		x.setValueFormatter(new ChartLabels.AxisFormatter(model));

		com.github.mikephil.charting.components.YAxis y = chart.getAxisLeft();
		y.setGranularity(1.0f);
		if (goal == null)
			y.resetAxisMinimum();
		else y.setAxisMinimum(goal);
		y.resetAxisMaximum();

		com.github.mikephil.charting.components.IMarker marker = chart.getMarker();
		// The marker is given the new data so that its labels for x positions match the bars now
		// shown.
		if (marker instanceof ChartMarker)
			((ChartMarker)marker).setReferenceData(model);

		com.github.mikephil.charting.components.Legend legend = chart.getLegend();
		if (legend != null) {
			legend.setEnabled(false);
		}

		// barData stays null when there are no entries, so setData(null) clears old bars and the
		// "no data" text is shown.
		com.github.mikephil.charting.data.BarData barData = null;
		List<com.github.mikephil.charting.data.BarEntry> entries = model.getBarEntries();
		if (entries != null) {
			com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(entries, null);
			// Bar colors come from the Result object, while the gradient colors come from
			// resources.
			set.setColors(colors.getColors());

			set.setValueTextColor(y.getTextColor());
			set.setDrawValues(true);
			set.setGradientColor(
				ViewUtils.getColor(context, R.color.chart_bar_start),
				ViewUtils.getColor(context, R.color.chart_bar_end)
			);
			barData = new com.github.mikephil.charting.data.BarData(set);
		}
		else {
			chart.setNoDataText(StringUtils.getString(context, R.string.chart_no_data));
		}

		chart.setData(barData);
		chart.invalidate();
	}

	/**
	 * Picks the fill-cycles statistics for the current period from the result, draws them and
	 * replaces the list items.
	 */
	private void refreshChart(StatisticsData.Result model) {
		StatisticsData chartModel = (StatisticsData) model.getByRange(this.period).get(StatisticsType.stFillCycles);

		bindChartData(this.chartView, chartModel, 0, getContext(), model);
		this.listAdapter.setItems(chartModel.getItems(), true);
	}

	@Override
	public final void setResultData(StatisticsData.Result model) {
		// super stores the result, so a later period switch can redraw from getResultData without
		// a new load.
		super.setResultData(model);
		refreshChart(model);
		// The hygiene card sets the week's totals beside the month's, whichever period the chart shows.
		this.hygieneView.bind(model.getByRange(StatisticsRange.srWeek).get(StatisticsType.stFillCycles).getValues(), model.getByRange(StatisticsRange.srMonth).get(StatisticsType.stFillCycles).getValues(), true, false);
	}


	@Override
	public final void onActionSelected(CsActionListSimple list, int index, boolean longClick, boolean checked) {
		boolean hasNewPeriod = false;
		StatisticsData.Result state;

		// The period changes only for this list, and only when the event is checked and a long
		// click. Index 0, 1 or 2 maps to week, month or year; other indexes leave the period as it
		// was.
		if (list == this.actionList && checked && longClick) {
			switch (index) {
				case 0: this.period = StatisticsRange.srWeek; hasNewPeriod = true; break;
				case 1: this.period = StatisticsRange.srMonth; hasNewPeriod = true; break;
				case 2: this.period = StatisticsRange.srYear; hasNewPeriod = true; break;
			}

			// Without a stored result the chart is not redrawn; the next setResultData will draw
			// the new period.
			if (hasNewPeriod && (state = getResultData()) != null) {
				refreshChart(state);
			}
		}
	}

	private static final class ChartMarker extends ChartHeaderView<ChartLabels> {

		public ChartMarker(Context context, int unitResId) {
			super(context);

			// The leading space separates the unit from the number in the popup text.
			this.unitText = " " + StringUtils.getString(getContext(), unitResId);
		}

		private final String unitText;

		@Override
		public final void refreshContent(com.github.mikephil.charting.data.Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
			ChartLabels referenceData = this.referenceData;
			String typeString = null;
			String textString = null;

			if (entry instanceof com.github.mikephil.charting.data.BarEntry && referenceData != null) {
				com.github.mikephil.charting.data.BarEntry barEntry = (com.github.mikephil.charting.data.BarEntry)entry;
				String textSuffix = "";

				// get accurate value when bar is stacked
				int stackIndex = (barEntry.isStacked() && highlight != null) ? highlight.getStackIndex() : -1;

				// For a stacked bar the segment value is read from getYVals at the highlighted
				// stack index, with 0 if the index is out of range. Otherwise the bar's total y
				// value is used. For example, with segments {2, 3.5} and stack index 1, the value
				// is 3.5 and the title gets the suffix " (#2)".
				float value = stackIndex >= 0
					? ArrayUtils.getOrDefault(barEntry.getYVals(), stackIndex, 0.0f)
					: barEntry.getY();

				// A zero value yields no text, so empty bars and segments show no popup.
				if (value != 0.0f) {
					if (stackIndex >= 0)
						textSuffix = " (#" + StringUtils.formatInt(stackIndex + 1) + ")";

					typeString = referenceData.getLabel(entry.getX()) + textSuffix;
					textString = StringUtils.formatDouble(value, 1, false) + this.unitText;
				}
			}

			setTexts(typeString, textString);

			super.refreshContent(entry, highlight);
		}
	}
}
