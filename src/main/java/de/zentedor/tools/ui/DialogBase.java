/*
 * A parcelable base for dialogs of a generic DialogType. Its fields split into two kinds:
 * persistent settings (result, options, tags, flags, listener, argument bundle) that travel
 * through the parcel, and a transient DialogState that is created lazily and dropped by onCleanup.
 * showWith* stores the result options and hands the instance to DialogFragmentHost.
 * showInContextWith builds the dialog once through buildDialog and then shows it. finishWithResult
 * runs onResult, onDismissed, the state listener and dispatchPending in that order, which ends in
 * onHide. The parcel form starts with a full flag written by writeToParcel, and subclasses extend
 * readParcel and writeParcel in matching order.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.ActivityOption;
import core.Log;
import core.ParcelUtil;
import core.StateBundle;
import core.Transaction;
import results.ActivityResultData;
import helper.ResultState;
import parcel.StateParcelable;
import res.Themes;
import util.PipeUtils;
import util.SetUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DialogBase<DialogType> implements StateParcelable
{

	/**
	 * Per-show runtime data that is never parcelled. Because onCleanup nulls it and getState
	 * recreates it, the started, pendingShow and active flags reset for the next show.
	 */
	private static final class DialogState<DialogType>
	{
		private boolean              started = false;
		private DialogResultListener listener = null;
		private DialogType           dialog = null;
		
		/**
		 * Starts true so that only the first onDialogShow of a state runs the keyboard handling.
		 */
		private boolean pendingShow = true;
		/**
		 * Guards onDismissed so its work happens at most once per state instance.
		 */
		private boolean active      = false;
		private boolean showOnAttach = false;
	}
	
	/**
	 * The constructor registers this object as the cancel, show and dismiss listener on the given
	 * dialog, and each event is forwarded to the owner; clearListeners removes all three
	 * registrations again.
	 */
	protected static final class DialogLifecycleListener implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener
	{
		private final DialogBase<?> owner;
		
		DialogLifecycleListener(@NonNull final DialogBase<?> owner, @NonNull final Dialog dialog)
		{
			this.owner = owner;

			dialog.setOnCancelListener(this);
			dialog.setOnShowListener(this);
			dialog.setOnDismissListener(this);
		}
		
		final void clearListeners(@NonNull final Dialog dialog)
		{
			dialog.setOnCancelListener(null);
			dialog.setOnShowListener(null);
			dialog.setOnDismissListener(null);
		}
		
		@Override
		public final void onCancel(final DialogInterface dialog)
		{ this.owner.cancel(); }

		@Override
		public final void onDismiss(final DialogInterface dialog)
		{ if (dialog != null) this.owner.onDismissed();	}

		@Override
		public final void onShow(final DialogInterface dialog)
		{ if (dialog != null) this.owner.onDialogShow(); }
		
	}

	public static final ResultState createState(@NonNull final Context ctx, @NonNull final ActivityResultData data)
	{ return DialogRestorer.createResultState(ctx, data);	}

	/**
	 * Returns the instance that saveTo or saveState put under "dialog", or null when data is null
	 * or holds no entry. A found dialog gets the context reattached to its argument bundle.
	 */
	@SuppressWarnings("unchecked")
	public static final <Sub extends DialogBase<?>> Sub restore(final Context ctx, final ActivityResultData data)
	{
		if (data == null)
			return null;
		else
		{
			final Sub dialog = (Sub) data.get("dialog");
			if (dialog != null) dialog.attachContext(ctx);
			return dialog;
		}
	}

	private       DialogResult       result       = DialogResult.drCancel;
	/**
	 * Results for which saveState keeps this instance in the result data; null means none, since
	 * hasOption then returns false.
	 */
	private       EnumSet<DialogResult> resultOptions;
	private       List<String>          tags         = null;
	private       boolean               autoShow     = true;
	private       boolean               cancelable   = true;
	@Nullable
	private       ResultCallback        listener     = null;
	/**
	 * When true, writeToParcel emits the short form, which leaves out the result, options, flags
	 * and listener.
	 */
	private       boolean               hidden       = false;
	@Nullable
	private       StateBundle           bundle       = null;
	@Nullable
	private       DialogState<DialogType> state;

	public DialogBase()
	{
		super();
	}
	
	private final DialogState<DialogType> getState()
	{
		if (this.state == null)
			this.state = new DialogState<>();
		return this.state;
	}

	private final boolean hasOption(final DialogResult result)
	{ return this.resultOptions == null ? false : this.resultOptions.contains(result); }

	final void saveTo(Transaction saveState)
	{ saveState.put("dialog", this); }
	
	protected abstract Activity getActivity(DialogType dialog);
	
	@Override
	public final int describeContents()
	{ return 0; }

	@Override
	public final void readFromParcel(final Parcel in)
	{ readParcel(in, ParcelUtil.readBoolean(in)); }

	public final StateBundle getArguments()
	{
		// Created on first access, so callers can always write arguments; before that it parcels
		// as null.
		if (this.bundle == null) this.bundle = new StateBundle(new Bundle());
		return this.bundle;
	}

	public final String getTagAt(final int index)
	{ return PipeUtils.getOrDefault(this.tags, index, null); }

	/**
	 * aktuellen Dialog liefern
	 */
	final DialogType getDialog()
	{ return getState().dialog; }
	
	/**
	 * The flag is cleared even when autoShow is off, so a later show event does not trigger
	 * showKeyboard either.
	 */
	protected final void onDialogShow()
	{
		final DialogState<DialogType> state = getState();
		if (state.pendingShow)
		{
			state.pendingShow = false;
			if (this.autoShow)
				showKeyboard(state.showOnAttach);
		}
	}
	
	/**
	 * aktionen am aufgebauen Dialog ausführen
	 * 
	 * @param dialog
	 */
	protected abstract void onInitDialog(DialogType dialog);

	final void attachContext(final Context context)
	{
		if (this.bundle != null)
			this.bundle.attachContext(context);
	}
	
	/**
	 * dialog cancelable
	 */
	final boolean isCancelable()
	{ return this.cancelable; }
	
	/**
	 * Result an manager geben
	 */
	protected void dispatchResult(final BaseDialog manager, final DialogResult result)
	{
		if (this.listener != null)
			this.listener.onResult(manager, this, result);
	}
	
	/**
	 * The first call on a state marks it active. If autoShow is on and a dialog exists, it then
	 * runs onInitDialog and hides the soft input of the dialog's activity. Both the dismiss
	 * listener and finishWithResult reach this method, and whichever comes first does the work.
	 */
	final void onDismissed()
	{
		final DialogState<DialogType> state = getState();
		if (!state.active)
		{
			state.active = true;
			if (this.autoShow && state.dialog != null)
			{
				onInitDialog(state.dialog);
				ViewUtils.hideSoftInput(getActivity(state.dialog));
			}
		}
	}

	protected abstract void setItemsEnabled(boolean enabled);

	/**
	 * cleanup
	 */
	protected void onCleanup()
	{
		// Hides any live dialog before dropping the state; overrides such as ItemDialog's call
		// this through super, otherwise the old state would survive.
		dispatchPending();
		this.state = null;
	}

	/**
	 * dialog soll ausgeblendet werden
	 */
	protected void onHide(final DialogType dialog) {}
	
	/**
	 * hinzufuegen einen tags
	 */
	public final DialogBase<DialogType> addTag(final String tag)
	{
		if (this.tags == null) this.tags = new ArrayList<>();
		this.tags.add(tag);
		return this;
	}
	
	/**
	 * save state
	 */
	protected abstract void onSaveState(StateBundle saveState, String filter);

	/**
	 * Result bearbeiten
	 */
	protected abstract void onResult(DialogResult option);

	/**
	 * restore state
	 */
	protected abstract void onRestoreState(StateBundle saveState, String filter);

	protected abstract void showDialog(Context ctx, DialogType dialog);
	
	/**
	 * create dialog
	 */
	final void createDialog(Context context, boolean showOnAttach)
	{
		// Builds at most once per state, because started stays true until onCleanup. If
		// buildDialog leaves showImmediate false, dispatchPending runs at once: it nulls
		// state.dialog and calls onHide, so showInContextWith then finds no dialog to show.
		final DialogState<DialogType> state = getState();
		if (!state.started)
		{
			state.showOnAttach = showOnAttach;
			state.started = true;
			final AtomicBoolean showImmediate = new AtomicBoolean(false);
			state.dialog = buildDialog(context, showImmediate);

			if (!showImmediate.get())	
				dispatchPending();
		}
	}

	/**
	 * dialog result in daten speichern
	 */
	final void saveState(final ActivityResultData saveState, final DialogResult result)
	{
		// For example, when the options contain drCancel, a cancel stores this instance for
		// restore to find. After dismissFrom, resultOptions is null, so every result removes the
		// entry.
		if (hasOption(result))
			saveState.put("dialog", this);
		else saveState.remove("dialog");
	}

	/**
	 * read dialog from parcel
	 */
	protected void readParcel(final Parcel in, final boolean full)
	{
		// Reads in exactly the order writeParcel writes. Tags and bundle are present in both
		// forms, and a null bundle stays null instead of becoming empty.
		if (full)
		{
			this.result = ParcelUtil.readEnum(in, this.result);
			this.resultOptions = ParcelUtil.readEnumSet(in, DialogResult.class);
			this.autoShow = ParcelUtil.readBoolean(in);
			this.cancelable = ParcelUtil.readBoolean(in);
			this.listener = (ResultCallback) ParcelUtil.readParcelable(in);
		}
		this.tags = ParcelUtil.readStringList(in);
		final Bundle autoBundle = ParcelUtil.readTypedObject(in, Bundle.CREATOR);
		this.bundle = autoBundle == null ? null : new StateBundle(autoBundle);
	}
	
	protected abstract DialogType buildDialog(Context ctx, AtomicBoolean showImmediate);
	
	/**
	 * mark dialog not cancelable
	 * 
	 * @return not cancelable dialog
	 */
	public final DialogBase<DialogType> setNotCancelable()
	{
		this.cancelable = false;
		return this;
	}

	final void setHidden(final boolean hidden)
	{
		// Besides choosing the short parcel form, hiding disables the subclass items and showing
		// enables them.
		this.hidden = hidden;
		setItemsEnabled(!this.hidden);
	}
	
	/**
	 * listener setzen
	 * 
	 * @param listener
	 */
	public final <E extends ResultCallback & Parcelable> DialogBase<DialogType> setListener(final E listener)
	{
		this.listener = listener;
		return this;
	}
	
	/**
	 * dialog mit results erzeugen
	 * 
	 * @param activity
	 * @param requestCode
	 * @param option0
	 * @param options
	 */
	public final void showWithOptions(final Activity activity, final int requestCode,
									  final DialogResult option0, final DialogResult... options)
	{ showWithOptionSet(activity, requestCode, SetUtils.enumSetOf(option0, options)); }

	/**
	 * dialog mit results erzeugen
	 * 
	 * @param ctx
	 * @param requestCode
	 * @param options
	 */
	public final void showWithOptionSet(@NonNull final Activity ctx, final int requestCode,
										@NonNull final EnumSet<DialogResult> options)
	{ showWithManager(ctx, requestCode, null, options); }

	/**
	 * zeigen dialog mit manager   
	 * 
	 * @param ctx
	 * @param requestCode
	 * @param callback
	 * @param options
	 */
	public final void showWithManager(final Activity ctx, final int requestCode,
									  final ResultState callback, final EnumSet<DialogResult> options)
	{
		// Options must be set before the hand-off, because saveState consults them when the result
		// arrives.
		this.resultOptions = options;
		DialogFragmentHost.showDialogForResult(ctx, requestCode, this, callback);
	}
	
	/**
	 * zeigen dialog mit activityInfo
	 * 
	 * @param ctx
	 * @param activityInfo
	 * @param option0
	 * @param options
	 */
	public final void showWithInfo(final Activity ctx, final ActivityOption activityInfo,
								   final DialogResult option0, final DialogResult... options)
	{ showWithOptions(ctx, activityInfo.getRequestCode(ctx), option0, options); }

	/**
	 * zeigen dialog mit activityInfo
	 * 
	 * @param ctx
	 * @param activityInfo
	 * @param options
	 */
	public final void showWithInfoSet(final Activity ctx, final ActivityOption activityInfo,
									  final EnumSet<DialogResult> options)
	{ showWithOptionSet(ctx, activityInfo.getRequestCode(ctx), options); }

	public final void dismissFrom(final Context context)
	{
		// Clearing the options makes saveState drop the stored instance for whatever result
		// follows.
		this.resultOptions = null;
		DialogFragmentHost.showDialog(context, this);
	}

	/**
	 * dialog canceln
	 * 
	 */
	final void cancel()
	{ finishWithResult(this.result); }

	/**
	 * fuehrt das anzeigen eines dialogs durch
	 * 
	 */
	public final void showInContext(Context context, DialogResultListener listener)
	{ showInContextWith(context, this.cancelable ? Themes.THEME_CANCELABLE : Themes.THEME_NOT_CANCELABLE, listener); }
	
	/**
	 * A themeId of 0 uses the context unwrapped; showInContext picks the cancelable or
	 * non-cancelable theme from the flag. When the context yields no activity, or the activity is
	 * finishing, cancel runs instead, so the listener still receives the stored result.
	 */
	final void showInContextWith(Context context, final int themeId, final DialogResultListener listener)
	{
		final DialogState<DialogType> state = getState(); 
		state.listener = listener;
		
		createDialog(themeId == 0 ? context : new ContextThemeWrapper(context, themeId), false);

		if (state.dialog != null)
		{
			final Activity activity = ViewUtils.getActivity(context);
			final boolean finishing = activity == null || activity.isFinishing();
			if (!finishing)
				showDialog(context, state.dialog);
			else cancel();
		}
	}

	protected abstract void showKeyboard(boolean show);
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// Hidden dialogs write the short form, and readFromParcel reads this flag back to match.
		boolean full = !this.hidden;
		
		ParcelUtil.writeBoolean(dest, full);
		writeParcel(dest, full);
	}
	
	/**
	 * dialog result ausloesen
	 * 
	 * @param result
	 */
	final void finishWithResult(final DialogResult result)
	{
		// onResult runs first so that subclasses apply their values before listeners see the
		// result. dispatchPending comes last so the dialog is hidden only after everyone has been
		// notified.
		if (Log.enabled) Log.debug(this, "showResult: " + result.name());
		
		onResult(result);
		onDismissed();

		final DialogState<DialogType>  state  = getState();
		if (state.listener != null)
			state.listener.onDialogResult(this, result);

		dispatchPending();
	}

	private final void dispatchPending()
	{
		// Reads the field directly rather than through getState, so calling it after onCleanup
		// does not create a new state. Nulling the dialog before onHide makes any repeated call a
		// no-op.
		final DialogState<DialogType> state = this.state;
		final DialogType dialog = state == null ? null : state.dialog;
		if (dialog != null)
		{
			state.dialog = null;
			onHide(dialog);
		}
	}
	
	/**
	 * The Parcelable cast holds for listeners set through setListener, whose type bound requires
	 * Parcelable.
	 */
	protected void writeParcel(final Parcel out, final boolean full)
	{
		if (full)
		{
			ParcelUtil.writeEnum(out,  this.result);
			ParcelUtil.writeEnumSet(out, this.resultOptions);
			ParcelUtil.writeBoolean(out,      this.autoShow);
			ParcelUtil.writeBoolean(out,      this.cancelable);
			ParcelUtil.writeParcelable(out,      (Parcelable) this.listener);
		}
		ParcelUtil.writeStringList(out,      this.tags);
		ParcelUtil.writeTypedObject(out, this.bundle == null ? null : this.bundle.toBundle());
	}
	
}//class DialogBase
