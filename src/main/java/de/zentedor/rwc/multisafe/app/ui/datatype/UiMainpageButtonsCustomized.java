/*
 * Plugs the main-page button panel into the main activity: createView builds a
 * MainpageButtonsView, updateView pushes the current login state into it, and onActivityResult
 * forwards activity results to it. dispatchContact is the shared entry the panel's contact button
 * calls.
 */
package de.zentedor.rwc.multisafe.app.ui.datatype;

import android.view.View;

import b6.LoginState;

import d5.MainpageConfig;
import app.session.SessionAccess;

import de.zentedor.rwc.multisafe.app.ui.view.MainpageButtonsView;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.syr.connect.ui.datatype.UiMainpageButtonCustomizer;

import app.util.Casts;

import results.ActivityResultData;
import support.Delegate;

public final class UiMainpageButtonsCustomized implements UiMainpageButtonCustomizer.WithLoginInfo {

	/**
	 * Looks up the contact delegate from the session of the owner's context and passes the owner
	 * to it; when no delegate is set, the click does nothing.
	 */
	public static void dispatchContact(View owner) {
		Delegate<View> del = SessionAccess.of(owner.getContext()).getContactDelegate();
		if (del != null) {
			del.invoke(owner);
		}
	}

	@Override
	public boolean onActivityResult(View anyView, MainActivity activity, int request, int result, ActivityResultData data) {
		MainpageButtonsView buttons = Casts.cast(anyView, MainpageButtonsView.class);
		return buttons != null && buttons.handleResult(activity, request, result, data);
	}

	@Override
	public View createView(MainActivity activity, MainpageConfig fragment) {
		return new MainpageButtonsView(activity);
	}

	@Override
	public void updateView(View anyView, MainActivity activity, LoginState loginChecker) {
		MainpageButtonsView buttons = Casts.cast(anyView, MainpageButtonsView.class);
		if (buttons != null) {
			buttons.setLoggedIn(loginChecker.isLoggedIn(activity));
		}
	}
}
