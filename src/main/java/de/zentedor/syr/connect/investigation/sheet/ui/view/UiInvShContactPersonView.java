/*
 * A titled contact form of nine edit fields kept in a fixed-index array: 0 name, 1 street, 2 house
 * number, 3 phone, 4 fax, 5 email, 6 address suffix, 7 zip code, 8 city. Layout attributes choose
 * a style that hides some fields, and whether the last visible field gets the IME done action. The
 * fill and copy methods move text between the fields and a ContactPerson, ContactSummary or
 * ContactRecord, each touching only the fields that type carries. All nine fields are saved and
 * restored together as one array.
 */
package de.zentedor.syr.connect.investigation.sheet.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import core.Log;

import contact.ContactPerson;
import contact.ContactSummary;

import data.ContactRecord;

import res.ViewIds;
import res.Strings;
import res.Ids;
import res.Styleables;

import util.StringUtils;

import state.SavedViewState;
import state.ViewArray;

public final class UiInvShContactPersonView extends CsLayoutView {

	private static final int[] styleAttrs = Styleables.UiInvShContactPersonView;

	private CsTextView titleView;

	/**
	 * The index order set in init is the contract for every fill and copy method below; reordering
	 * it means changing all of them.
	 */
	private final ViewArray<CsEditText> editTexts = new ViewArray<CsEditText>(new CsEditText[9]);

	private boolean listenerEnabled = true;

	@Override
	protected int getLayoutId() {
		return Strings.view_inv_sh_contact_person;
	}

	@Override
	protected boolean isDispatchingToChildren() {
		return false;
	}

	public UiInvShContactPersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(readViewStyledArray(attrs, styleAttrs));
	}

	private void init(TypedArray styledAttrs) {
		this.titleView = (CsTextView) findChildView(ViewIds.tvInvShContactPersonTitle);
		this.editTexts.items[0] = (CsEditText) findChildView(ViewIds.etInvShContactPersonName);
		this.editTexts.items[1] = (CsEditText) findChildView(ViewIds.etInvShContactPersonStreet);
		this.editTexts.items[2] = (CsEditText) findChildView(ViewIds.etInvShContactPersonHouseNumber);
		this.editTexts.items[3] = (CsEditText) findChildView(ViewIds.etInvShContactPersonPhone);
		this.editTexts.items[4] = (CsEditText) findChildView(ViewIds.etInvShContactPersonFax);
		this.editTexts.items[5] = (CsEditText) findChildView(ViewIds.etInvShContactPersonEmail);
		this.editTexts.items[6] = (CsEditText) findChildView(ViewIds.etInvShContactPersonAddressSuffix);
		this.editTexts.items[7] = (CsEditText) findChildView(ViewIds.etInvShContactPersonZipCode);
		this.editTexts.items[8] = (CsEditText) findChildView(ViewIds.etInvShContactPersonCity);
		String title = null;
		int styleID = 0;
		boolean forDone = false;
		// Only the indices actually present are visited, so absent attributes keep the defaults
		// above: no title, style 0 and no done action. Unknown indices are only logged. The array
		// is recycled in finally.
		if (styledAttrs != null) {
			try {
				int cnt = styledAttrs.getIndexCount();
				for (int i = 0; i < cnt; ++i) {
					int index = styledAttrs.getIndex(i);
					if (index == Styleables.UiInvShContactPersonView_title) {
						title = styledAttrs.getString(index);
					} else if (index == Styleables.UiInvShContactPersonView_imeDone) {
						forDone = styledAttrs.getBoolean(index, forDone);
					} else if (index == Styleables.UiInvShContactPersonView_style) {
						styleID = styledAttrs.getInt(index, styleID);
					} else {
						if (Log.enabled) {
							Log.debug(this, "Unhandled Index: " + index);
						}
					}
				}
			} finally {
				styledAttrs.recycle();
			}
		}
		if (title != null) {
			setTitle(title);
		}
		// index of the last visible field, which gets the done action
		int doneIndex = 8;
		// Style 1 hides name, zip code and city, leaving address suffix (6) as the last field.
		// Style 2 gives the name field a different hint and hides the street row, street, house
		// number, address suffix, zip code and city, leaving email (5) last. Any other style shows
		// all nine fields, with city (8) last.
		switch (styleID) {
			case 1: {
				ViewUtils.setVisible(false, editTexts.items[0], editTexts.items[7], editTexts.items[8]);
				doneIndex = 6;
				break;
			}

			case 2: {
				this.editTexts.items[0].setHint(Ids.inv_sh_contact_person_hint);
				View strNoView = findViewById(ViewIds.vInvShContactPersonStreetNo);
				ViewUtils.setVisible(false, strNoView, editTexts.items[1], editTexts.items[2], editTexts.items[6], editTexts.items[7], editTexts.items[8]);
				doneIndex = 5;
				break;
			}

			default: {
			}
		}

		// Only the field at doneIndex gets IME_ACTION_DONE; the other fields are left as they are.
		if (forDone) {
			if (editTexts.items[doneIndex] != null) {
				editTexts.items[doneIndex].setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		}
	}

	private void setTitle(String title) {
		if (titleView != null) {
			titleView.setValue(title);
		}
	}

	/**
	 * Every copy method stores the text after StringUtils.normalize, not the raw input.
	 */
	private static String textOf(CsEditText field) {
		return StringUtils.normalize(ViewUtils.getText(field));
	}

	/**
	 * Skips a field that was not found in the layout, so the fill methods tolerate a layout that
	 * lacks some fields.
	 */
	private static void setText(CsEditText txtField, String value) {
		if (txtField != null) {
			txtField.setTextValue(false, value);
		}
	}

	/**
	 * Fills only name, phone, fax and email, so the address fields keep their current text; person
	 * must be non-null.
	 */
	public void fillFromPerson(ContactPerson person) {
		setText(editTexts.items[0], person.getName());
		setText(editTexts.items[3], person.getPhone());
		setText(editTexts.items[4], person.getFax());
		setText(editTexts.items[5], person.getEmail());
	}

	public void fillFromRecord(ContactRecord recordData) {
		setText(editTexts.items[0], recordData.getName());
		setText(editTexts.items[1], recordData.getStreet());
		setText(editTexts.items[2], recordData.getHouseNumber());
		setText(editTexts.items[3], recordData.getPhone());
		setText(editTexts.items[4], recordData.getFax());
		setText(editTexts.items[5], recordData.getEmail());
		setText(editTexts.items[6], recordData.getAddressSuffix());
		setText(editTexts.items[7], recordData.getZipCode());
		setText(editTexts.items[8], recordData.getCity());
	}

	/**
	 * Fills indices 1 to 6, street through address suffix, and leaves name, zip code and city
	 * untouched.
	 */
	public void fillFromSummary(ContactSummary summary) {
		setText(editTexts.items[1], summary.getStreet());
		setText(editTexts.items[2], summary.getHouseNumber());
		setText(editTexts.items[3], summary.getPhone());
		setText(editTexts.items[4], summary.getFax());
		setText(editTexts.items[5], summary.getEmail());
		setText(editTexts.items[6], summary.getAddressSuffix());
	}

	/**
	 * Copies all nine fields, hidden ones included, so the current text of a hidden field,
	 * possibly empty, overwrites the record's value.
	 */
	public void copyToRecord(ContactRecord record) {
		record.setName(textOf(editTexts.items[0]));

		record.setStreet(textOf(editTexts.items[1]));
		record.setHouseNumber(textOf(editTexts.items[2]));
		record.setPhone(textOf(editTexts.items[3]));
		record.setFax(textOf(editTexts.items[4]));
		record.setEmail(textOf(editTexts.items[5]));
		record.setAddressSuffix(textOf(editTexts.items[6]));

		record.setZipCode(textOf(editTexts.items[7]));
		record.setCity(textOf(editTexts.items[8]));
	}

	public void copyToSummary(ContactSummary summary) {
		summary.setStreet(textOf(editTexts.items[1]));

		summary.setHouseNumber(textOf(editTexts.items[2]));
		summary.setPhone(textOf(editTexts.items[3]));
		summary.setFax(textOf(editTexts.items[4]));
		summary.setEmail(textOf(editTexts.items[5]));
		summary.setAddressSuffix(textOf(editTexts.items[6]));
	}

	/**
	 * Writes back only the four fields that fillFromPerson fills: name, phone, fax and email.
	 */
	public void copyToPerson(ContactPerson person) {
		person.setName(textOf(editTexts.items[0]));
		person.setPhone(textOf(editTexts.items[3]));
		person.setFax(textOf(editTexts.items[4]));
		person.setEmail(textOf(editTexts.items[5]));
	}

	/**
	 * Saves the state of all nine fields together with the superclass state in one SavedViewState.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedViewState(super.onSaveInstanceState(), this, this.editTexts);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable restoreInst) {
		boolean entryLE = this.listenerEnabled;
		this.listenerEnabled = false;
		if (restoreInst instanceof SavedViewState) {
			SavedViewState savedState = (SavedViewState) restoreInst;
			Parcelable superState = savedState.getSuperState();
			super.onRestoreInstanceState(superState);
			savedState.restore(this.editTexts);
		} else {
			super.onRestoreInstanceState(restoreInst);
		}
		this.listenerEnabled = entryLE;
	}
}
