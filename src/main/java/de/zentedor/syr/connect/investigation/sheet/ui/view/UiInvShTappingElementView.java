/*
 * A titled whole-number field with plus/minus buttons. Typed text and button taps both produce a
 * candidate value, which applyValue offers to an optional int listener that may replace it. The
 * final value is written back through setAmount with listeners muted, so the write is not taken as
 * new input. Layout attributes set the title and can give the field the IME done action, and the
 * field's state survives save and restore.
 */
package de.zentedor.syr.connect.investigation.sheet.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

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

public final class UiInvShTappingElementView extends CsLayoutView implements OnPlusMinusClickListener, CsEditText.OnCsEditTextListener {

	private static final int[] styleAttrs = Styleables.UiInvShTappingElementView;

	private CsTextView titleView;

	public CsEditText editText;

	private UiSelectorPlusMinusView plusMinusView;

	private OnValueChangedListener<Integer> intListener = null;

	private boolean listenerEnabled = true;

	@Override
	protected boolean isDispatchingToChildren() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return Strings.view_inv_sh_tapping_element;
	}

	public UiInvShTappingElementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(readViewStyledArray(attrs, styleAttrs));
	}

	/**
	 * The title and the done action come from the styled array, which is recycled in finally.
	 * Without attributes the view has no title and the field's IME options are not touched.
	 */
	private void init(TypedArray styledAttrs) {
		this.titleView = (CsTextView) findChildView(ViewIds.tvInvShTappingElementTitle);
		this.editText = (CsEditText) findChildView(ViewIds.etInvShTappingElementAmount);
		this.plusMinusView = (UiSelectorPlusMinusView) findChildView(ViewIds.vInvShTappingElementPlusMinus);
		if (plusMinusView != null) {
			plusMinusView.setOnPlusMinusClickListener(this);
		}
		if (editText != null) {
			editText.setOnCsEditTextListener(this);
		}
		String title = null;
		boolean forDoneAction = false;
		if (styledAttrs != null) {
			try {
				title = styledAttrs.getString(Styleables.UiInvShTappingElementView_title);
				forDoneAction = styledAttrs.getBoolean(Styleables.UiInvShTappingElementView_imeDone, forDoneAction);
			} finally {
				styledAttrs.recycle();
			}
		}
		if (title != null) {
			setTitle(title);
		}
		if (forDoneAction) {
			if (editText != null) {
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		}
	}

	private void setTitle(String title) {
		if (titleView != null) {
			titleView.setValue(title);
		}
	}

	/**
	 * Skips a null array and null entries, and sets the same listener instance on each view.
	 */
	public static void bindIntListener(OnValueChangedListener<Integer> listener, UiInvShTappingElementView ...views) {
		if (views != null) {
			for (UiInvShTappingElementView view : views) {
				if (view != null) {
					view.setOnValueChangedListener(listener);
				}
			}
		}
	}

	public final void setOnValueChangedListener(OnValueChangedListener<Integer> listener) {
		this.intListener = listener;
	}

	/**
	 * Typed input is read with getIntValue and adjusted only while listeners are enabled, which
	 * keeps programmatic writes from re-entering.
	 */
	@Override
	public void onTextChanged(CsEditText edit, String valueString) {
		if (listenerEnabled) {
			if (edit == editText) {
				int intVal = edit.getIntValue();
				applyValue(intVal);
			}
		}
	}

	/**
	 * Each tap adds or subtracts exactly 1 from the current value, so 4 becomes 5 on plus. The new
	 * value then goes through the same listener adjustment as typed input.
	 */
	@Override
	public final void onPlusMinusClick(View view, boolean aPlus) {
		if (listenerEnabled) {
			if (view == plusMinusView) {
				if (editText != null) {
					int delta = aPlus ? 1 : -1;
					int intVal = editText.getIntValue();
					intVal += delta;
					applyValue(intVal);
				}
			}
		}
	}

	/**
	 * If the listener is absent or returns null, the value is written as is. For example, a tap
	 * from 4 to 5 with a listener returning 4 leaves the field at 4. The write happens even when
	 * the value did not change.
	 */
	private void applyValue(int value) {
		if (listenerEnabled) {
			Integer intAdjusted = intListener == null ? null : intListener.onValueChanged(this, value);
			if (intAdjusted != null) {
				value = intAdjusted;
			}
		}
		setAmount(value);
	}

	/**
	 * The previous flag value is restored afterwards instead of forcing true, so a write made
	 * inside an already muted section stays muted.
	 */
	public final void setAmount(int amount) {
		if (editText != null) {
			boolean listenerEntry = listenerEnabled;
			this.listenerEnabled = false;
			editText.setIntValue(false, amount);
			this.listenerEnabled = listenerEntry;
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable result;
		if (editText != null) {
			Parcelable superState = super.onSaveInstanceState();
			ViewArray<CsEditText> editTxts = new ViewArray<>(ArrayUtils.copy(new CsEditText[]{editText}));
			SavedViewState ss = new SavedViewState(superState, this, editTxts);
			result = ss;
		} else {
			result = super.onSaveInstanceState();
		}
		return result;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable restoreInst) {
		boolean entryLE = this.listenerEnabled;
		this.listenerEnabled = false;
		if (restoreInst instanceof SavedViewState) {
			SavedViewState savedState = (SavedViewState) restoreInst;
			Parcelable superState = savedState.getSuperState();
			super.onRestoreInstanceState(superState);
			if (editText != null) {
				ViewArray<CsEditText> editTxts = new ViewArray<>(ArrayUtils.copy(new CsEditText[]{editText}));
				savedState.restore(editTxts);
			}
		} else {
			super.onRestoreInstanceState(restoreInst);
		}
		this.listenerEnabled = entryLE;
	}
}
