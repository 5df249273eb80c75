/*
 * Supplies a generic page base for charts plus shared chart-styling helpers. onViewCreated fixes
 * the setup order: super, the bindViews hook, finding or creating the child loading task, setting
 * the title, the configureLayout hook, and finally starting the load in the UiSubpageLayout.
 * Results arrive through setResultData, which keeps the latest one for getResultData. The static
 * helpers set up MPAndroidChart bar and line charts. ChartHeaderView is a marker popup with a
 * title and a subtitle, and ArgsBuilder carries the page arguments and opens the page.
 */
package app.screen;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import de.zentedor.syr.connect.ui.view.UiSubpageLayout;
import de.zentedor.tools.ui.Tags;
import de.zentedor.tools.ui.LoadingLayout;
import de.zentedor.tools.ui.ViewUtils;

import java.util.List;

import app.R;
import app.activity.Pages;
import app.chart.ChartDescription;
import app.chart.ChartLegend;
import util.StringUtils;
import app.load.ResultLoader;
import app.model.Connection;
import loading.Loader;
import app.util.Bundle2;

/**
 * Base for chart pages. It hosts one child loading task inside a UiSubpageLayout and keeps the
 * latest result delivered by ResultLoader.
 */
public abstract class ChartSubpageFragment<
	Builder extends ChartSubpageFragment.ArgsBuilder<Builder, ?>,
	ResultData,
	TaskType extends Loader.Task<?, ?, ResultData, ?>>
	extends PageFragment<Builder>
	implements ResultLoader.Listener<ResultData> {

	/**
	 * The child task is saved and looked up under taskKey, which is derived from this class's tag,
	 * so a restore finds the same child.
	 */
	private static final String titleKey = Tags.forClass(ChartSubpageFragment.class);
	private static final String taskKey = titleKey + "f";

	ChartSubpageFragment() {
	}

	/**
	 * Called only when no saved child task exists; the returned task is registered as a child
	 * under taskKey.
	 */
	abstract TaskType createTask(Builder builder);
	/**
	 * Returns a view id (not a string id); the title is set only if a view with that id is found.
	 */
	abstract int getTitleResId();

	/**
	 * Hook that runs before the child task is looked up or created.
	 */
	protected void bindViews(Bundle2 savedInstanceState, Builder args) {
	}

	@Override
	protected final void onViewCreated(Bundle2 savedInstanceState, Builder args) {
		super.onViewCreated(savedInstanceState, args);

		bindViews(savedInstanceState, args);

		TaskType task = null;
		// On restore, the child stored under taskKey is reused so that a second one is not
		// added. A new child is created only when none was found.
		if (savedInstanceState != null)
			task = (TaskType)savedInstanceState.getObject(taskKey);

		if (task == null)
			task = addChild(taskKey, createTask(args));

		UiSubpageLayout view = findViewByClass(UiSubpageLayout.class);
		TextView title = (TextView) findView(getTitleResId());

		if (title != null)
			ViewUtils.setText(title, args.item.getTitle(getContext()));

		// configureLayout sees the task and layout before view.load starts loading, so layout
		// options set there apply to that load.
		configureLayout(task, view);
		view.load(task, new LoadingLayout.ViewLoadingCallback<>(this));
	}

	protected void configureLayout(TaskType task, UiSubpageLayout layout) {
	}

	private ResultData resultData;

	final ResultData getResultData() {
		return this.resultData;
	}

	/**
	 * Receives each result from the loader and overwrites the previous one; subclasses that
	 * override it keep this stored value by calling super.
	 */
	@Override
	public void setResultData(ResultData value) {
		this.resultData = value;
	}

	/**
	 * Gives every bar or line chart the same base look. Pinch zoom is on and double-tap zoom is
	 * off. X labels sit at the bottom, turned -90 degrees, at whole-number steps (granularity 1)
	 * and without clipping at the ends. The right axis is fully hidden and the legend is off. The
	 * description is set to null, which styleBarChart and its callers later replace when needed.
	 */
	static final void applyBaseChartStyle(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
		if (chart == null)
			return;

		chart.setNoDataText(StringUtils.getString(chart.getContext(), R.string.chart_loading));
		chart.setPinchZoom(true);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setTouchEnabled(true);

		com.github.mikephil.charting.components.XAxis x = chart.getXAxis();
		x.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		x.setLabelRotationAngle(-90.0f);
		x.setGranularity(1.0f);
		x.setAvoidFirstLastClipping(true);

		com.github.mikephil.charting.components.YAxis y = chart.getAxisLeft();
		y.setDrawLabels(true);

		com.github.mikephil.charting.components.YAxis y2 = chart.getAxisRight();
		y2.setDrawGridLines(false);
		y2.setDrawAxisLine(false);
		y2.setDrawLabels(false);

		chart.getLegend().setEnabled(false);

		chart.setDescription(null);
	}

	/**
	 * The touch matrix scale is reset to 1 and fitScreen is called, so a zoom from earlier data
	 * does not carry over to newly bound data.
	 */
	static final void resetViewport(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
		chart.getViewPortHandler().getMatrixTouch().setScale(1, 1);
		chart.fitScreen();
	}

	static final void setLineData(com.github.mikephil.charting.charts.LineChart chart, List<com.github.mikephil.charting.data.Entry> entries) {
		Context context = chart.getContext();

		// A null list shows the "no data" text and clears the chart. An empty, non-null list still
		// builds a data set.
		if (entries != null) {
			com.github.mikephil.charting.data.LineDataSet set = new com.github.mikephil.charting.data.LineDataSet(entries, null);

			set.setDrawFilled(true);
			set.setDrawCircles(false);
			set.setDrawValues(false);
			set.setColor(ViewUtils.getColor(context, R.color.chart_line));

			com.github.mikephil.charting.data.LineData lineData = new com.github.mikephil.charting.data.LineData(set);

			chart.setData(lineData);
		}
		else {
			chart.setNoDataText(StringUtils.getString(context, R.string.chart_no_data));
			chart.setData(null);
		}
	}

	/**
	 * Installs a new right-aligned ChartDescription on the chart and returns it, so the caller can
	 * set its text afterwards.
	 */
	static final ChartDescription styleBarChart(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
		Context context = chart.getContext();

		ChartDescription style = new ChartDescription();

		chart.setDescription(style);

		style.setOffset(ViewUtils.getDimension(context, R.dimen.chart_margin));
		style.setTextSize(ViewUtils.getDimension(context, R.dimen.chart_text_size));
		style.setTextAlign(Paint.Align.RIGHT);

		return style;
	}

	/**
	 * Wraps the chart's own Legend in a ChartLegend, so the chained setters change the legend the
	 * chart draws.
	 */
	static final ChartLegend styleLineChart(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
		Context context = chart.getContext();
		ChartLegend style = new ChartLegend(chart.getLegend());

		style.setWordWrap(true)
			.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP)
			.setTextSize(ViewUtils.getDimension(context, R.dimen.chart_text_size))
			.setOffset(ViewUtils.getDimension(context, R.dimen.chart_margin));

		return style;
	}

	abstract static class ChartHeaderView<ReferenceData> extends com.github.mikephil.charting.components.MarkerView {

		protected ChartHeaderView(Context context) {
			super(context, R.layout.chart_marker);
			this.titleView = (TextView)findViewById(R.id.marker_title);
			this.subtitleView = (TextView)findViewById(R.id.marker_text);
			this.container = findViewById(R.id.marker_container);
		}

		private final TextView titleView;
		private final TextView subtitleView;
		private final View container;

		protected ReferenceData referenceData = null;

		@Override
		public void refreshContent(com.github.mikephil.charting.data.Entry point, com.github.mikephil.charting.highlight.Highlight highlight) {
			super.refreshContent(point, highlight);
		}

		final void setTexts(CharSequence title, CharSequence subtitle) {
			ViewUtils.setText(titleView, title);
			ViewUtils.setText(subtitleView, subtitle);
			// The popup container is hidden when both texts are null, which subclasses use to show
			// nothing for an empty point.
			ViewUtils.setVisible(container, title != null || subtitle != null);
		}

		/**
		 * highlightValue(null, true) clears any current highlight, so a popup built from the old
		 * reference data is not left on screen.
		 */
		public final void setReferenceData(ReferenceData referenceData) {
			this.referenceData = referenceData;
			com.github.mikephil.charting.charts.Chart<?> chart = getChartView();

			if (chart != null)
				chart.highlightValue(null, true);
		}
	}

	public static abstract class ArgsBuilder<Derivative extends ArgsBuilder<Derivative, ConnectionType>, ConnectionType extends Connection>
		extends PageFragment.Args<Derivative, ConnectionType> {

		ArgsBuilder(Parcel source) {
			super(source);
		}

		ArgsBuilder(ConnectionType connection) {
			super(connection);
		}

		/**
		 * The builder itself is the argument passed to Pages.open.
		 */
		public final void show(Context context) {
			Pages.open(this, context);
		}
	}
}
