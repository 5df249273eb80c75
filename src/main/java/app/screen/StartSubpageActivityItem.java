/*
 * Shows the start subpage content and can launch itself from any Context.
 */
package app.screen;

import android.content.Context;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.tools.ui.Activities;

import app.util.Bundle2;

import res.Strings;

public final class StartSubpageActivityItem
	extends UiReflectedSubpageActivityItem {

	@Override
	protected final void onCreateItem(Bundle2 savedInstanceState) {
		super.onCreateItem(savedInstanceState);
		setPageContent(Strings.start_subpage);
	}

	@Override
	protected final boolean isSettingsRequired() {
		// Always true, unlike the search page, which reports true only once its loader has a
		// result.
		return true;
	}

	//**************************************************
	//*****                                        *****
	//*****    S t a t i c      I n t e r f a c e  *****
	//*****                                        *****
	//**************************************************

	public static final void launch(Context context) {
		// Builds the intent for this class and starts it through Activities.
		Activities.start(context , createIntent(context , StartSubpageActivityItem.class));
	}
}
