/*
 * Shows and edits a connection's device settings on a fragment page backed by
 * SettingsModels.Settings. Ten buttons each open a wheel picker with options from the model.
 * onScreenResult routes every picker answer to handleWheelResult, which hands the first value to
 * the matching setter and commits only when the setter reports a change. Choosing the custom entry
 * of the dialog option opens a text dialog instead, and its answer returns separately and is
 * parsed to an int. The remaining rows show messages or navigate, the switch updates the model's
 * enabled flag directly, and refreshContent writes texts, enabled states and visibilities back
 * from the model.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.action.ActionType;
import app.action.Model;
import results.ActivityResultData;
import app.items.TextItem;
import app.message.MessageHelper;
import util.StringUtils;
import app.util.Bundle2;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import res.Ids;
import res.Strings;
import res.ViewIds;

import app.model.SettingsModels;

import app.wheel.OptionItem;
import app.wheel.ResultData;

import app.model.Connection;

/**
 * The page to access device settings.
 */
public final class DeviceSettingsPage
		extends BaseFragment<BaseFragment.PageArgs<Connection>, SettingsModels.Settings<?>>
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Request codes tell apart the results coming back to onScreenResult, so they must stay
	 * distinct. All but REQUEST_DIALOG_VALUE come from wheel pickers. REQUEST_DIALOG_VALUE is the
	 * text-input dialog opened from the custom dialog option.
	 */
	private static final int REQUEST_ACCESS = 2,
			REQUEST_UNIT = 3,
			REQUEST_DATE = 4,
			REQUEST_SCHEDULE = 5,
			REQUEST_TIME = 6,
			REQUEST_MODE = 7,
			REQUEST_RANGE = 8,
			REQUEST_LIMIT = 9,
			REQUEST_THRESHOLD = 10,
			REQUEST_DIALOG_OPTION = 11,
			REQUEST_DIALOG_VALUE = 12;
	/**
	 * Each button is paired with one request code in onClick and with one text getter in
	 * refreshContent.
	 */
	private UiInfoableButtonView accessButton, dateButton, limitButton, modeButton, rangeButton,
			scheduleButton, dialogButton, thresholdButton, timeButton, unitButton;
	private SwitchCompat enableSwitch;
	/**
	 * The three status rows are never clicked; refreshContent only shows or hides them.
	 */
	private View detailsRow, editRow, helpRow, infoRow, resetRow, statusRowA, statusRowB, statusRowC;

	/**
	 * For an editable connection the caller gets detail arguments built with true instead of this
	 * page.
	 */
	public static Connection.PageItemModel newPage(Connection connection, boolean canEdit) {
		return canEdit
				? new ItemDetailFragment.DetailArgs(connection, true)
				: new PageArgs<>(connection, DeviceSettingsPage.class);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked in refreshContent also calls this listener, so binding-driven changes arrive
		// here too. The page is refreshed only when setEnabledFlag reports a change.
		if (buttonView != null && isScreenActive() && buttonView == enableSwitch) {
			SettingsModels.Settings<?> presenter = getModel();
			// The switch change is applied with refresh(true) rather than commit, unlike the
			// values picked from wheels.
			if (presenter != null && presenter.setEnabledFlag(isChecked)) refresh(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			SettingsModels.Settings<?> presenter = getModel();
			int requestCode, captionRes;
			OptionItem options;
			// Every button branch also needs a model. Without one, control falls to the row
			// handling below, so the info, help, details, edit and reset rows still work.
			if (v == accessButton && presenter != null) {
				requestCode = REQUEST_ACCESS;
				options = presenter.getAccessOptions(this);
				captionRes = Ids.accessCaption;
			} else if (v == unitButton && presenter != null) {
				requestCode = REQUEST_UNIT;
				options = presenter.getUnitOptions();
				captionRes = Ids.unitCaption;
			} else if (v == dateButton && presenter != null) {
				requestCode = REQUEST_DATE;
				options = presenter.getDateOptions();
				captionRes = Ids.dateCaption;
			} else if (v == scheduleButton && presenter != null) {
				requestCode = REQUEST_SCHEDULE;
				options = presenter.getScheduleOptions();
				captionRes = Ids.scheduleCaption;
			} else if (v == modeButton && presenter != null) {
				requestCode = REQUEST_MODE;
				options = presenter.getModeOptions();
				captionRes = Ids.modeCaption;
			} else if (v == timeButton && presenter != null) {
				requestCode = REQUEST_TIME;
				options = presenter.getTimeOptions();
				captionRes = Ids.timeCaption;
			} else if (v == rangeButton && presenter != null) {
				requestCode = REQUEST_RANGE;
				options = presenter.getRangeOptions();
				captionRes = Ids.rangeCaption;
			} else if (v == limitButton && presenter != null) {
				requestCode = REQUEST_LIMIT;
				options = presenter.getLimitOptions(this);
				captionRes = Ids.limitCaption;
			} else if (v == thresholdButton && presenter != null) {
				requestCode = REQUEST_THRESHOLD;
				options = presenter.getThresholdOptions();
				captionRes = Ids.thresholdCaption;
			} else if (v == dialogButton && presenter != null) {
				requestCode = REQUEST_DIALOG_OPTION;
				options = presenter.getDialogOptions(this);
				captionRes = Ids.dialogCaption;
			} else {
				if (v == infoRow) {
					MessageHelper.showDialog(getContext(), Ids.infoTitle, Ids.infoMessage, true);
				} else if (v == helpRow) {
					MessageHelper.showDialog(getContext(), Ids.helpTitle, Ids.helpMessage, true);
				} else if (v == detailsRow) {
					// The details row opens the reduced limit and threshold page for the same
					// connection.
					selectPage(ToggleSettingsPage.createPage(getArgs().item));
				} else if (v == editRow) {
					openEditor();
				} else if (v == resetRow) {
					new ItemDialog().setHeaderResId(Ids.resetMessage).setPositiveButton().dismissFrom(getContext());
				}
				return;
			}
			startWheel(requestCode, options, captionRes);
		}
	}

	@Override
	protected boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
		// All picker codes share one handler and return true even when the picker was cancelled.
		switch (requestCode) {
			case REQUEST_ACCESS:
			case REQUEST_UNIT:
			case REQUEST_DATE:
			case REQUEST_SCHEDULE:
			case REQUEST_TIME:
			case REQUEST_MODE:
			case REQUEST_RANGE:
			case REQUEST_THRESHOLD:
			case REQUEST_DIALOG_OPTION:
			case REQUEST_LIMIT:
				handleWheelResult(requestCode, resultCode, data);
				return true;
			case REQUEST_DIALOG_VALUE:
				if (resultCode == Activity.RESULT_OK) {
					// The text dialog is rebuilt from the result data to read the entered value.
					ItemDialog dialog = DialogBase.restore(getContext(), data);
					if (dialog != null) {
						SettingsModels.Settings<?> presenter = getModel();
						if (presenter != null) {
							// Index 1 is meant to match the second addItem call
							// (presenter.getDialogValue()) in handleWheelResult. Keep both in step
							// if the inputs are reordered.
							TextItem result = dialog.getItemAs(1, TextItem.class);
							if (result != null) {
								String text = result.getData().resolve(getContext());
								// Empty text leaves the value unchanged. Any other text is parsed
								// with 0 as the fallback given to parseIntOr, so "15" sets 15.
								if (StringUtils.hasText(text) &&
										presenter.setDialogValue(StringUtils.parseIntOr(text, 0))) commit();
							}
						}
					}
				}
				return true;
		}
		return super.onScreenResult(requestCode, resultCode, data);
	}

	@Override
	final int getViewMode() {
		return 1;
	}

	@Override
	final SettingsModels.Settings<?> toStateType(Model model) {
		// A model of any other type maps to null instead of failing a cast.
		return model instanceof SettingsModels.Settings<?> ? (SettingsModels.Settings<?>) model : null;
	}

	@Override
	protected void initScreen(Bundle2 savedInstanceState, PageArgs<Connection> args) {
		super.initScreen(savedInstanceState, args);
		setPageContent(Strings.deviceSettings);
		TextView labelView = (TextView) findView(ViewIds.settingsLabel);
		accessButton = (UiInfoableButtonView) findView(ViewIds.accessButton);
		rangeButton = (UiInfoableButtonView) findView(ViewIds.rangeButton);
		dialogButton = (UiInfoableButtonView) findView(ViewIds.dialogButton);
		unitButton = (UiInfoableButtonView) findView(ViewIds.unitButton);
		scheduleButton = (UiInfoableButtonView) findView(ViewIds.scheduleButton);
		timeButton = (UiInfoableButtonView) findView(ViewIds.timeButton);
		dateButton = (UiInfoableButtonView) findView(ViewIds.dateButton);
		modeButton = (UiInfoableButtonView) findView(ViewIds.modeButton);
		limitButton = (UiInfoableButtonView) findView(ViewIds.limitButton);
		thresholdButton = (UiInfoableButtonView) findView(ViewIds.thresholdButton);
		detailsRow = findView(ViewIds.detailsRow);
		editRow = findView(ViewIds.editRow);
		resetRow = findView(ViewIds.resetRow);
		infoRow = findView(ViewIds.infoRow);
		helpRow = findView(ViewIds.helpRow);
		enableSwitch = (SwitchCompat) findView(ViewIds.enableSwitch);
		statusRowA = findView(ViewIds.statusRowA);
		statusRowB = findView(ViewIds.statusRowB);
		statusRowC = findView(ViewIds.statusRowC);
		ViewUtils.setTextVisible(labelView, args.item.getTitle(getContext()), true);
		// The info and help rows are not in this list. They are made clickable and get the
		// listener separately below. The switch gets a checked-change listener instead.
		ViewUtils.setClickListeners(this, accessButton, rangeButton, dialogButton, unitButton, scheduleButton,
				timeButton, detailsRow, dateButton, modeButton, limitButton, thresholdButton,
				editRow, resetRow);
		enableSwitch.setOnCheckedChangeListener(this);
		infoRow.setClickable(true);
		infoRow.setOnClickListener(this);
		helpRow.setClickable(true);
		helpRow.setOnClickListener(this);
	}

	@Override
	final void refreshContent(SettingsModels.Settings<?> model, boolean reconfigure) {
		// Offline disables every button and the switch. The reset row is additionally hidden
		// unless the user is logged in.
		final boolean enabled = !model.isOffline();
		Context context = getContext();
		ViewUtils.setVisible(resetRow, enabled && model.isLoggedIn());
		ViewUtils.setEnabled(enabled, accessButton, rangeButton, dialogButton, unitButton, scheduleButton,
				timeButton, dateButton, modeButton, limitButton, thresholdButton, enableSwitch);
		// Some text getters take this page, others take only a context, and the date text needs
		// neither.
		accessButton.setText(model.getAccessText(this));
		rangeButton.setText(model.getRangeText(context));
		dialogButton.setText(model.getDialogText(this));
		unitButton.setText(model.getUnitText(context));
		scheduleButton.setText(model.getScheduleText(context));
		timeButton.setText(model.getTimeText(context));
		dateButton.setText(model.getDateText());
		modeButton.setText(model.getModeText(context));
		limitButton.setText(model.getLimitText(this));
		thresholdButton.setText(model.getThresholdText(this));
		enableSwitch.setChecked(model.isEnabledChecked());
		// This runs after setEnabled, so the switch is enabled only when the page is enabled
		// and the model allows it.
		enableSwitch.setEnabled(model.isSwitchEnabled() && enabled);
		ViewUtils.setVisible(statusRowA, model.isStatusAVisible());
		ViewUtils.setVisible(statusRowB, model.isStatusBVisible());
		ViewUtils.setVisible(statusRowC, model.isStatusCVisible());

	}

	/**
	 * A cancelled picker, a missing model or an empty result changes nothing.
	 */
	private void handleWheelResult(int requestCode, int resultCode, ActivityResultData data) {
		if (resultCode == Activity.RESULT_OK) {
			SettingsModels.Settings<?> presenter = getModel();
			if (presenter != null) {
				ResultData result = CsWheelViewActivity2.getResult(data);
				if (result != null) {
					boolean updated;
					switch (requestCode) {
						case REQUEST_ACCESS:
							updated = presenter.setAccess(result.getValue(0));
							break;
						case REQUEST_UNIT:
							updated = presenter.setUnit(result.getValue(0));
							break;
						case REQUEST_DATE:
							updated = presenter.setDate(result.getValue(0));
							break;
						case REQUEST_SCHEDULE:
							updated = presenter.setSchedule(result.getValue(0));
							break;
						case REQUEST_TIME:
							updated = presenter.setTime(result.getValue(0));
							break;
						case REQUEST_MODE:
							updated = presenter.setMode(result.getValue(0));
							break;
						case REQUEST_RANGE:
							updated = presenter.setRange(result.getValue(0));
							break;
						case REQUEST_LIMIT:
							updated = presenter.setLimit(result.getValue(0));
							break;
						case REQUEST_THRESHOLD:
							updated = presenter.setThreshold(result.getValue(0));
							break;
						case REQUEST_DIALOG_OPTION:
							// The picked value is first mapped to an action type, so the custom
							// entry can be told apart from the presets.
							ActionType type = SettingsModels.Settings.fromValue(result.getValue(0));
							if (type == ActionType.cstCustom) { //Custom dialog value has to be set ...
								ItemDialog dialog = new ItemDialog();
								TextItem field = new TextItem();
								field.getData().setText(getContext().getString(Ids.dialogValueHint));
								// The hint field is item 0 and the model's current dialog value is
								// item 1. The dialog reports back under REQUEST_DIALOG_VALUE with
								// the positive result.
								dialog.setTitle(Ids.dialogCaption)
										.addItem(field)
										.addItem(presenter.getDialogValue())
										.setPositiveButton()
										.setNegativeButton()
										.showWithOptions(getHostActivity(), REQUEST_DIALOG_VALUE, DialogResult.drPositive);
								// Nothing is committed yet, because the custom value arrives later
								// through the text dialog.
								updated = false;
							} else updated = presenter.applyActionType(type);
							break;
						default:
							// onScreenResult passes only the codes listed above, so this default
							// branch is not reached from there.
							updated = false;
					}
					//Apply the change if a new value has been set and no custom dialog value is requested ...
					if (updated) commit();
				}
			}
		}
	}

	private void openEditor() {
		// Opens the detail page for the same connection. newPage instead builds these arguments
		// with an extra true flag.
		selectPage(new ItemDetailFragment.DetailArgs(getArgs().item));
	}

}
