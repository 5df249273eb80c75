/*
 * Subpage that does not require login and offers three entry points: a primary button that opens a
 * value editor, a help button, and a footer button that opens the device picker and is hidden
 * without Wi-Fi. A picked access point is wrapped in a LocalConnection and sent to the devices
 * overview for request 3, with the picker state carried in the result extras. When that screen
 * returns, the state is read back and a sync starts. Content comes from a loader retained under
 * loaderKey, and its result decides whether the help button shows.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;

import app.activity.ResultExtras;

import b6.LoginState;

import app.util.Bundle2;
import core.DeviceUtils;
import core.ThreadSafeContext;
import core.Transaction;

import app.help.HelpDialog;

import app.model.AccessPoint;
import app.model.LocalConnection;

import callbacks.TaskListener;

import loading.Loader;

import res.Ids;
import res.Strings;

import app.session.ConfirmPrompts;
import app.session.SessionAccess;

import app.stream.FunctionSource;

import app.ui.PickerActivity;
import app.ui.PickerActivity.PickerState;
import app.ui.SyncActivity;

import app.view.UiViewFactory;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.syr.connect.ui.view.UiLoginView;
import de.zentedor.syr.connect.ui.view.UiSubpageLayout;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.LoadingLayout;
import de.zentedor.tools.ui.ResultCallback;
import de.zentedor.tools.ui.ViewUtils;

import results.ActivityResultData;

public final class SubpageFragment extends LoginSubpageFragment
		implements OnClickListener, UiInfoableButtonView.OnInfoClickListener, TaskListener.ResultCallback<UiViewFactory> {
	/**
	 * Key of the content loader; after recreation onSubpageCreate reuses the loader retained under
	 * this key instead of loading again.
	 */
	private static final int loaderKey = Ids.loader_content;

	/**
	 * Key under which the picker state travels through the devices overview in the result extras.
	 */
	private static final int resultKey = Ids.extra_state;

	private UiInfoableButtonView helpButton;

	private UiInfoableButtonView primaryButton;

	private View footerView;

	private static final Transaction createSubpageItem(Context context) {
		return UiReflectedSubpageActivityItem.createIntent(context, SubpageFragment.class);
	}

	private static UiViewFactory buildResult(ThreadSafeContext context, SessionAccess settings) {
		return settings.loadContent();
	}

	public static final void runIfOk(int resultCode, Runnable becauseOk) {
		if (becauseOk != null && resultCode == Activity.RESULT_OK)
			becauseOk.run();
	}

	/**
	 * Starts this subpage with the flag extra set, then finishes the calling activity so it does
	 * not stay open.
	 */
	public static final void finishWithItem(BaseDialog activity) {
		final Transaction item = createSubpageItem(activity);
		UiReflectedSubpageActivityItem.setFlagExtra(item);
		Activities.start(activity, item);
		activity.finish();
	}

	public static final void openPicker(Activity activity, final int requestCode) {
		ValueEditItem.startEditor(activity, requestCode, new ValueEditItem.PlainVariant());
	}

	/**
	 * When ConfirmPrompts returns a dialog, opening waits for its positive button through
	 * ConfirmDialogHandler; with a null dialog the subpage opens at once.
	 */
	public static final void openItemOrPrompt(Context sender) {
		final DialogBase<?> confirm = ConfirmPrompts.createConfirmDialog(sender);
		if (confirm != null)
			confirm.setListener(new ConfirmDialogHandler()).dismissFrom(sender);
		else
			openItem(sender);
	}

	private static final void openItem(Context context) {
		// A logged-in account gets the search subpage instead of this one.
		if (LoginState.of(context).isLoggedIn(context))
			new SearchSubpageActivityItem.SearchArgs().start(context);
		else
			Activities.start(context, createSubpageItem(context));
	}

	/**
	 * Login (5) and register (6) codes must stay apart from 2, 3 and 4, which handleResult
	 * consumes before the superclass sees them.
	 */
	@Override
	protected final int getLoginRequestCode() {
		return 5;
	}

	@Override
	public final void onInfoClick(View sender) {
		if (sender == primaryButton)
			HelpDialog.show(getContext(), Strings.help_primary, true);
		else if (sender == footerView)
			HelpDialog.show(getContext(), Strings.help_footer, true);
	}

	@Override
	protected final int getRegisterRequestCode() {
		return 6;
	}

	@Override
	protected final int getTitleRes() {
		return Strings.subpage_title;
	}

	@Override
	protected final boolean isLoginRequired() {
		return false;
	}

	@Override
	protected final boolean handleResult(int requestCode, int resultCode, ActivityResultData data) {
		final Context context = getContext();
		// Result of the editor opened by the primary button; onConfirmed runs only on RESULT_OK.
		if (requestCode == 4) {
			runIfOk(resultCode, this::onConfirmed);
			return true;
		} else if (requestCode == 2) {
			// Footer picker result: the state is stored in the extras handed to the devices
			// overview, so it comes back with request 3 and still names the chosen access point.
			if (resultCode == Activity.RESULT_OK) {
				final PickerState state = PickerActivity.getPickerState(resultCode, data);
				if (state != null) {
					final ResultExtras callback = new ResultExtras(ResultExtras.DEFAULT);
					callback.putParcelable(resultKey, state);
					AccessPoint connection = state.getConnection();
					new DevicesOverviewFragment.DevicesArgs(new LocalConnection(connection.getDevice().getKey(), connection.getSsid())).launchActivityWithResult(getActivity(), 3,	callback);
				}
			}
			return true;
		} else if (requestCode == 3) {
			// The devices overview has returned; the sync starts only if the extras still hold the
			// state stored for request 2, whatever the result code.
			final Bundle2 args = ResultExtras.read(context, data);
			if (args != null) {
				final PickerState state = args.getParcelable(resultKey);
				if (state != null)
					SyncActivity.start(context, state, true);
			}
			return true;
		} else
			return super.handleResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onSubpageCreate(Bundle2 savedState) {
		super.onSubpageCreate(savedState);
		final UiViewFactory.Views factory = SessionAccess.of(this).getViews();
		final View container = getContentView();
		primaryButton = factory.getPrimaryButton(container);
		helpButton = factory.getHelpButton(container);
		footerView = factory.getFooterView(container);
		if (!DeviceUtils.hasWifi(getHostActivity()))
			ViewUtils.setVisible(footerView, false);
		ViewUtils.setClickListeners(this, primaryButton, helpButton, footerView);
		UiInfoableButtonView.bindInfoListener(this, primaryButton);
		// The footer gets an info listener only when it is an infoable button; onInfoClick
		// compares against it either way.
		if (footerView instanceof UiInfoableButtonView)
			UiInfoableButtonView.bindInfoListener(this, (UiInfoableButtonView)footerView);

		// A retained loader is looked up only after recreation; otherwise, or if none was
		// retained, a new loader calls buildResult, which returns SessionAccess.loadContent.
		Loader.Task<?, ?, UiViewFactory, ?> loader = savedState != null ? (Loader.Task<?, ?, UiViewFactory, ?>)getRetained(loaderKey) : null;
		if (loader == null)
			loader = addLoader(loaderKey, new FunctionSource<>((c, s) -> buildResult(c, s), getActivity().getThreadSafeContext()));
		findLayout(UiSubpageLayout.class).load(loader, new LoadingLayout.ViewLoadingCallback<>(this));
	}

	/**
	 * Receives the loaded content; the help button stays visible only when the content has help.
	 */
	@Override
	public final void onResult(UiViewFactory content) {
		ViewUtils.setVisible(helpButton, content.hasHelp());
	}

	@Override
	public final void onClick(View sender) {
		if (sender != null)
			if (sender == primaryButton)
				openPicker(getHostActivity(), 4);
			else if (sender == helpButton)
				showHelp();
			else if (sender == footerView)
				PickerActivity.startPicker(getActivity(), 2);

	}

	@Override
	protected final int getLoginRes() {
		return SessionAccess.of(this).getViews().getLoginRes();
	}

	@Override
	protected final UiLoginView getLoginView() {
		return SessionAccess.of(this).getViews().getLoginView(getContentView());
	}

	@Override
	protected final int getLayoutKind() {
		return 1;
	}

	/**
	 * Holds no fields, so it is parcelled with the dialog as nothing and rebuilt empty by CREATOR.
	 * On the positive button it calls ConfirmPrompts.confirm and then opens the subpage; any other
	 * result does nothing.
	 */
	public static final class ConfirmDialogHandler implements Parcelable, ResultCallback {
		private ConfirmDialogHandler() {
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void onResult(BaseDialog sender, DialogBase<?> dialog, DialogResult result) {
			if (result == DialogResult.drPositive) {
				ConfirmPrompts.confirm(sender);
				openItem(sender);
			}
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
		}

		public static final Creator<ConfirmDialogHandler> CREATOR = new Creator<ConfirmDialogHandler>() {
			@Override
			public final ConfirmDialogHandler createFromParcel(Parcel src) {
				return new ConfirmDialogHandler();
			}

			@Override
			public final ConfirmDialogHandler[] newArray(int size) {
				return new ConfirmDialogHandler[size];
			}
		};
	}
}
