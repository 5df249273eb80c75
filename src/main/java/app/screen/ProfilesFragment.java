/*
 * Shows a profiles header: a profile list, an edit entry, and sync, send and schedule controls of
 * a ProfilesModel. initScreen binds the views and listens for profile changes. refreshContent sets
 * visibility, enabled states and texts from the model. A tap opens a page, a confirm dialog or a
 * wheel picker, each with its own request code. onScreenResult applies the answer to the model and
 * then reloads or updates the page.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.zentedor.syr.connect.sc.ui.view.UiScProfilesOvView;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import app.R;
import app.action.EditableProfilesModel;
import app.action.Model;
import app.action.ProfileListModel;
import results.ActivityResultData;
import app.common.Times;
import app.model.Connection;
import app.model.ProfilesModel;
import app.util.Bundle2;
import app.util.Casts;
import app.wheel.TimeWheelData;
import app.wheel.ResultData;

public final class ProfilesFragment extends BaseFragment<BaseFragment.PageArgs<Connection>, ProfilesModel> implements View.OnClickListener, UiScProfilesOvView.ProfileChangedListener {

	public static Connection.PageItemModel create(Connection profile) {
		return new PageArgs<>(profile, ProfilesFragment.class);
	}

	private TextView syncLabel;
	private TextView sendLabel;
	private TextView scheduleLabel;
	private View editView;
	private View addView;
	private UiScProfilesOvView profilesView;

	@Override
	int getViewMode() {
		return 1;
	}

	@Override
	final ProfilesModel toStateType(Model model) {
		// Casts.cast converts the generic Model into a ProfilesModel for getModel and
		// refreshContent.
		return Casts.cast(model, ProfilesModel.class);
	}

	@Override
	protected final void initScreen(Bundle2 savedInstanceState, PageArgs<Connection> args) {
		super.initScreen(savedInstanceState, args);

		setContentLayout(R.layout.a_header_profiles);
		TextView nameLabel = (TextView) findView(R.id.a_label_profiles_name);
		this.addView = findView(R.id.a_view_add);
		this.profilesView = (UiScProfilesOvView) findView(R.id.a_view_profiles);
		this.editView = findView(R.id.a_action_edit);
		this.syncLabel = (TextView) findView(R.id.a_label_synchronize);
		this.sendLabel = (TextView) findView(R.id.a_label_send);
		this.scheduleLabel = (TextView) findView(R.id.a_label_schedule);

		ViewUtils.setText(nameLabel, args.item.getTitle(getContext()));
		// Only edit, sync, send and schedule get the click listener; the add view and the profile
		// list are not wired here.
		ViewUtils.setClickListeners(this, this.editView, this.syncLabel, this.sendLabel, this.scheduleLabel);

		this.profilesView.setOnProfileChangedListener(this);
	}

	@Override
	public final void onClick(View view) {
		if (view == null)
			return;

		// With no model, every tap is ignored.
		ProfilesModel model =  getModel();
		if (model == null)
			return;

		if (view == this.editView) {
			if (model instanceof EditableProfilesModel) {
				// The edit page opens only for an editable model, and only if a page can be built
				// for the current connection item.
				PageArgs<?> page = ProfilesOverviewFragment.createPageForState(getContext(), getArgs().item);
				if (page != null) {
					selectPage(page);
				}
			}
		}
		else if (view == this.syncLabel) {
			new ItemDialog()
				.setTitle(R.string.pv_synchronize_success)
				.setHeaderResId(R.string.pv_synchronize_cancelled)
				.setPositiveButton(R.string.pv_retry)
				.setNegativeButton(R.string.pv_ignore)
				.showWithOptions(getHostActivity(), RequestConfirmSync, DialogResult.drPositive, DialogResult.drNegative);
		}
		else if (view == this.sendLabel) {
			startWheel(RequestSend, model.getSendOptions(), R.string.pv_refresh);
		}
		else if (view == this.scheduleLabel) {
			TimeWheelData wheelResult = new TimeWheelData();
			Date sendTime = model.getSendTime();

			// The picker shows only a time, in 5-minute steps with a 24-hour clock, and starts at
			// the model's current send time.
			wheelResult
				.setDateVisible(false)
				.setTimeVisible(true)
				.setMinuteInterval(5)
				.setDate(sendTime)
				.setUse24Hours(true)
				.build()
				.setTitle(R.string.param_timeSend);

			CsWheelViewActivity2.start(getHostActivity(), RequestTime, wheelResult);
		}
	}

	@Override
	public final Connection getProfileSettings() {
		return getArgs().item;
	}

	@Override
	public final void onProfileChanged(UiScProfilesOvView sender, boolean isLoaded) {
		// Profile changes from another view, or while the screen is not active, are ignored.
		if (isScreenActive() && sender == this.profilesView) {
			refresh(isLoaded);
		}
	}

	@Override
	public final int getRequestCode() {
		return RequestSync;
	}

	@Override
	final void refreshContent(ProfilesModel model, boolean isLoaded) {
		Context context = getContext();
		// The model type decides what is shown: a ProfileListModel shows the list, an
		// EditableProfilesModel shows edit, and either one shows the add view.
		boolean hasProfiles = model instanceof ProfileListModel;
		boolean hasManualEdit = model instanceof EditableProfilesModel;
		boolean canEnableSyncButton = true;

		if (hasProfiles) {
			this.profilesView.updateProfiles(isLoaded, ((ProfileListModel)model).getProfiles());
		}

		ViewUtils.setEnabled(isLoaded, this.sendLabel, this.scheduleLabel);

		ViewUtils.setVisible(this.profilesView, hasProfiles);
		ViewUtils.setVisible(this.editView, hasManualEdit);
		ViewUtils.setVisible(this.addView, hasProfiles || hasManualEdit);

		boolean isSyncing = model.isSyncing();
		// The end of a synchronization shows the page again.
		model.setOnSynchronized(this::updateContent);

		// Sync stays disabled until the data has loaded and while a synchronization runs. While
		// syncing, its label reads "updating".
		if (!isLoaded || isSyncing)
			canEnableSyncButton = false;

		ViewUtils.setEnabled(canEnableSyncButton, this.syncLabel);

		ViewUtils.setTextRes(this.syncLabel, isSyncing ? R.string.pv_updating : R.string.pv_synchronize);
		ViewUtils.setText(this.sendLabel, model.getSendText(context));
		ViewUtils.setText(this.scheduleLabel, model.getSendTimeText(context));
	}

	@Override
	protected final boolean onScreenResult(int requestCode, int resultCode, ActivityResultData data) {
		ProfilesModel model;
		ResultData sendResult;

		switch (requestCode) {
			case RequestConfirmSync:{
				// reload runs only if synchronize returns true, so a refused start leaves the page
				// as it is.
				if (resultCode == Activity.RESULT_OK && (model = getModel()) != null
					&& model.synchronize())
					reload();
				break;
			}

			case RequestSend:{
				if (resultCode == Activity.RESULT_OK && (sendResult = CsWheelViewActivity2.getResult(data)) != null
					&& (model = getModel()) != null
					&& model.setSendOption(sendResult.getValue(0)))
				{
					updateContent();
				}
				break;
			}

			case RequestTime:{
				if (resultCode == Activity.RESULT_OK) {
					// The picked time is split into hour and minute. The AtomicIntegers serve as
					// out-parameters; for example 07:35 gives hour 7 and minute 35.
					TimeWheelData timeResult = (TimeWheelData) CsWheelViewActivity2.getResult(data);

					if (timeResult != null && (model = getModel()) != null) {
						AtomicInteger hour = new AtomicInteger();
						AtomicInteger minute = new AtomicInteger();

						Times.splitTime(timeResult.getTime(), hour, minute, null);

						// The page is updated only when the model accepts the new time.
						if (model.setSendTime(hour.get(), minute.get()))
							updateContent();
					}
				}
				break;
			}

			// Codes not handled here, RequestSync among them, go to the superclass.
			default: return super.onScreenResult(requestCode, resultCode, data);
		}

		return true;
	}

	/**
	 * Each code must be unique, since onScreenResult tells the dialog and the two pickers apart
	 * only by it.
	 */
	private static final int RequestSend = 3;
	private static final int RequestTime = 4;
	private static final int RequestSync = 5;
	private static final int RequestConfirmSync = 2;
}
