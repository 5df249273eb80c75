/*
 * Base class for subpages that edit one Parcelable value and hand it back. newLaunchIntent stores
 * the starting value under stateKey. onCreateItem takes it from saved state, then from the launch
 * input, and only a non-embedded page falls back to createDefaultItem. Subclasses receive the
 * value through onItemRestored and onItemSelected. onFinish either returns it as the result
 * (embedded) or passes it to setItem.
 */
package app.subpage;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import app.util.Bundle2;
import core.StateBundle;
import core.Transaction;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.HeaderView;
import de.zentedor.syr.connect.ui.view.UiSubpageLayout;

import res.Ids;
import res.Strings;

import results.ActivityResultData;
import support.Analytics;

public abstract class ParcelableSubpageActivityItem<T extends Parcelable> extends UiReflectedSubpageActivityItem
	implements HeaderView.OnNextPageClickListener
{
	private static final int stateKey = Ids.parcelableState;

	public static final <T extends Parcelable> T getStateFrom(ParcelableSubpageActivityItem<T> activityItem, ActivityResultData result)
	{
		// The activityItem argument only fixes the type T; the value is read from the result under
		// stateKey.
		if (result != null)
			return result.getParcelable(stateKey);
		else
			return null;
	}

	protected static final <T extends Parcelable> Transaction newLaunchIntent(Context context,
		Class<? extends ParcelableSubpageActivityItem<T>> itemClass, T initialState)
	{
		Transaction intent = createIntent(context, itemClass);
		intent.putParcelable(stateKey, initialState);
		return intent;
	}

	private T item;
	private boolean resultOk = false;

	@SuppressWarnings("unchecked")
	@Override
	protected final void onCreateItem(Bundle2 savedInstanceState)
	{
		super.onCreateItem(savedInstanceState);

		Parcelable state = null;
		if (savedInstanceState != null)
			state = savedInstanceState.getParcelable(stateKey);
		
		if (state == null)
			state = getInputBundle().getParcelable(stateKey);

		// Der übergebene oder gespeicherte Zustand wird verwendet, nicht eingebettet ohne ihn ein neuer erzeugt
		if (isEmbedded())
			Analytics.track(state);
		else if (state == null)
			state = createDefaultItem();

		item = (T)state;
		onItemRestored(savedInstanceState, (T)state);

		if (isEmbedded())
		{
			UiSubpageLayout subpageLayout = findLayout(UiSubpageLayout.class);
			subpageLayout.setNextPageText(Strings.nextPage, this);
		}
	}
	
	@Override
	public void onNextPageClick(View caller)
	{
		// Only the next-page button marks the result as OK; any other way of finishing an embedded
		// page reports RESULT_CANCELED.
		resultOk = true;
		finish();
	}

	@Override
	protected final void onFinish()
	{
		// Subclasses see the final value before the result is built.
		onItemSelected(item);

		// Ergebnis mit den eigenen Daten setzen
		if (isEmbedded())
		{
			ActivityResultData result = ActivityResultData.create();
			result.putParcelable(stateKey, item);
			setResultData(resultOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
		}
		else
			setItem(item);

		super.onFinish();
	}

	@Override
	protected final void onSaveState(StateBundle outState)
	{
		super.onSaveState(outState);
		outState.putParcelable(stateKey, item);
	}

	@Override
	protected final boolean isSettingsRequired()
	{
		return false;
	}

	protected void setItem(T item)
	{
		// Setting the same reference again does nothing.
		if (item == this.item) return;
		this.item = item;
	}

	protected void onItemRestored(Bundle2 savedInstanceState, T item)
	{}

	protected void onItemSelected(T item)
	{}

	protected abstract T createDefaultItem();

	protected final T getItem()
	{
		return item;
	}
}
