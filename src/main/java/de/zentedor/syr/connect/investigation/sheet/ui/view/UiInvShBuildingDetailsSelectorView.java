/*
 * A titled numeric field with plus/minus buttons that works in whole numbers, or in decimals when
 * the useDecimals attribute is set. Typing and button taps both send the candidate value through
 * adjustByInt or adjustByDouble, where registered listeners may replace it. The result is then
 * written back with setAmount. The listenerEnabled flag is cleared during programmatic writes and
 * during state restore, so those writes are not treated as user input.
 */
package de.zentedor.syr.connect.investigation.sheet.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.syr.connect.ui.view.UiSelectorPlusMinusView;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsLayoutView;

import listener.OnPlusMinusClickListener;
import listener.OnValueChangedListener;

import res.ViewIds;
import res.Strings;
import res.Styleables;

import state.SavedViewState;
import state.ViewArray;

import util.ArrayUtils;

public class UiInvShBuildingDetailsSelectorView extends CsLayoutView implements OnPlusMinusClickListener, CsEditText.OnCsEditTextListener {

	private static final int[] styleAttrs = Styleables.UiInvShBuildingDetailsSelectorView;

	private CsTextView titleView;

	public CsEditText amountEdit;

	private boolean useDecimals = false;

	private UiSelectorPlusMinusView plusMinusView;

	/**
	 * Either listener or both may be set. In integer mode the int listener is asked first, and in
	 * decimal mode the double listener is asked first; the other one serves as a fallback when the
	 * first is absent or returns null.
	 */
	private OnValueChangedListener<Integer> intListener = null;
	private OnValueChangedListener<Double> doubleListener = null;

	private boolean listenerEnabled = true;


	@Override
	protected boolean isDispatchingToChildren() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return Strings.view_inv_sh_building_details_selector;
	}

	public UiInvShBuildingDetailsSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(readViewStyledArray(attrs, styleAttrs));
	}

	/**
	 * When the attributes are absent, decimals defaults to 3 and useDecimals to false. The array
	 * is recycled in finally even if a read throws. In decimal mode the edit gets the decimal
	 * count and starts at 0.0.
	 */
	private void init(TypedArray styledAttrs) {
		this.titleView = (CsTextView) findChildView(ViewIds.tvInvShBuildingDetailsTitle);
		this.amountEdit = (CsEditText) findChildView(ViewIds.etInvShBuildingDetailsAmount);
		this.plusMinusView = (UiSelectorPlusMinusView) findChildView(ViewIds.vInvShBuildingDetailsPlusMinus);
		if (plusMinusView != null) {
			plusMinusView.setOnPlusMinusClickListener(this);
		}
		if (amountEdit != null) {
			amountEdit.setOnCsEditTextListener(this);
		}
		String title = null;
		int decimals = 3;
		if (styledAttrs != null) {
			try {
				title = styledAttrs.getString(Styleables.UiInvShBuildingDetailsSelectorView_title);
				useDecimals = styledAttrs.getBoolean(Styleables.UiInvShBuildingDetailsSelectorView_useDecimals, useDecimals);
				decimals = styledAttrs.getInt(Styleables.UiInvShBuildingDetailsSelectorView_decimals, decimals);
			} finally {
				styledAttrs.recycle();
			}
		}
		if (title != null) {
			setTitle(title);
		}
		if (useDecimals) {
			if (amountEdit != null) {
				amountEdit.setDecimals(decimals);
				amountEdit.setDoubleValue(true, 0.0);
			}
		}
	}

	private void setTitle(String title) {
		if (titleView != null) {
			titleView.setValue(title);
		}
	}

	/**
	 * Assigns the same listener to each non-null view; a null array or null entries are skipped.
	 */
	public static void bindIntListener(OnValueChangedListener<Integer> listener, UiInvShBuildingDetailsSelectorView ...views) {
		if (views != null) {
			for (UiInvShBuildingDetailsSelectorView view : views) {
				if (view != null) {
					view.setOnValueChangedListener(listener);
				}
			}
		}
	}

	public static void bindDoubleListener(OnValueChangedListener<Double> listener, UiInvShBuildingDetailsSelectorView ...views) {
		if (views != null) {
			for (UiInvShBuildingDetailsSelectorView view : views) {
				if (view != null) {
					view.setOnValueChangedListenerDbl(listener);
				}
			}
		}
	}

	public final void setOnValueChangedListener(OnValueChangedListener<Integer> listener) {
		this.intListener = listener;
	}

	public final void setOnValueChangedListenerDbl(OnValueChangedListener<Double> listener) {
		this.doubleListener = listener;
	}

	@Override
	public void onTextChanged(CsEditText edit, String valueString) {
		if (listenerEnabled) {
			if (edit == amountEdit) {
				if (useDecimals) {
					double dbl = edit.getDoubleValue();
					adjustByDouble(dbl);
				} else {
					int intVal = edit.getIntValue();
					adjustByInt(intVal);
				}
			}
		}
	}

	/**
	 * Each tap steps the current value by exactly 1 in both modes, so 2.5 becomes 3.5 in decimal
	 * mode. The new value goes through the same adjustment as typed input.
	 */
	@Override
	public final void onPlusMinusClick(View view, boolean aPlus) {
		if (listenerEnabled) {
			if (view == plusMinusView) {
				if (amountEdit != null) {
					if (useDecimals) {
						double dbl = aPlus ? 1 : -1;
						dbl += amountEdit.getDoubleValue();
						adjustByDouble(dbl);
					} else {
						int delta = aPlus ? 1 : -1;
						int intVal = amountEdit.getIntValue();
						intVal += delta;
						adjustByInt(intVal);
					}
				}
			}
		}
	}

	/**
	 * Example: value 3 with no int listener and a double listener returning 2.6 gives
	 * Math.round(2.6) = 3. If neither listener returns a value, 3 is written unchanged.
	 */
	private void adjustByInt(int value) {
		Integer intAdjusted = intListener == null ? null : intListener.onValueChanged(this, value);
		if (intAdjusted == null) {
			double dblValue = 1.0 * value;
			Double dblAdjusted = doubleListener == null ? null : doubleListener.onValueChanged(this, dblValue);
			if (dblAdjusted != null) {
				value = (int) Math.round(dblAdjusted);
			}
		} else {
			value = intAdjusted;
		}
		setAmount(value);
	}

	/**
	 * Example: 2.4 with no double listener is rounded to 2 for the int listener. If that listener
	 * returns 5 the field shows 5.0; otherwise the unrounded 2.4 is kept.
	 */
	private void adjustByDouble(double dblValue) {
		Double dblAdjusted = doubleListener == null ? null : doubleListener.onValueChanged(this, dblValue);
		if (dblAdjusted == null) {
			int intValue = (int) Math.round(dblValue);
			Integer intAdjusted = intListener == null ? null : intListener.onValueChanged(this, intValue);
			if (intAdjusted != null) {
				dblValue = intAdjusted;
			}
		} else {
			dblValue = dblAdjusted;
		}
		setAmount(dblValue);
	}

	public final void setAmount(int amount) {
		if (amountEdit != null) {
			// Listeners are muted during the write, as in the tapping element, so it does not loop.
			boolean listenerEntry = listenerEnabled;
			this.listenerEnabled = false;
			amountEdit.setIntValue(false, amount);
			this.listenerEnabled = listenerEntry;
		}
	}

	public final void setAmount(double amount) {
		if (amountEdit != null) {
			// The previous flag value is restored afterwards instead of forcing true, so a write
			// made while already muted stays muted.
			boolean listenerEntry = listenerEnabled;
			this.listenerEnabled = false;
			amountEdit.setDoubleValue(false, amount);
			this.listenerEnabled = listenerEntry;
		}
	}

	/**
	 * When the edit exists, its state is saved together with the superclass state in a
	 * SavedViewState; otherwise only the superclass state is returned.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable result;
		if (amountEdit != null) {
			Parcelable superState = super.onSaveInstanceState();
			ViewArray<CsEditText> editTxts = new ViewArray<>(ArrayUtils.copy(new CsEditText[]{amountEdit}));
			SavedViewState ss = new SavedViewState(superState, this, editTxts);
			result = ss;
		} else {
			result = super.onSaveInstanceState();
		}
		return result;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable restoreInst) {
		// Listeners are muted for the whole restore, so text put back into the edit does not run
		// the adjustment chain. A plain Parcelable, not a SavedViewState, goes straight to the
		// superclass.
		boolean entryLE = listenerEnabled;
		listenerEnabled = false;
		if (restoreInst instanceof SavedViewState) {
			SavedViewState savedState = (SavedViewState) restoreInst;
			Parcelable superState = savedState.getSuperState();
			super.onRestoreInstanceState(superState);
			if (amountEdit != null) {
				ViewArray<CsEditText> editTxts = new ViewArray<>(ArrayUtils.copy(new CsEditText[]{amountEdit}));
				savedState.restore(editTxts);
			}
		} else {
			super.onRestoreInstanceState(restoreInst);
		}
		listenerEnabled = entryLE;
	}
}
