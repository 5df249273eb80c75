/*
 * Builds and refreshes one connection's device overview screen: logo, status icon, info view, a
 * two-position connection switcher and two action lists. refreshContent reads the model, fills an
 * ActionBatch from the interfaces the model implements, sends delayed actions to the bottom list
 * and immediate actions to the top list, then runs a chain of prompts that are each shown at most
 * once. Those prompts are guarded by bits in DevicesState.flags, which is saved with the screen,
 * and bit 1 ("done") blocks the later prompts while one is waiting for its result. Results come
 * back through onScreenResult, keyed by the request codes 2 to 9 that the launchers here use. A
 * model listener is added at start-up and removed on stop, and a Bluetooth update task retained
 * under KEY_UPDATE is started on resume, device selection and refresh, and stopped on pause, data
 * change and release.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.session.SessionAccess;
import app.action.ActionBinding;
import app.action.ActionContext;
import app.action.ActionHost;
import app.action.Action;
import app.action.BasicDevice;
import app.action.Device;
import app.action.ExtendedDevice;
import app.action.DetailProvider;
import app.action.Model;
import app.action.Toggleable;
import app.action.Transport;
import app.action.WLanLogin;
import app.ble.BleConnector;
import app.ble.SetupRequest;
import app.command.Command;
import app.command.CommandListener;
import app.command.DeviceProvider;
import r6.Arguments;
import util.PipeUtils;
import util.StringUtils;
import app.data.DataEvent;
import app.device.ConnectionType;
import app.model.ActionButtonsModel;
import app.model.Connection;
import app.model.PipeDetails;
import app.model.ProfileSlot;
import app.observe.DataListener;
import app.page.PageListener;
import res.Layouts;
import res.StringIds;
import res.ViewIds;
import results.ActivityResultData;
import app.result.ResultCallback;
import app.result.ResultCallbackTarget;
import app.result.ResultCallbackTargets;
import app.session.Session;
import app.ui.DetailActivity;
import common.BitUtils;
import app.util.Bundle2;
import app.util.Casts;
import app.util.Extras;
import core.Log;
import core.ParcelUtil;
import app.util.ResourceUtils;
import core.StateBundle;
import app.wheel.ResultData;
import app.ui.list.ActionListAdapter;
import app.widget.ViewAnimations;

import java.util.EnumSet;

public final class DevicesOverviewFragment
		extends BaseFragment<DevicesOverviewFragment.DevicesArgs, Model>
		implements ActionContext, CsActionListSimple.ActionListener, CommandListener, DataListener<DataEvent>, DeviceProvider, PageListener
{
	/**
	 * KEY_STATE stores DevicesState in the saved state, KEY_ITEM carries an item index through
	 * result extras, and KEY_UPDATE names the retained update task.
	 */
	private static final int KEY_STATE = ViewIds.stateKey;
	private static final int KEY_ITEM = ViewIds.itemKey;
	private static final int KEY_UPDATE = ViewIds.updateKey;

	/**
	 * Screen arguments: the Connection to show plus showDetails, written to and read back from a
	 * Parcel.
	 */
	public static final class DevicesArgs
			extends BaseFragment.PageArgs<Connection>
			implements ResultCallbackTarget
	{
		@Override
		protected final Class<? extends BaseFragment> getScreenClass()
		{
			return DevicesOverviewFragment.class;
		}

		public static final Parcelable.Creator<DevicesArgs> CREATOR = new Parcelable.Creator<DevicesArgs>()
		{
			@Override
			public final DevicesArgs createFromParcel(Parcel in)
				{
					return new DevicesArgs(in);
				}

			@Override
			public final DevicesArgs[] newArray(int size)
				{
					return new DevicesArgs[size];
				}
		};

		/**
		 * Read only once per saved state, under flag bit 8 in refreshContent; when true the model
		 * is toggled open with Action.ToggleAction.apply.
		 */
		public boolean showDetails;

		public DevicesArgs(Connection value)						{ super(value); showDetails = false; }
		public final DevicesArgs withShowDetails(boolean value)		{ showDetails = value; return this; }

		/**
		 * Must read in the same order writeToParcel writes: the superclass fields first, then the
		 * boolean.
		 */
		private DevicesArgs(Parcel in)																							{ super(in); showDetails = ParcelUtil.readBoolean(in); }
		@Override public final void writeToParcel(Parcel out, int flags)														{ super.writeToParcel(out, flags); ParcelUtil.writeBoolean(out, showDetails); }

		@Override public final void launchActivity(Activity context, int requestCode)											{ ResultCallbackTargets.launch(this, context, requestCode); }
		@Override public final void launchActivityWithResult(Activity context, int requestCode, ResultCallback cb)				{ ResultCallbackTargets.launchForResult(this, context, requestCode, cb); }
	}

	/**
	 * Holds all per-screen progress in one int so it survives recreation through onSaveState and
	 * initScreen. Bit 1 is "done", and bits 2, 4, 8, 16 and 32 mark the one-time steps in
	 * refreshContent and updateDetails.
	 */
	public static final class DevicesState implements Parcelable
	{
		private DevicesState()										{ }
		private DevicesState(Parcel in)								{ flags = ParcelUtil.readInt(in); }

		private int flags = 0;

		/**
		 * Done is set while a dialog or activity launched from refreshContent is open, and it is
		 * cleared by result cases 2, 3 and 4, so only one prompt is pending at a time.
		 */
		final boolean isDone()										{ return BitUtils.isSet(flags, 1); }
		final void setDone(boolean val)								{ flags = val ? flags | 1 : flags & ~1; }

		@Override public final int describeContents()				{ return 0; }
		@Override public final void writeToParcel(Parcel out, int flags)	{ ParcelUtil.writeInt(out, this.flags); }

		public static final Parcelable.Creator<DevicesState> CREATOR = new Parcelable.Creator<DevicesState>()
		{
			@Override
			public final DevicesState createFromParcel(Parcel in)
				{
					return new DevicesState(in);
				}

			@Override
			public final DevicesState[] newArray(int size)
				{
					return new DevicesState[size];
				}
		};
	}

	private ImageView deviceLogo;
	private ImageView waitSpinner;
	private UiScDevicesOvInfosView devicesOvInfos;
	private CsActionListSimple deviceSwitcher;
	private RecyclerView actionListAppTop;
	private RecyclerView actionListAppBottom;
	private DevicesState state;
	private ActionListAdapter topAdapter = null;
	private ActionListAdapter bottomAdapter = null;
	/**
	 * Caches of the last applied values, so refreshContent only fades the logo or resets the
	 * spinner when the value changes; null means nothing has been applied yet.
	 */
	private Integer lastImageType = null;
	private Integer lastStatusIcon = null;

	/**
	 * Mirrors whether a task is retained under KEY_UPDATE, so that repeated starts do nothing and
	 * stop only releases a task that exists; initScreen restores it from the retained object.
	 */
	private boolean updateThreadRunning = false;

	@Override
	final Model toStateType(Model devices)
	{
		return devices;
	}

	@Override
	final int getViewMode()
	{
		return 1;
	}

	@Override
	protected final boolean shouldRefresh()
	{
		return true;
	}

	private void startBluetoothUpdateThread()
		{ startBluetoothUpdateThread(getModel()); }

	/**
	 * Uses channel 1 of the model when the model is a Device. With no Device or no channel, any
	 * running task is stopped instead. The task is given the channel and 10000L, and it is
	 * registered with retainTask so it can be found again after recreation.
	 */
	private void startBluetoothUpdateThread(Model m)
	{
		Device d = Casts.cast(m, Device.class);  // NULL for Model without 'Device'
		Transport.Channel channel = d != null ? d.getChannel(1) : null;

		if (channel != null)
		{
			if (!updateThreadRunning)
			{
				if (Log.enabled) Log.debug(this, "startBluetoothUpdateThread()");

				updateThreadRunning = true;
				retainTask(
					KEY_UPDATE,
					new Connection.UpdateParams.Task().withParams(
					new Connection.UpdateParams(channel, 10000L)
				)).start();
			}
		}
		else stopBluetoothUpdateThread();
	}

	private void stopBluetoothUpdateThread()
	{
		if (updateThreadRunning)
		{
			releaseTask(KEY_UPDATE);

			updateThreadRunning = false;
		}
	}

	private void addWLanStatusListener()
		{ addWLanStatusListener(getModel()); }

	/**
	 * Registers this screen on action item 0 of an ActionButtonsModel; models of any other type
	 * are ignored. It runs at start-up and on every refreshContent.
	 */
	private void addWLanStatusListener(Model m)
	{
		            ActionButtonsModel abm = Casts.cast(m, ActionButtonsModel.class);  // NULL for Model without 'ActionButtonsModel'
		ActionButtonsModel.ActionModel.ActionItem	ai	= abm != null ? abm.getAction(0) : null;
			if (ai != null)	ai.addListener(this);
	}

	/**
	 * Uses getModel(), so it removes the listener from the model current at stop time.
	 */
	private void removeWLanStatusListener()
	{
		            ActionButtonsModel abm = Casts.cast(getModel(), ActionButtonsModel.class);  // NULL for Model without 'ActionButtonsModel'
		ActionButtonsModel.ActionModel.ActionItem	ai	= abm != null ? abm.getAction(0) : null;
			if (ai != null)	ai.removeListener(this);
	}

	/**
	 * Bit 32 is set before the cast, so requestDetails runs at most once per saved state, and a
	 * model that is not an ActionButtonsModel still marks the step as done.
	 */
	private void updateDetails()
	{
		if (!BitUtils.isSet(state.flags, 32))
		{
			state.flags |= 32;

			ActionButtonsModel abm = Casts.cast(getModel(), ActionButtonsModel.class);  // NULL for Model without 'ActionButtonsModel'
			if (abm != null)
				abm.requestDetails(this);
		}
	}

	private void updateContentAndDetails()
	{
		updateContent();
		updateDetails();
	}

	/**
	 * Appends the current value as the last entry and opens the wheel with request code 5. Case 5
	 * of onScreenResult parses the last entry of the returned data back into the selected integer.
	 */
	@Override
	public final void requestSelection(ActionBinding.SelectionListener caller, ResultData state, int value)
	{
		state.add(Arguments.toEntry(value));
		CsWheelViewActivity2.start(getHostActivity(), 5, state);
	}

	/**
	 * Tags the callback with the item under KEY_ITEM and launches with request code 7, whose
	 * result case reads the item back before calling the model.
	 */
	@Override
	public final void startRequest(ResultCallbackTarget target, int result)
	{
		ResultCallback r = new ResultCallback(ResultCallback.EMPTY);
		r.putInt(KEY_ITEM, result);
		target.launchActivityWithResult(getHostActivity(), 7, r);
	}

	/**
	 * Request code 6 routes the dialog result to the model's ItemLongClickListener with pickResult
	 * as the item.
	 */
	@Override
	public final void showDialog(ActionBinding.ItemLongClickListener detail, DialogBase<?> dlg, EnumSet<DialogResult> visibleButtons, int pickResult)
	{
		ResultCallback r = new ResultCallback(ResultCallback.EMPTY);
		r.putInt(KEY_ITEM, pickResult);
		// The item travels in the dialog's arguments, which come back with its result.
		dlg.getArguments().toBundle().putAll(r.getExtras());
		dlg.showWithOptionSet(getHostActivity(), 6, visibleButtons);
	}

	@Override
	public final void onDataLoaded(DataEvent value) { }

	/**
	 * Data events may arrive off the UI thread, so the view update is posted to it.
	 */
	@Override
	public final void onDataRefreshed(DataEvent value)
	{
		ViewUtils.runOnUiThread(getHostActivity(), this::updateContent);
	}

	/**
	 * Always stops the update task; the next refreshContent restarts it through
	 * startBluetoothUpdateThread(m) if the device still has channel 1.
	 */
	@Override
	public final void onDataChanged(DataEvent value)
	{
		if (getModel() != null)  // no update if not loaded
			ViewUtils.runOnUiThread(getHostActivity(), this::updateContent);
		stopBluetoothUpdateThread();
	}

	@Override
	protected final void onStartUp()
	{
		super.onStartUp();

		addWLanStatusListener();
	}

	@Override
	protected final void onResumed()
	{
		super.onResumed();

		startBluetoothUpdateThread();
	}

	@Override
	protected final void onStopped()
	{
		// Removes the action listener that addWLanStatusListener registered.
		removeWLanStatusListener();
		// While the screen is only stopped and not closing, the task stays retained here; onPaused
		// has already stopped it in either case.
		if (isClosing())
			stopBluetoothUpdateThread();

		super.onStopped();
	}

	/**
	 * Stops the task, detaches this screen as the device listener and releases the BleConnector
	 * connections before the base class releases its own resources.
	 */
	@Override
	protected final void releaseResources()
	{
		stopBluetoothUpdateThread();

		Model m = getModel();
		Device d = Casts.cast(m, Device.class);
		if (d != null)
			d.setListener(null);

		BleConnector.releaseAll();

		super.releaseResources();
	}

	@Override
	protected final void onSaveState(StateBundle out)
	{
		super.onSaveState(out);

		out.putParcelable(KEY_STATE, state);
	}

	@Override
	protected final void initScreen(Bundle2 savedState, DevicesArgs args)
	{
		// A null savedState means a fresh screen. A restored screen takes DevicesState and the
		// running flag from the saved bundle, and a missing state falls back to an empty one, with
		// all flags clear.
		final boolean newScreen = savedState == null;
		super.initScreen(savedState, args);

		if (newScreen)
		{
			updateThreadRunning = false;
			state = null;
		} else
		{
			state = savedState.getParcelable(KEY_STATE);
			updateThreadRunning = savedState.getRetained(KEY_UPDATE) != null;
		}
		if (state == null)
			state = new DevicesState();

		if (isRootScreen())
			setMenuResource(-1);
		setContentLayout(Layouts.devicesOverview);

		TextView title = (TextView) findView(ViewIds.screenTitle);
		TextView subtitle = (TextView) findView(ViewIds.screenSubtitle);
		deviceLogo = (ImageView) findView(ViewIds.deviceLogo);
		waitSpinner = (ImageView) findView(ViewIds.waitSpinner);
		devicesOvInfos = (UiScDevicesOvInfosView) findView(ViewIds.devicesOvInfos);
		deviceSwitcher = (CsActionListSimple) findView(ViewIds.deviceSwitcher);
		actionListAppBottom = (RecyclerView) findView(ViewIds.actionListBottom);
		actionListAppTop = (RecyclerView) findView(ViewIds.actionListTop);
		// Adapters are reset so refreshContent attaches new ones to the views just looked up.
		topAdapter = null;
		bottomAdapter = null;

		Connection c = getArgs().item;

		ViewUtils.setText(title, c.getTitle(getContext()));
		ViewUtils.setText(subtitle, c.getSubtitle(this));

		deviceSwitcher.setActionListener(this);
	}

	/**
	 * Dispatches by request code. Every handled code returns true, and any other code goes to the
	 * base class.
	 */
	@Override
	protected final boolean onScreenResult(int requestCode, int resultCode, ActivityResultData result)
	{
		switch (requestCode)
		{
			case 7:
			{
				// Result of startRequest. The item index comes back through KEY_ITEM in the
				// extras. Without it, the listener is not called.
				ActionBinding.ItemClickListener listener = Casts.cast(getModel(), ActionBinding.ItemClickListener.class);
				if (listener != null)
				{
					Integer item = null;
					Extras extras = Extras.of(result);
					if (extras != null)
						item = extras.getInteger(KEY_ITEM);
					if (item != null)
						listener.onItemClick(this, item, resultCode, result);
				}
				return true;
			}
			case 6:
			{
				// The item index is read from the restored dialog arguments. Without it the
				// listener is skipped and busy is set to false; a null reply from the listener
				// leaves busy unchanged.
				ActionBinding.ItemLongClickListener listener = Casts.cast(getModel(), ActionBinding.ItemLongClickListener.class);
				if (listener != null)
				{
					Context context = getContext();
					Integer item = null;
					Extras extras = Extras.of(DialogBase.restore(context, result));
					if (extras != null)
						item = extras.getInteger(KEY_ITEM);
					Boolean b = item != null ? listener.onItemLongClick(this, item, resultCode, DialogBase.restore(context, result)) : Boolean.FALSE;

					if (b != null)
							setBusy(b);
				}
				return true;
			}
			case 5:
			{
				ActionBinding.SelectionListener listener = Casts.cast(getModel(), ActionBinding.SelectionListener.class);
				// Only an OK result is handled. An empty list (k = 0) or a last entry that does
				// not parse gives null, so busy is set to false without calling the listener.
				if (listener != null && resultCode == Activity.RESULT_OK )
				{
					ResultData r = CsWheelViewActivity2.getResult(result);
					if (r != null)
					{
						int	k = r.size();

						Integer	v = StringUtils.toInteger(k > 0 ? r.get(k - 1) : null);
						Boolean	b = v != null ? listener.onSelection(this, v, r) : Boolean.FALSE;

						if (b != null)
								setBusy(b);
					}
				}
				return true;
			}
			case 2:
			{
			    // Result of the profile-slot setup activity. OK with a logged-in model opens
			    // screen 9, OK without a login does nothing, and any other result closes this
			    // screen.
			    state.setDone(false);
				if (resultCode == Activity.RESULT_OK)
				{
				    Model	m	= getModel();

				    	if (m != null && m.isLoggedIn())
							openScreen(9);
				}
				else	closeScreen();
				return true;
			}
			case 3:
			{
				// Result of the registration notice; only OK reloads the screen.
				state.setDone(false);
				if (resultCode == Activity.RESULT_OK)
					reload();
				return true;
			}
			case 4:
			{
				// Result of the binding dialog. The model decides: true refreshes, false closes
				// the screen, and null leaves the screen as it is.
				state.setDone(false);
				ActionHost a = Casts.cast(getModel(), ActionHost.class);
				Boolean r = a != null ? a.isAvailable(resultCode) : null;
				if (r != null)
					if (r)	refresh(true);
					else	closeScreen();
				return true;
			}
			case 9:
			{
				// When the result is not handled, the screen closes.
				if (!handleActivityResult(resultCode, result, true))
						closeScreen();
				return true;
			}
			case 8:
			{
				// Any non-OK result from the Bluetooth request switches the device to the Internet
				// connection and moves the switcher to match. notifyListeners is saved and
				// restored around setSelected, so its previous value survives the update.
				if (resultCode != Activity.RESULT_OK)
				{
					Device d = Casts.cast(getModel(), Device.class);
					if (d != null)
					{
						d.setConnectionType(ConnectionType.dctInternet);

						boolean saved = notifyListeners;
						notifyListeners = false;
						deviceSwitcher.setSelected(Device.Modes.getSelectedIndex(d));
						notifyListeners = saved;
					}
				}
				return true;
			}
		}
		return super.onScreenResult(requestCode, resultCode, result);
	}

	@Override
	protected final void onPaused()
	{
		super.onPaused();

		stopBluetoothUpdateThread();
	}

	@Override
	public final Connection getConnection()
	{
		return getArgs().item;
	}

	@Override
	public final void openPage(Connection.PageItemModel item)
		{ selectPage(item); }

	@Override
	public final void onDeviceSelected(Device d)
	{
		ViewUtils.runOnUiThread(getHostActivity(), this::updateContent);

		startBluetoothUpdateThread();
	}

	/**
	 * Busy is shown through the base class refresh, with enabled passed straight through.
	 */
	@Override
	public final void setBusy(boolean enabled)
		{ super.refresh(enabled); }

	@Override
	public final void onActionSelected(CsActionListSimple view, int index, boolean buttonDown, boolean byClick)
	{
		// Only clicks on the switcher while the screen is active count. Index 0 selects Bluetooth,
		// index 1 selects Internet, and other indices are ignored, as are devices that
		// Device.Modes does not report as switchable.
		if (view == deviceSwitcher && isScreenActive())
		{
			if (byClick && Arguments.isInRange(index, 0, 1))
			{
				Device d = Casts.cast(getModel(), Device.class);
				if (d != null && Device.Modes.isSwitchable(d))
				{
					d.setConnectionType(index == 0 ? ConnectionType.dctBluetooth : ConnectionType.dctInternet);

					refresh(false);
				}
			}
		}
	}

	@Override
	public final void onEvent(Command evt)
	{
		// A WLAN status event also requests details once; the SSID and water-hardness events only
		// redraw. Other commands are ignored.
		switch (evt)
		{
			case getWlanStatus:
				ViewUtils.runOnUiThread(getHostActivity(), this::updateContentAndDetails);
				break;

			case getWlanSsid:
			case getWaterHardnessIn:
				ViewUtils.runOnUiThread(getHostActivity(), this::updateContent);
				break;
		}
	}

	@Override
	final void refreshContent(Model m, boolean reconfigure)
	{
		Context c = getContext();
		Connection cc = getArgs().item;

		// For example, an image type that is unchanged since the last call skips the fade
		// entirely.
		int imageType = cc.getImageType();
		if (lastImageType == null || lastImageType != imageType)
		{
			lastImageType = imageType;
			ViewAnimations.setImageWithFade(deviceLogo, ResourceUtils.getDeviceImage(c, imageType), false);
		}

		Device device = Casts.cast(m, Device.class);
		// The switcher is shown only for a switchable Device, and its selection is synced from the
		// device before it becomes visible.
		boolean	switchable	= device != null && Device.Modes.isSwitchable(device),
				overBluetooth= device != null && Device.Modes.getConnectionType(device) == ConnectionType.dctBluetooth;

		if (switchable)
			deviceSwitcher.setSelected(Device.Modes.getSelectedIndex(device));
		ViewUtils.setVisible(deviceSwitcher, switchable);

		// Over Bluetooth the actions get sort order 2, which puts them in the bottom list.
		int sortOrder = overBluetooth ? 2 : 0;

		// The device listener, the model listener, the Bluetooth request (result code 8) and the
		// update task are all re-applied on each refresh.
		if (device != null)
			device.setListener(this);

		addWLanStatusListener(m);

		if (device != null)
			BleConnector.requestBluetooth(getHostActivity(), this, 8, device);

		startBluetoothUpdateThread(m);

		Session session = SessionAccess.forScreen(this);
		Action.ActionBatch batch = new Action.ActionBatch();

		// An offline model gets only the open action, with no toggle, detail or model-provided
		// actions.
		if (m.isOffline())
		{
			batch.addSimpleAction(new Action.OpenAction(m)
					.setSortOrder(sortOrder)
					.setIcon(session.getOpenIcon())
			);
		} else
		{
			if (m instanceof Toggleable)	// show toggle button...
			{
				batch.addSimpleAction(new Action.ToggleAction((Toggleable) m)
						.setSortOrder(sortOrder)
						.setIcon(session.getToggleIcon())
				);
			}

			batch.addSimpleAction(new Action.OpenAction(m)
					.setSortOrder(sortOrder)
					.setIcon(session.getOpenIcon())
			);

			if (m instanceof DetailProvider)
			{
				// The detail action is shown only for ExtendedDevice or BasicDevice, even though
				// other DetailProvider models exist.
				if (m instanceof ExtendedDevice || m instanceof BasicDevice)
				{
					batch.addSimpleAction(new Action.DetailAction((DetailProvider) m)
							.setIcon(session.getDetailIcon())
					);
				}
			}
			if (m instanceof ActionBinding)
				((ActionBinding) m).addActions(batch, this, session, cc);
		}

		{
			boolean	visible = false;
			// The bottom adapter is created once and reused. The list is hidden whenever the batch
			// has no delayed actions, and those actions are converted to a list before they are
			// submitted.
			if (!PipeUtils.isEmpty(batch.delayedActions))
			{
				visible = true;
				if (bottomAdapter == null)
				{
					bottomAdapter = new ActionListAdapter(this, true);
					actionListAppBottom.setAdapter(bottomAdapter);
				}
				bottomAdapter.submitItems(PipeUtils.toList(batch.delayedActions), reconfigure);
			}
			ViewUtils.setVisible(visible, actionListAppBottom);
		}

		{
			boolean	visible = false;
			// Same scheme as the bottom list, with the immediate actions submitted directly.
			if (!PipeUtils.isEmpty(batch.immediateActions))
			{
				visible = true;
				if (topAdapter == null)
				{
					topAdapter = new ActionListAdapter(this, false);
					actionListAppTop.setAdapter(topAdapter);
				}
				topAdapter.submitItems(batch.immediateActions, reconfigure);
			}
			ViewUtils.setVisible(visible, actionListAppTop);
		}

		// The model fills the info view itself; null is passed as the second argument.
		m.bindInfos(devicesOvInfos, null);

		// A status icon of 0 hides the spinner view. As with the logo, the view is only touched
		// when the icon differs from the last one.
		int statusIcon = session.getStatusIcon(cc.getStatus().getCode());
		if (lastStatusIcon == null || lastStatusIcon != statusIcon)
		{
			lastStatusIcon = statusIcon;
			ViewUtils.setImageResource(waitSpinner, statusIcon);
			ViewUtils.setVisible(waitSpinner, statusIcon != 0);
		}

		// binding dialog of the model, shown once
		if (!state.isDone() && reconfigure && !BitUtils.isSet(state.flags, 2))
		{
			// Bit 2 is set whether or not a dialog exists, so the check runs only once. Setting
			// done when a dialog is shown keeps the following prompts from opening until result
			// case 4 clears it.
			state.flags |= 2;
			if (m instanceof ActionHost)
			{
				ActionHost ah = (ActionHost) m;
				DialogBase dlg = ah.getDialog();
				if (dlg != null)
				{
					state.setDone(true);
					dlg.showWithOptions(getHostActivity(), 4, DialogResult.drCancel);
				}
			}
		}
		// setup activity for a profile slot, shown once
		if (!state.isDone() && (!BitUtils.isSet(state.flags, 4)) && (cc instanceof ProfileSlot))
		{
			// Bit 4 is set only when a setup request exists, so a profile slot without one is
			// checked again on later refreshes.
			SetupRequest setup = m.getSetupRequest(c);
			if (setup != null)
			{
				state.flags |= 4;
				state.setDone(true);
				DetailActivity.startDetail(getHostActivity(), 2, setup, ((ProfileSlot) cc).getSlot());
			}
		}
		if (!state.isDone() && !BitUtils.isSet(state.flags, 8))
		{
			// Unlike the dialogs, this step does not require reconfigure; it runs on the first
			// refresh with nothing pending.
			state.flags |= 8;
			if (getArgs().showDetails)
				Action.ToggleAction.apply(m, this, true);
		}
		// registration notice, shown once
		if (!state.isDone() && reconfigure && !BitUtils.isSet(state.flags, 16))
		{
			state.flags |= 16;
			WLanLogin login = Casts.cast(getModel(), WLanLogin.class);
			// The notice is only shown when the login state reports that registration is needed,
			// and its result comes back as request code 3.
			if (login != null && ((PipeDetails.State) login.getState()).needsRegistration())
			{
				state.setDone(true);
			    ItemDialog dlg = new ItemDialog();
			    String message = c.getString(StringIds.iotRegisterText);
			    // A message id of 0 adds nothing. Any other id appends that string after a blank
			    // line, for example the register text, then a blank line, then the model's
			    // message.
			    int	n = ((WLanLogin) m).getMessageId();
			    if (n != 0)
			        message += "\n\n" + c.getString(n);
			    dlg.setHeaderText(message);
			    dlg.setTitle(StringIds.iotRegisterTitle)
			       .setPositiveButton(StringIds.iotRegisterOk)	// Okay entry
			       .setNegativeButton(StringIds.buttonNo)	// 'No' button.
			       .showWithOptions(getHostActivity(), 3, DialogResult.drCancel);
			}
		}
	}
}
