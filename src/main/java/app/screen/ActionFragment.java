/*
 * Shows a header with a name and four tappable values of an ActionModel: start time, end time,
 * period and range. initScreen binds the labels, and refreshContent fills and enables them from
 * the model. A tap on a label opens a wheel picker through startWheel with a request code.
 * onScreenResult then routes the answer through handleWheelResult into the model, and commit saves
 * a change the model accepts. Each step asks getModel first and stops when it returns null.
 */
package app.screen;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

import app.R;
import app.action.Model;
import results.ActivityResultData;
import app.model.ActionModels.ActionModel;
import app.model.Connection;
import app.util.Bundle2;
import app.wheel.OptionItem;
import app.wheel.ResultData;

public final class ActionFragment extends BaseFragment<BaseFragment.PageArgs<Connection>, ActionModel<?>> implements View.OnClickListener {

	public static PageArgs<?> create(Connection profile) {
		return new PageArgs<>(profile, ActionFragment.class);
	}

	@Override
	int getViewMode() {
		return 1;
	}

	/**
	 * Any model that is not an ActionModel maps to null, so the null checks on getModel in onClick
	 * and handleWheelResult also cover a model of the wrong type.
	 */
	@Override
	final ActionModel<?> toStateType(Model model) {
		return (model instanceof ActionModel)
			? (ActionModel<?>)model
			: null;
	}

	private TextView fromLabel;
	private TextView toLabel;
	private TextView periodLabel;
	private TextView rangeLabel;

	@Override
	protected final void initScreen(Bundle2 savedInstanceState, PageArgs<Connection> args) {
		super.initScreen(savedInstanceState, args);

		setPageContent(R.layout.a_header_action);
		TextView nameLabel = (TextView) findView(R.id.a_label_name);
		this.fromLabel = (TextView) findView(R.id.a_label_time_from);
		this.toLabel = (TextView) findView(R.id.a_label_time_to);
		this.periodLabel = (TextView) findView(R.id.a_label_period);
		this.rangeLabel = (TextView) findView(R.id.a_label_range);

		ViewUtils.setText(nameLabel, args.item.getTitle(getContext()));
		// Only the four value labels get the click listener; the name label is display-only.
		ViewUtils.setClickListeners(this, this.fromLabel, this.toLabel, this.periodLabel, this.rangeLabel);
	}

	@Override
	public final void onClick(View view) {
		if (view == null)
			return;

		ActionModel<?> model;
		int requestCode = 0;
		OptionItem options = null;
		int titleResId = 0;

		if (view == this.fromLabel) {
			if ((model = getModel()) == null)
				return;

			requestCode = RequestFrom;
			// The boolean selects which end of the time span the options are built for: true for
			// the start, false for the end.
			options = model.getTimeOptions(this, true);
			titleResId = R.string.param_timeFrom;
		}
		else if (view == this.toLabel) {
			if ((model = getModel()) == null)
				return;

			requestCode = RequestTo;
			options = model.getTimeOptions(this, false);
			titleResId = R.string.param_timeTo;
		}
		else if (view == this.periodLabel) {
			if ((model = getModel()) == null)
				return;

			requestCode = RequestPeriod;
			options = model.getPeriodOptions();
			titleResId = R.string.param_period;
		}
		else if (view == this.rangeLabel) {
			if ((model = getModel()) == null)
				return;

			requestCode = RequestRange;
			options = model.getRangeOptions();
			titleResId = R.string.param_range;
		}
		else {
			return;
		}

		// The request code must match a case in onScreenResult, or the picked value goes to
		// the superclass instead.
		startWheel(requestCode, options, titleResId);
	}

	@Override
	final void refreshContent(ActionModel<?> model, boolean reconfigure) {
		// All four labels are disabled while the model reports offline, so no picker can be opened
		// then; their texts are still refreshed.
		ViewUtils.setEnabled(!model.isOffline(), this.fromLabel, this.toLabel, this.periodLabel, this.rangeLabel);
		ViewUtils.setText(this.fromLabel, model.getTimeFromText(this));
		ViewUtils.setText(this.toLabel, model.getTimeToText(this));
		ViewUtils.setText(this.periodLabel, model.getPeriodText(this));
		ViewUtils.setText(this.rangeLabel, model.getRangeText());
	}

	/**
	 * Applies a picked wheel value only when the result is RESULT_OK, a model exists and the wheel
	 * returned data. Time pickers pass the whole first item (result.get), while period and range
	 * pass only its value (getValue).
	 */
	private void handleWheelResult(int requestCode, int resultCode, ActivityResultData data) {
		boolean hasApplied = false;
		ActionModel<?> model;
		ResultData result;

		if (resultCode == Activity.RESULT_OK && (model = getModel()) != null
		 && (result = CsWheelViewActivity2.getResult(data)) != null)
		{
			switch (requestCode) {
				case RequestFrom: hasApplied = model.setTimeFrom(result.get(0)); break;
				case RequestTo: hasApplied = model.setTimeTo(result.get(0)); break;
				case RequestPeriod: hasApplied = model.setPeriod(result.getValue(0)); break;
				case RequestRange: hasApplied = model.setRange(result.getValue(0)); break;
			}

			// The setters report whether they took the value, so commit runs only for an accepted
			// change.
			if (hasApplied) {
				commit();
			}
		}
	}

	@Override
	protected final boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
		switch (requestCode) {
			case RequestFrom:
			case RequestTo:
			case RequestPeriod:
			// These four codes are consumed here and report true even when nothing was applied, so
			// the superclass never receives them.
			case RequestRange: handleWheelResult(requestCode, resultCode, data); return true;
		}

		return super.onScreenResult(requestCode, resultCode, data);
	}

	/**
	 * The four codes must differ from each other because onScreenResult and handleWheelResult
	 * switch on them.
	 */
	private static final int RequestFrom = 2;
	private static final int RequestTo = 3;
	private static final int RequestPeriod = 4;
	private static final int RequestRange = 5;
}
