/*
 * Shows a connection's limit and threshold settings plus an enable switch, on a page that
 * DeviceSettingsPage opens from its details row. Each of the two buttons opens a wheel picker with
 * the model's options. onScreenResult passes both request codes to handleWheelResult, which calls
 * setLimit or setThreshold with the first picked value and commits only on a reported change. The
 * switch updates the model's enabled flag and refreshes, and the info row shows a message.
 */
package app.screen;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

import res.Strings;
import res.Ids;
import res.ViewIds;

import app.model.SettingsModels;

import app.wheel.ResultData;
import app.wheel.OptionItem;

import app.model.Connection;

import app.action.Model;
import results.ActivityResultData;
import app.message.MessageHelper;
import app.util.Bundle2;

/**
 * The page to access device settings.
 */
public final class ToggleSettingsPage
		extends BaseFragment<BaseFragment.PageArgs<Connection>, SettingsModels.Settings<?>>
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * These codes only need to be distinct within this page and must match the cases in
	 * onScreenResult and handleWheelResult.
	 */
	private static final int REQUEST_FIRST_OPTION = 2,
			REQUEST_SECOND_OPTION = 3;
	private Button firstButton, secondButton;
	private SwitchCompat enableSwitch;
	private View toggleRow;

	/**
	 * Wraps the connection with this class so that navigation opens this page for it.
	 */
	public static PageArgs<?> createPage(Connection connection) {
		return new PageArgs<>(connection, ToggleSettingsPage.class);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked in refreshContent also calls this listener. The page is refreshed only when
		// setEnabledFlag reports a change.
		if (buttonView != null && isScreenActive() && buttonView == enableSwitch) {
			SettingsModels.Settings<?> presenter = getModel();
			// Binding-driven setChecked calls land here too. The page refreshes only when
			// setEnabledFlag reports a real change.
			if (presenter != null && presenter.setEnabledFlag(isChecked)) refresh(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			SettingsModels.Settings<?> presenter = getModel();
			int requestCode, captionRes;
			OptionItem options;
			// Without a model both button branches fail and control falls through to the info row
			// check.
			if (v == firstButton && presenter != null) {
				requestCode = REQUEST_FIRST_OPTION;
				// The first button edits the limit, using the same options and caption as the
				// limit button of the full settings page.
				options = presenter.getLimitOptions(this);
				captionRes = Ids.limitCaption;
			} else if (v == secondButton && presenter != null) {
				requestCode = REQUEST_SECOND_OPTION;
				options = presenter.getThresholdOptions();
				captionRes = Ids.thresholdCaption;
			} else {
				if (v == toggleRow) {
					MessageHelper.showDialog(getContext(), Ids.infoTitle, Ids.infoMessage, true);
				}
				return;
			}
			startWheel(requestCode, options, captionRes);
		}
	}

	@Override
	protected boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
		// Both codes return true even when the picker was cancelled, so the base class never sees
		// them.
		switch (requestCode) {
			case REQUEST_FIRST_OPTION:
			case REQUEST_SECOND_OPTION:
				handleWheelResult(requestCode, resultCode, data);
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
		setPageContent(Strings.toggleSettings);
		TextView labelView = (TextView) findView(ViewIds.toggleLabel);
		firstButton = (Button) findView(ViewIds.firstButton);
		secondButton = (Button) findView(ViewIds.secondButton);
		enableSwitch = (SwitchCompat) findView(ViewIds.toggleSwitch);
		toggleRow = findView(ViewIds.toggleInfoRow);
		ViewUtils.setTextVisible(labelView, args.item.getTitle(getContext()), true);
		// The info row is not a button here. It is made clickable and gets the same click listener
		// separately below.
		ViewUtils.setClickListeners(this, firstButton, secondButton);
		enableSwitch.setOnCheckedChangeListener(this);
		toggleRow.setClickable(true);
		toggleRow.setOnClickListener(this);
	}

	@Override
	final void refreshContent(SettingsModels.Settings<?> model, boolean reconfigure) {
		final boolean enabled = !model.isOffline();
		// The switch is left out of this call because its enabled state is set on its own below.
		ViewUtils.setEnabled(enabled, firstButton, secondButton);
		ViewUtils.setTextVisible(firstButton, model.getLimitText(this), true);
		ViewUtils.setTextVisible(secondButton, model.getThresholdText(this), true);
		enableSwitch.setChecked(model.isEnabledChecked());
		// The switch is enabled only when the connection is online and the model also allows the
		// switch.
		enableSwitch.setEnabled(enabled && model.isSwitchEnabled());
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
						case REQUEST_FIRST_OPTION:
							updated = presenter.setLimit(result.getValue(0));
							break;
						case REQUEST_SECOND_OPTION:
							updated = presenter.setThreshold(result.getValue(0));
							break;
						default:
							updated = false;
					}
					// Nothing is committed unless the setter reported that the value actually
					// changed.
					if (updated) commit();
				}
			}
		}
	}

}
