/*
 * Runs a registration form that submits the user's data and then stores the new account. A submit
 * click that passes the terms check and validation opens a confirmation dialog under request code
 * 2. A positive answer builds and sends a RegistrationRequest under code 3, with the login name
 * and password carried in a callback. The code 3 result reads those credentials back, logs in,
 * saves the account and finishes with RESULT_OK. The launch mode is a string resource shown as the
 * form's heading.
 */
package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.request.RetryableRequest;
import app.util.Bundle2;
import core.Transaction;

import de.zentedor.qrbonus.ui.view.UiQrBonusRegistrationConfirmView;
import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiScRegistrationAgbView;
import de.zentedor.syr.connect.ui.view.UiScRegistrationUserDataView;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.AlertDialogFragment;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import b6.LoginState;

import registration.RegistrationRequest;

import res.Layouts;
import res.Strings;
import res.ViewIds;

import results.ActivityResultData;
import support.ResultCallback;

import util.StringUtils;

public final class RegistrationActivityItem extends UiReflectedSubpageActivityItem implements View.OnClickListener
{
	/**
	 * Holds a string resource id, not a flag; onCreateItem shows it in the registration text view.
	 */
	private static final int modeKey = ViewIds.firstExtra;

	/**
	 * The credentials travel through the request callback under these keys and come back in the
	 * result state for code 3.
	 */
	private static final int loginNameKey = ViewIds.secondExtra;
	private static final int passwordKey = ViewIds.thirdExtra;

	public static final void launch(Activity context, int resultCode, int mode)
	{
		Transaction intent = createIntent(context, RegistrationActivityItem.class);
		intent.putInt(modeKey, mode);
		Activities.startForResult(context, resultCode, intent);
	}

	private View submitButton;
	private UiScRegistrationUserDataView userDataView;
	private UiScRegistrationAgbView agbView;

	@Override
	public final void onClick(View view)
	{
		if ((view == null) || (view != submitButton))
			return;

		ViewUtils.hideSoftInput(getActivity());

		// Both checks must pass; when the terms are not accepted, short-circuit evaluation means
		// validateRegistration is never called.
		if (agbView.isAgbAccepted() && userDataView.validateRegistration())
		{
			// Bestätigungsdialog vor dem Speichervorgang
			String message = StringUtils.join("\r\n", getString(Strings.registrationConfirmText), userDataView.getRegistryPersonInfo());
			AlertDialogFragment<ItemDialog> dialog = new ItemDialog();
			dialog.setTitle(Strings.registrationConfirmTitle).setHeaderText(message);
			// Request code 2 routes the dialog's answer to the first case of onActivityResult.
			dialog.setPositiveButton(Strings.registrationConfirmYes).setNegativeButton(Strings.registrationConfirmNo).showWithOptions(getActivity(), 2, DialogResult.drPositive, DialogResult.drNegative);
		}
	}
	
	@Override
	protected final boolean onActivityResult(int requestCode, int resultCode, ActivityResultData data)
	{
		switch (requestCode)
		{
			// Registrierungs-Dialog
			case 2: if (resultCode == Activity.RESULT_OK)
			{
				// The credentials are read from the form once, so the request and the callback
				// carry the same values.
				String loginName = userDataView.getLoginName();
				String password = userDataView.getPassword();
				
				RegistrationRequest.Builder builder = new RegistrationRequest.Builder();
				userDataView.fillRegistrationRequest(builder.getRequest(), loginName, password);

				// The callback reports RESULT_OK and keeps the credentials, so the login step
				// reads them from the result rather than from the form.
				ResultCallback callback = new ResultCallback(Activity.RESULT_OK);
				callback.putString(loginNameKey, loginName);
				callback.putString(passwordKey, password);

				builder.build().startForResult(getActivity(), 3, callback);
			}
			return true;
			
			// Login nach der Registrierung
			case 3: if (resultCode == Activity.RESULT_OK)
			{
				Context context = getContext();
				Bundle2 state = Activities.getResultState(context, data);
				
				String loginName = null;
				String password = null;

				// Without result state, login and password are unknown: the account stays as it is
				// and no success is reported.
				if (state != null)
				{
					loginName = state.getString(loginNameKey);
					password = state.getString(passwordKey);
				}
				else
					return true;

				LoginState accountManager = getSettingsProvider();
				// Logs in with the returned credentials, then saves the account, then finishes
				// with RESULT_OK.
				accountManager.login(loginName, password, true);

				UiQrBonusRegistrationConfirmView.saveAccount(context, true, loginName, password);
				
				finishWithResult(Activity.RESULT_OK);
			}
			else
			{
				// A refused registration shows the server's message.
				final ItemDialog error = RetryableRequest.extractResult(resultCode, data, Parcelable.class).first;
				if (error != null) error.dismissFrom(getContext());
			}

			return true;
		}

		// Other request codes, including code 1 used by the terms view, go to the superclass.
		return super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onCreateItem(Bundle2 savedInstanceState)
	{
		super.onCreateItem(savedInstanceState);

		setLayoutMode(0);
		setContentLayout(Layouts.registration);
		
		TextView registrationName = findView(ViewIds.registrationText);
		submitButton = findView(ViewIds.submitButton);

		userDataView = findView(ViewIds.userDataView);
		agbView = findView(ViewIds.agbView);
		
		// The mode defaults to 0 when the page is launched without one.
		ViewUtils.setTextRes(registrationName, getInputBundle().getInt(modeKey, 0));
		agbView.bindToResult(getActivity(), 1);
		ViewUtils.setClickListeners(this, submitButton);
	}

	@Override
	protected final boolean isSettingsRequired()
	{
		return false;
	}
}
