/*
 * Opens a camera-based QR scanner, either as a subpage or as a screen that returns a result. The
 * static launchers pack three options into one integer under modeExtraKey. The subpage builders
 * also wrap the intent in a launcher that asks for the camera permissions. onCreateItem reads that
 * integer back before it configures the camera, so each option takes effect when the page is
 * created. The torch button toggles the camera torch, and the camera's torch callback (not the
 * click) updates the button label. Decoded codes and intents go to the shared ScanResultHandler
 * instance.
 */
package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.help.HelpDialog;
import app.util.Bundle2;

import common.BitUtils;

import core.DeviceUtils;
import core.Transaction;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.ActivityLauncher;
import de.zentedor.tools.ui.CameraView;
import de.zentedor.tools.ui.DialogLauncher;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;

import dialog.ScanResultHandler;

import res.Layouts;
import res.Strings;
import res.ViewIds;

import scan.ScanSupport;

import app.subpage2.SubpageActivity;

import results.ActivityResultData;

import support.Analytics;

/**
 * QR Scanner als Unterseite oder als Dialog.
 */
public final class QrScanActivityItem extends UiReflectedSubpageActivityItem
   implements View.OnClickListener, UiInfoableButtonView.OnInfoClickListener, CameraView.OnTorchChangedListener
{
	/**
	 * createScanIntent writes this key and onCreateItem reads it; when it is absent the value is 0
	 * and every option is off.
	 */
	private static final int modeExtraKey = ViewIds.firstExtra;

	public static final String getScanResult(ActivityResultData result)
	{
		return CsZxingCameraView.getScanResult(result);
	}

	public static final void launch(Context context)
	{
		launchMode(context, false);
	}

	public static final void launchMode(Context context, boolean mustReturn)
	{
		createSubpageBuilder(context, true, mustReturn, false).start(context);
	}

	public static final void launchForResult(Activity context, int resultCode)
	{
		launchForResultWithFlags(context, resultCode, false, false, false);
	}

	public static final void launchForResultWithFlags(Activity context, int resultCode,
		boolean mustLock, boolean mustReturn, boolean mustPause)
	{
		createSubpageBuilder(context, mustLock, mustReturn, mustPause).startForResult(context, resultCode);
	}

	public static final void launchWithDialog(Activity context, int resultCode)
	{
		// Starts the scan intent directly, without the permission step that the builders add.
		Activities.startForResult(context, resultCode, createScanIntent(context, false, false, false));
	}

	public static final void launchDefault(Activity context, int resultCode)
	{
		createDialogBuilder().startForResult(context, resultCode);
	}

	private static final DialogLauncher.Builder createDialogBuilder()
	{
		return (DialogLauncher.Builder)new DialogLauncher.Builder().with(CameraView.PERMISSIONS);
	}

	private static final ActivityLauncher.Builder createSubpageBuilder(Context context, boolean mustLock,
		boolean mustReturn, boolean mustPause)
	{
		return new ActivityLauncher.Builder().with(CameraView.PERMISSIONS)
			.withIntent(createScanIntent(context, mustLock, mustReturn, mustPause));
	}

	// Bit 1: continuous scan, bit 2: return on button click, bit 4: start paused
	private static final Transaction createScanIntent(Context context, boolean mustLock,
		boolean mustReturn, boolean mustPause)
	{
		// Example: mustLock true, mustReturn false and mustPause true give 1 | 4 = 5.
		int flags = mustLock ? 1 : 0;
		Transaction intent = createIntent(context, QrScanActivityItem.class);
		if (mustReturn)
			flags |= 2;
		if (mustPause)
			flags |= 4;

		intent.putInt(modeExtraKey, flags);
		return intent;
	}

	private int flags = 0;
	private CsZxingCameraView cameraView;
	private UiInfoableButtonView torchButton;
	private UiInfoableButtonView helpButton;

	@Override
	public final void onClick(View view)
	{
		if (view == null)
			return;

		if (view == helpButton)
		{
			// With the return option set, the help button closes the scanner instead of opening
			// another subpage.
			if (BitUtils.isSet(flags, 2))
				finish();
			else
				SubpageActivity.openFromView(getContext());
		}
		else if (view == torchButton)
		{
			CameraView camera = cameraView;
			// Asks the camera for the opposite torch state; the label only changes later, through
			// onTorchChanged.
			camera.setTorch(camera.getToggledTorch());
		}
	}

	@Override
	public final void onInfoClick(View view)
	{
		if (view == helpButton)
			HelpDialog.show(getContext(), Strings.scanHelp, true);
	}

	@Override
	public final void onTorchChanged(CameraView view, boolean torch)
	{
		// Ignores callbacks from any camera view other than this scanner's own.
		if (view == cameraView)
			updateTorchLabel(torch);
	}

	@Override
	protected final void onCreateItem(Bundle2 savedInstanceState)
	{
		super.onCreateItem(savedInstanceState);
		// This is read first because isContinuousScan and the pause check below depend on it.
		flags = getInputBundle().getInt(modeExtraKey, 0);

		Context context = getContext();
		Analytics.setup(context, CameraView.PERMISSIONS);

		setContentLayout(Layouts.qrScan);

		cameraView = findView(ViewIds.cameraView);
		torchButton = findView(ViewIds.torchButton);
		helpButton = findView(ViewIds.helpButton);

		if (!DeviceUtils.hasFlash(context))
			ViewUtils.setVisible(torchButton, false);

		if (!ScanSupport.isAvailable(this))
			ViewUtils.setVisible(helpButton, false);

		ViewUtils.setClickListeners(this, helpButton, torchButton);
		UiInfoableButtonView.bindInfoListener(this, helpButton);

		// The camera starts paused when the page is not embedded or when the pause option was
		// requested.
		if (!isEmbedded() || BitUtils.isSet(flags, 4))
			cameraView.pause();

		cameraView.setOnTorchChangedListener(this);
		cameraView.start(getActivity(), isContinuousScan(), 0, false, false);

		ScanResultHandler handler = ScanResultHandler.getInstance();
		// In continuous mode no decode listener is attached, so single decode results are not
		// handed to the handler; the intent listener is attached in both modes.
		if (!isContinuousScan())
			cameraView.setDecodeListener(handler);

		cameraView.setIntentListener(handler);
	}

	@Override
	protected final boolean isSettingsRequired()
	{
		return false;
	}

	private final boolean isContinuousScan()
	{
		return BitUtils.isSet(flags, 1);
	}

	private final void updateTorchLabel(boolean torch)
	{
		// The label follows the torch state the camera reports, not the state that was requested.
		torchButton.setText(torch ? Strings.torchOnLabel : Strings.torchOffLabel);
	}
}
