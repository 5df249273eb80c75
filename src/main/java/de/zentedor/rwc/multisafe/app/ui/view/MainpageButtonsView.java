/*
 * Shows the main-page buttons and switches their labels and visibility between the logged-in and
 * logged-out states. Clicks start the connect flow, the forgot-password screen, a subpage or a
 * picker. The forgot-password screen is started with request code 16 and the picker with 17, and
 * handleResult matches these codes when the result comes back through UiMainpageButtonsCustomized.
 * The forgot-password button and the separator are shown only while logged out.
 */
package de.zentedor.rwc.multisafe.app.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import b6.LoginState;

import de.zentedor.rwc.connect.R;
import de.zentedor.rwc.multisafe.app.ui.datatype.UiMainpageButtonsCustomized;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Casts;

import results.ActivityResultData;

import screen.ForgotPasswordScreen;
import app.screen.SubpageFragment;

public final class MainpageButtonsView extends CsLayoutView implements View.OnClickListener {

	private Button btnConnect = null;
	private Button btnForgotPassword = null;
	private Button btnLogout = null;
	private Button btnContact = null;
	private View vSeparator = null;

	public MainpageButtonsView(Context activity) {
		super(activity);
		findViews();
	}

	private boolean isLoggedIn() {
		return LoginState.of(getContext()).isLoggedIn(this);
	}

	private MainActivity getMainActivity() {
		return Casts.cast(ViewUtils.getActivity(getContext()), MainActivity.class);
	}

	/**
	 * Runs from the constructor right after super(...). A single listener, this view, serves all
	 * four buttons, and onClick tells them apart by identity.
	 */
	private void findViews() {
		btnConnect = (Button) findViewById(R.id.btnMainpageConnect);
		btnForgotPassword = (Button) findViewById(R.id.btnMainpageForgotPassword);
		btnLogout = (Button) findViewById(R.id.btnMainpageLogout);
		btnContact = (Button) findViewById(R.id.btnMainpageContact);
		vSeparator = findViewById(R.id.vMainpageSeparator);

		ViewUtils.setClickListeners(this,
				btnConnect,
				btnForgotPassword,
				btnLogout,
				btnContact
		);
	}

	private void updateLoginState() {
		setLoggedIn(isLoggedIn());
	}

	/**
	 * Returns true only for the two request codes this panel sends. Code 16 hands the result to
	 * the forgot-password screen. Code 17 re-reads the login state when the result is OK, so the
	 * labels follow a new login. Any other code returns false so another handler can take it.
	 */
	public boolean handleResult(BaseDialog dialog, int request, int result, ActivityResultData data) {
		switch (request) {
			case 16: {
				ForgotPasswordScreen.handleResult(dialog, result, data, null);
				return true;
			}

			case 17: {
				SubpageFragment.runIfOk(result, this::updateLoginState);
				return true;
			}

			default: {
				return false;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.app_view_v2019_mainpage_buttons;
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			if (view == btnConnect) {
				SubpageFragment.openItemOrPrompt(getThreadSafeContext());
			} else if (view == btnLogout) {
				MainActivity mainActivity = getMainActivity();
				if (mainActivity != null) {
					if (isLoggedIn()) {
						MainActivity.openSubpage(mainActivity);
					} else {
						SubpageFragment.openPicker(mainActivity, 17);
					}
				}
			} else if (view == btnForgotPassword) {
				MainActivity mainActivity = getMainActivity();
				if (mainActivity != null) {
					ForgotPasswordScreen.start(mainActivity, 16, null);
				}
			} else if (view == btnContact) {
				UiMainpageButtonsCustomized.dispatchContact(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.AT_MOST) {
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			float height = 0.5f * heightSize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, heightMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setLoggedIn(boolean loggedIn) {
		ViewUtils.setTextRes(btnConnect, loggedIn ? R.string.mainscreen_button_title_projects : R.string.mainscreen_button_title_login);
		ViewUtils.setTextRes(btnLogout, loggedIn ? R.string.mainscreen_button_title_logout : R.string.mainscreen_button_title_signup);
		ViewUtils.setVisible(!loggedIn, btnForgotPassword, vSeparator);
	}
}
