/*
 * Edits a connection's action list on a fragment page backed by an ActionListModel. Each of the
 * three action buttons opens a wheel picker filled with that button's options from the model. The
 * picker's answer returns through onScreenResult under the request code the click chose. There the
 * first picked value goes to the model and is committed only when the model reports a change.
 * Checking a list row selects that index in the model the same way, and refreshContent copies the
 * model's state back into the views found by initScreen.
 */
package app.screen;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Casts;
import app.util.Bundle2;

import res.Strings;
import res.Ids;
import res.ViewIds;

import app.model.ActionListModel;

import app.wheel.OptionItem;
import app.wheel.ResultData;

import app.model.Connection;

import app.action.Model;
import results.ActivityResultData;

/**
 * The page to edit and select actions.
 */
public final class ActionListPage
		extends BaseFragment<BaseFragment.PageArgs<Connection>, ActionListModel>
		implements
		View.OnClickListener, CsActionListSimple.ActionListener {

	/**
	 * Codes only need to be distinct within this page and must match the cases in
	 * onScreenResult.
	 */
	private static final int REQUEST_FIRST_OPTION = 2,
			REQUEST_SECOND_OPTION = 3,
			REQUEST_THIRD_OPTION = 4;
	private View headerView;
	/**
	 * The three buttons are matched by identity in onClick. The match picks the request code, the
	 * options and the caption of the picker to open.
	 */
	private CsButton firstAction, secondAction, thirdAction;
	private CsActionListSimple actionList;

	/**
	 * Wraps the connection together with this class. The resulting page item opens this page for
	 * that connection.
	 */
	public static final Connection.PageItemModel createPage(Connection connection) {
		return new PageArgs<>(connection, ActionListPage.class);
	}

	@Override
	public void onActionSelected(CsActionListSimple actionList, int index, boolean checkChanged, boolean isChecked) {
		// Only a row turning checked counts. Unchecking and events that arrive while the screen is
		// inactive are dropped.
		if (checkChanged && isChecked && isScreenActive()) {
			ActionListModel model = getModel();
			// Events from any list other than this page's own are ignored. commit runs only when
			// selectItem reports that the selection actually moved.
			if (model != null && actionList == this.actionList &&
					model.selectItem(index)) commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			ActionListModel model = getModel();
			if (model != null) {
				OptionItem item;
				int requestCode, captionRes;
				if (v == firstAction) {
					requestCode = REQUEST_FIRST_OPTION;
					item = model.getFirstOptions();
					captionRes = Ids.firstActionCaption;
				} else if (v == secondAction) {
					requestCode = REQUEST_SECOND_OPTION;
					item = model.getSecondOptions();
					captionRes = Ids.secondActionCaption;
				} else if (v == thirdAction) {
					requestCode = REQUEST_THIRD_OPTION;
					// Unlike the first two, the third option set is built with this page passed
					// in.
					item = model.getThirdOptions(this);
					captionRes = Ids.thirdActionCaption;
				} else return;
				// The request code chosen above decides which model setter receives the picked
				// value when the result returns.
				startWheel(requestCode, item, captionRes);
			}
		}
	}

	@Override
	protected boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
		// Each known code returns true even on cancel or an empty result, so the base class never
		// sees these codes. Only the value at index 0 of the picker result is read.
		switch (requestCode) {
			case REQUEST_FIRST_OPTION:
				if (resultCode == Activity.RESULT_OK) {
					ResultData resultData = CsWheelViewActivity2.getResult(data);
					if (resultData != null) {
						ActionListModel model = getModel();
						if (model != null &&
								model.setFirstValue (resultData.getValue(0))) commit();
					}
				}
				return true;
			case REQUEST_SECOND_OPTION:
				if (resultCode == Activity.RESULT_OK) {
					ResultData resultData = CsWheelViewActivity2.getResult(data);
					if (resultData != null) {
						ActionListModel model = getModel();
						if (model != null && model.setSecondValue(resultData.getValue(0))) commit();
					}
				}
				return true;
			case REQUEST_THIRD_OPTION:
				if (resultCode == Activity.RESULT_OK) {
					ResultData resultData = CsWheelViewActivity2.getResult(data);
					if (resultData != null) {
						ActionListModel model = getModel();
						if (model != null &&
								model.setThirdValue (resultData.getValue(0))) commit();
					}
				}
				return true;
		}
		// Request codes not raised by this page are left to the base class.
		return super.onScreenResult(requestCode, resultCode, data);
	}

	@Override
	final int getViewMode() {
		return 1;
	}

	@Override
	final ActionListModel toStateType(Model model) {
		return Casts.cast(model, ActionListModel.class);
	}

	@Override
	protected void initScreen(Bundle2 savedInstanceState, PageArgs<Connection> args) {
		super.initScreen(savedInstanceState, args);
		setPageContent(Strings.actionList);
		TextView labelView = (TextView) findView(ViewIds.actionListLabel);
		firstAction = (CsButton) findView(ViewIds.firstAction);
		// secondAction is looked up inside the header view. headerView is assigned here because
		// refreshContent binds the header icon to it.
		secondAction = (CsButton) ViewUtils.findChild(headerView = findView(ViewIds.actionHeader), ViewIds.secondAction);
		thirdAction = (CsButton) findView(ViewIds.thirdAction);
		actionList = (CsActionListSimple) findView(ViewIds.actionList);
		ViewUtils.setTextVisible(labelView, args.item.getTitle(getContext()), true);
		ViewUtils.setClickListeners(this, firstAction, secondAction, thirdAction);
		CsActionListSimple.attach(this, actionList);
	}

	@Override
	final void refreshContent(ActionListModel model, boolean reconfigure) {
		// When the model is offline, all four interactive controls are disabled together.
		ViewUtils.setEnabled(!model.isOffline(), firstAction, thirdAction, actionList, secondAction);
		ViewUtils.setBackgroundResource(model.getHeaderImage(), headerView);
		firstAction.setUnit(model.getUnit());
		firstAction.setValue(model.getFirstValue());
		secondAction.setUnit(model.getUnit());
		secondAction.setValue(model.getSecondValue());
		ViewUtils.setVisible(thirdAction, model.isThirdVisible());
		// The items are set before the selection, so the selected index refers to the list just
		// supplied.
		actionList.withItems(model.getListItems()).setSelected(model.getSelectedItem());
	}

}
