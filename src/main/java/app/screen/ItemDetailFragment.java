/*
 * Shows the details of one connection and runs a chain of screens from its action button. For a
 * local connection the button opens Wi-Fi configuration directly (request 2). Otherwise a
 * confirmation dialog (3) leads to a device picker (4), then to Wi-Fi configuration seeded with
 * the picked device's SSID (5), then to a sync (6), and onScreenResult starts each step when the
 * previous one returns. The picked device and a small DetailState survive recreation through
 * onSaveState and initScreen. DetailState.selected makes the first refresh press the button
 * itself, and DetailState.changed makes a back press try applyChanges first.
 */
package app.screen;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import app.action.ConnectedDeviceModel;
import app.action.DeviceModel;
import app.action.Model;

import results.ActivityResultData;
import app.result.ResultCallback;
import app.result.ResultCallbackTargets;

import app.util.Bundle2;
import app.core.DeviceUtils;
import core.ParcelUtil;
import core.StateBundle;

import app.model.Connection;
import app.model.LocalConnection;

import res.Ids;
import res.Layouts;
import res.Strings;

import app.session.SessionAccess;

import app.ui.PickerActivity;
import app.ui.PickerActivity.PickerState;
import app.ui.SyncActivity;
import app.ui.WifiConfigActivity;

import util.StringUtils;

import network.SsidPrefix;

import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

public final class ItemDetailFragment extends BaseFragment<ItemDetailFragment.DetailArgs, ConnectedDeviceModel<?>> implements OnClickListener {
	/**
	 * Bundle key for DetailState; initScreen reads the state back under the same key, so both
	 * sides must use this constant.
	 */
	private static final int stateKey = Ids.extra_state;

	private TextView actionButton;

	private TextView subtitleView;

	private TextView summaryView;

	/**
	 * Assigned in initScreen, which always stores a non-null value; consumeBackPress and
	 * refreshContent read it without a null check.
	 */
	private DetailState state;

	/**
	 * True only when the device has Wi-Fi, the same condition that keeps the action button
	 * visible, so refreshContent never clicks a hidden button.
	 */
	private boolean editable = false;

	/**
	 * Device chosen in the picker (request 4), saved across recreation so that the Wi-Fi result
	 * (request 5) can still start the sync with it.
	 */
	private PickerState picked;

	@Override
	protected final boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
		switch (requestCode) {
			// Picker result: a non-null state is remembered in picked, and Wi-Fi configuration
			// opens for request 5 with that device's SSID; a null state ends the chain here.
			case 4:
				final PickerState state = PickerActivity.getPickerState(resultCode, data);
				if (state != null)
					WifiConfigActivity.start(getHostActivity(), 5, new SsidPrefix((picked = state).getConnection().getSsid()), state.getConnection().getSsid(), false);
				break;
			case 5:
				final WifiConfigActivity.ConfigResult config = WifiConfigActivity.readResult(data);
				// A null config result reloads only. Any other result, even when not OK, starts sync with
				// the device picked in step 4, if any; an OK result first stores the address.
				if (config == null) {
					refresh(true);
				} else {
					if (resultCode == Activity.RESULT_OK) {
						final ConnectedDeviceModel<?> item = getModel();
						if (item != null)
							item.setAddress(StringUtils.normalize(config.getSsid()));
						this.state.changed = true;
						refresh(false);
					}
					// The device picked in step 4 syncs over its own access point; without it no sync starts.
					if (picked != null)
						SyncActivity.startForResultWithState(getHostActivity(), 6, picked, false, null);
				}
				break;
			// Returns from the local Wi-Fi configuration (2) and from the sync (6) only reload the
			// model.
			case 2:
			case 6:
				refresh(true);
				break;
			// Confirmation result: on OK the picker opens for request 4 with the device's MAC; a
			// missing model gives a null MAC, so nothing starts.
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					final DeviceModel item = getModel();
					final String mac = item != null ? item.getHardware().getMac() : null;
					if (StringUtils.isNotEmpty(mac))
						PickerActivity.startPickerWithName(getHostActivity(), 4, new SessionAccess.Session.Device.Profile(getArgs().item.getId(), 0, getModel().getCode()), mac);
				}
				break;
			// Unhandled codes return whatever the superclass returns; every handled code returns
			// true.
			default:
				return super.onScreenResult(requestCode, resultCode, data);
		}
		return true;
	}

	@Override
	final int getViewMode() {
		return 1;
	}

	@Override
	protected final void onSaveState(StateBundle savedState) {
		super.onSaveState(savedState);
		savedState.putParcelable(stateKey, state);
		savedState.putParcelable(Ids.KEY_OBJECT, picked);
	}

	/**
	 * The flag is cleared before applyChanges runs, so a consumed press is not repeated:
	 * changed=true with applyChanges() true consumes this press, and the next press sees
	 * changed=false and goes to the superclass.
	 */
	@Override
	protected final boolean consumeBackPress() {
		if (state.changed) {
			state.changed = false;
			if (applyChanges())
				return true;
			else
				return super.consumeBackPress();
		} else
			return super.consumeBackPress();
	}

	@Override
	public final void onClick(View sender) {
		if (sender != null && sender == actionButton) {
			final Connection connection = getArgs().item;
			if (connection instanceof LocalConnection)
				WifiConfigActivity.start(getHostActivity(), 2, null, ((LocalConnection)connection).getName(), false);
			else {
				final ItemDialog dialog = new ItemDialog();
				dialog.setTitle(Strings.confirm_title).setHeaderResId(Strings.confirm_message).setPositiveButton(Strings.confirm_positive).setNegativeButton(Strings.confirm_negative);
				// The user's choice comes back to onScreenResult as request 3.
				dialog.showWithOptions(getHostActivity(), 3, DialogResult.drPositive);
			}
		}
	}

	@Override
	final ConnectedDeviceModel<?> toStateType(Model item) {
		// Models of any other type map to null, so getModel() can return null.
		return item instanceof ConnectedDeviceModel ? (ConnectedDeviceModel<?>)item : null;
	}

	@Override
	protected final void initScreen(Bundle2 savedState, DetailArgs args) {
		super.initScreen(savedState, args);
		picked = savedState != null ? savedState.getParcelable(Ids.KEY_OBJECT) : null;
		DetailState state = savedState != null ? savedState.getParcelable(stateKey) : null;
		// Only a fresh start copies args.readOnly into selected; a restored screen keeps the saved
		// value, which is false once the first refresh has run, so the automatic click is not
		// replayed.
		if (state == null) {
			state = new DetailState();
			state.selected = args.readOnly;
		}
		this.state = state;
		setContentLayout(Layouts.item_detail);

		final TextView titleView = (TextView)findView(Ids.title);
		final TextView typeView = (TextView)findView(Ids.type_label);
		actionButton = (TextView)findView(Ids.action_button);
		subtitleView = (TextView)findView(Ids.subtitle);
		summaryView = (TextView)findView(Ids.summary);

		final Connection connection = args.item;
		final boolean local = connection instanceof LocalConnection;
		ViewUtils.setText(titleView, connection.getTitle(getContext()));
		ViewUtils.setTextRes(typeView, local ? Strings.type_local : Strings.type_remote);
		// Without Wi-Fi the action button is hidden and editable stays false.
		if (!DeviceUtils.hasWifi(getHostActivity())) {
			editable = false;
			ViewUtils.setVisible(actionButton, false);
		} else
			editable = true;
		ViewUtils.setClickListeners(this, actionButton);
	}

	@Override
	final void refreshContent(ConnectedDeviceModel<?> item, boolean first) {
		ViewUtils.setText(subtitleView, item.getSubtitle());
		ViewUtils.setTextRes(summaryView, item.getSummaryRes());
		// selected is read and cleared before the click, so the automatic click fires at most once
		// even when refreshContent runs again.
		final boolean selected = state.selected;
		state.selected = false;
		if (editable && selected)
			onClick(actionButton);
	}

	/**
	 * Flags saved with the screen: selected asks for one automatic action click, and changed marks
	 * edits that consumeBackPress should apply.
	 */
	private static final class DetailState implements Parcelable {
		private boolean selected = false;

		private boolean changed = false;

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			// Write order must match the read order in the Parcel constructor below.
			ParcelUtil.writeBoolean(dest, selected);
			ParcelUtil.writeBoolean(dest, changed);
		}

		DetailState() {
		}

		private DetailState(Parcel source) {
			selected = ParcelUtil.readBoolean(source);
			changed = ParcelUtil.readBoolean(source);
		}

		public static final Creator<DetailState> CREATOR = new Creator<DetailState>() {
			@Override
			public final DetailState createFromParcel(Parcel src) {
				return new DetailState(src);
			}

			@Override
			public final DetailState[] newArray(int size) {
				return new DetailState[size];
			}
		};
	}

	/**
	 * Screen arguments: the connection plus readOnly, which initScreen copies into
	 * DetailState.selected on a fresh start.
	 */
	public static final class DetailArgs extends BaseFragment.PageArgs<Connection> implements Connection.PageItemModel {
		@Override
		protected final Class<? extends BaseFragment> getScreenClass() {
			return ItemDetailFragment.class;
		}

		private final boolean readOnly;

		@Override
		public final void launchActivity(Activity activity, int requestCode) {
			ResultCallbackTargets.launch(this, activity, requestCode);
		}

		@Override
		public final void launchActivityWithResult(Activity activity, int requestCode, ResultCallback extras) {
			ResultCallbackTargets.launchForResult(this, activity, requestCode, extras);
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			// Superclass fields come first, then readOnly, the same order the Parcel constructor
			// reads them.
			super.writeToParcel(dest, flags);
			ParcelUtil.writeBoolean(dest, readOnly);
		}

		private DetailArgs(Parcel source) {
			super(source);
			readOnly = ParcelUtil.readBoolean(source);
		}

		/**
		 * readOnly defaults to false, so this screen does not click its action button by itself.
		 */
		public DetailArgs(Connection model) {
			this(model, false);
		}

		public DetailArgs(Connection model, boolean readOnly) {
			super(model);
			this.readOnly = readOnly;
		}

		public static final Creator<DetailArgs> CREATOR = new Creator<DetailArgs>() {
			@Override
			public final DetailArgs createFromParcel(Parcel src) {
				return new DetailArgs(src);
			}

			@Override
			public final DetailArgs[] newArray(int size) {
				return new DetailArgs[size];
			}
		};
	}
}
