package app.screen;

import app.request.DeviceRegistrationRequest;
import app.request.RetryableRequest;
import app.request.EntityRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiScRegistrationDeviceView;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.info.DocumentItem;
import app.info.PipeTree;

import app.dialog.RegistrationData;

import app.util.Bundle2;
import core.Transaction;

import java.util.List;

import res.Ids;
import res.ViewIds;

import results.ActivityResultData;
import app.data.Launcher;

import app.access.AccessType;

import util.StringUtils;

import app.model.DeviceSettings;

import app.session.SessionAccess;

import app.registration.Registrations;

import app.device.AreaInfo;
import app.info.DeviceInfo;

import core.ParcelUtil;
import app.util.Pair2;

/**
 * The page to register a new device.
 */
public final class DeviceRegistrationPage extends UiReflectedSubpageActivityItem implements View.OnClickListener {

	/**
	 * View IDs double as bundle keys. KEY_NAME and KEY_RESULT are written in onActivityResult
	 * and read back in createResult, so both must use the same keys.
	 */
	private static final int KEY_STATE = ViewIds.registrationState,
			KEY_NAME = ViewIds.registrationName,
			KEY_RESULT = ViewIds.registrationResult;

	private static final int
			REQUEST_REGISTER = 2;

	private RegistrationState state;
	private View registerButton;
	private UiScRegistrationDeviceView registerView;

	/**
	 * Creates the result of the activity.
	 *
	 * @param resultCode The result of the activity.
	 * @param resultData The result data of the activity.
	 * @return The name of the registered device and its result entry; otherwise null.
	 */
	public static final Pair2<String, PipeTree.Snapshot> createResult (int resultCode, ActivityResultData resultData) {
		// Null unless the result is RESULT_OK with data and a result entry. A missing name becomes
		// an empty string.
		Pair2<String, PipeTree.Snapshot> result = null;
		if (resultCode == Activity.RESULT_OK && resultData != null) {
			PipeTree.Snapshot entry = resultData.getParcelable(KEY_RESULT);
			if (entry != null)
				result = new Pair2<>(StringUtils.nullToEmpty(resultData.getString(KEY_NAME)), entry);
		}
		return result;
	}

	private void showMessage(int messageId) { RetryableRequest.createErrorDialog(messageId).dismissFrom(getContext()); }

	@Override
	public void onClick(View view) {
		if (view != null && view == registerButton) {
			String name = registerView.getDeviceName();
			// An empty device name shows a message instead of sending a request.
			if (!StringUtils.isEmpty(name)) {
				// The checkbox picks between the two access types. The area settings come from the
				// selected area index.
				RegistrationData data = new RegistrationData(
						state.registerCode.getName(),
						registerView.isOptionChecked() ? AccessType.daWithDrufi : AccessType.daWithoutDrufi,
						name,
						state.settings.getForArea(registerView.getAreaIndex()),
						state.areaInfo.getAreaName(),
						state.deviceInfo);
				Activity activity = getActivity();
				// The outcome returns through onActivityResult under REQUEST_REGISTER.
				new RetryableRequest<>(new DeviceRegistrationRequest(data)).
						prepareDialog(Ids.registrationFailed).
								setMessage(Ids.registeringProgress).
								setSuccessMessage(Ids.registrationSuccess).
								launch(activity, REQUEST_REGISTER);
			} else showMessage(Ids.deviceNameMissing);
		}
	}

	@Override
	protected boolean onActivityResult(int requestCode, int resultCode, ActivityResultData data) {
		if (requestCode == REQUEST_REGISTER) {
			// first holds an error dialog to show, second the registered entry. When both are null
			// nothing happens, but the result is still consumed.
			Pair result = EntityRequest.extractEntityResult(resultCode, data);
			if (result.first != null) ((ItemDialog) result.first).dismissFrom(getContext());
			else if (result.second != null) {
				// In picker mode the entry and the registration code's file name, not the typed
				// device name, are returned through setResult. Otherwise the page finishes.
				if (isPickerMode()) {
					ActivityResultData resultData = ActivityResultData.create();
					resultData.putParcelable(KEY_RESULT, (Parcelable) result.second);
					resultData.putString(KEY_NAME, state.registerCode.getFileName());
					getActivity().setResult(Activity.RESULT_OK, resultData.getIntent());
					finish();
				} else finish();
			}
			return true;
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean isSettingsRequired() { return true; }

	@Override
	protected void onCreateItem(Bundle2 savedInstanceState) {
		super.onCreateItem(savedInstanceState);
		if (isPickerMode()) setDisplayMode(0);
		// state is read from the bundle store and dereferenced below without a null check, so it
		// must have been set by createTransaction.
		state = getInputBundle().getParcelable(KEY_STATE);
		Registrations.Factory factory = SessionAccess.of(this).getRegistrations();
		setPageContent(factory.getLayout());
		getActivity().setTitle(factory.getTitleRes());
		View rootView = getContentView();
		registerView = factory.bindDeviceView(rootView);
		registerButton = factory.bindButton(rootView);
		// Area settings are passed to the selection only for area type 2, otherwise null.
		registerView.bindSelection(getHostActivity(), state.areaInfo.getType () == 2 ? state.settings : null,
				1);
		registerView.setRegisterCode(state.registerCode);
		ViewUtils.setClickListeners(this, registerButton);
	}

	/**
	 * Encapsulates the state of the registration. Used to create the registration page.
	 */
	public static final class RegistrationState extends Launcher.Base implements Parcelable {

		public static final Creator<RegistrationState> CREATOR = new Creator<RegistrationState>() {
			@Override
			public RegistrationState createFromParcel(Parcel source) {
				return new RegistrationState(source);
			}

			@Override
			public RegistrationState[] newArray(int size) {
				return new RegistrationState[size];
			}
		};

		final DocumentItem registerCode;
		final DeviceInfo deviceInfo;
		final AreaInfo areaInfo;
		final DeviceSettings.Values settings;

		/**
		 * Fields must be read in the same order writeToParcel writes them, or the parcel is
		 * misread.
		 */
		private RegistrationState(Parcel parcel) {
			registerCode = ParcelUtil.readParcelable(parcel, DocumentItem.CREATOR);
			deviceInfo = DeviceInfo.readFrom(parcel);
			areaInfo = AreaInfo.readFrom(parcel);
			settings = DeviceSettings.Values.readFrom(parcel);
		}

		private RegistrationState(DocumentItem registerCode, DeviceInfo deviceInfo, AreaInfo areaInfo, DeviceSettings.Values settings) {
			this.registerCode = registerCode;
			this.deviceInfo = deviceInfo;
			this.areaInfo = areaInfo;
			this.settings = settings;
		}

		/**
		 * Creates the state of the register page.
		 *
		 * @param context The context to show an error message.
		 * @param code  The registration code.
		 * @param deviceInfo The device info.
		 * @param areaInfo   The information, which area is selected for registration.
		 * @param settings   The settings.
		 * @param validCodeTypes The list of valid registration code types.
		 * @return The state to create a register page; otherwise null.
		 */
		public static RegistrationState create(Context context, DocumentItem code, DeviceInfo deviceInfo, AreaInfo areaInfo, DeviceSettings.Values settings, List<Integer> validCodeTypes) {
			RegistrationState result = null;
			// Every valid type must be present in the code's content. An empty validCodeTypes list
			// always passes. On failure an error dialog is shown and null is returned.
			if (code.getContent().containsAll(validCodeTypes)) {
				result = new RegistrationState(code, deviceInfo, areaInfo, settings);
			} else RetryableRequest.createErrorDialog(Ids.invalidRegisterCode).dismissFrom(context);
			return result;
		}

		@Override
		public Transaction createTransaction(Context context) {
			// The state travels as an extra under KEY_STATE and is read back in onCreateItem.
			Transaction result = UiReflectedSubpageActivityItem.createIntent(context, DeviceRegistrationPage.class);
			result.putParcelable(KEY_STATE, this);
			return result;
		}

		@Override
		public int describeContents() { return 0; }

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			ParcelUtil.writeParcelable(dest, registerCode);
			DeviceInfo.writeTo(dest, deviceInfo);
			AreaInfo.writeTo(dest, areaInfo);
			DeviceSettings.Values.writeTo(dest, settings);
		}

	}

}
