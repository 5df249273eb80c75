/*
 * Collects a user's registration data in twelve edit fields and a registry type list, all found
 * through the session's user data layout and kept by fixed index in editTexts. Styled attributes
 * decide which fields are visible or required, and a "*" is added to the hints of required fields.
 * While the user types, the email and password fields turn red or black: the email by MailCheck,
 * the password by a length of at least 8, and the repeat field by equality with the password.
 * Email text is also copied into the login name. validateRegistration checks everything and shows
 * a dialog on failure, while fillRegistrationRequest and getRegistryPersonInfo read the values
 * out.
 */
package de.zentedor.syr.connect.ui.view;

import account.UserRegistration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.TabOrderViewGroup;
import de.zentedor.tools.ui.ViewUtils;

import layouts.ViewLayouts;

import res.ArrayIds;
import res.Ids;
import res.Styleable;

import results.ViewSavedState;

import app.session.SessionAccess;

import util.ArrayUtils;
import util.StringUtils;

import util.Cultures;
import util.Languages;
import core.Log;

import validation.MailCheck;

public final class UiScRegistrationUserDataView extends CsLayoutView
        implements CsEditText.TextListener {
    /**
     * Fixed slots used throughout: 0 common name, 1 group, 2 city, 3 date, 4 first name, 5
     * initials, 6 job description, 7 mobile, 8 email, 9 login name, 10 password, 11 password
     * repeat. The array length also sets the saved state layout.
     */
    private final CsEditText[] editTexts = new CsEditText[12];
    private CsActionListSimple registryTypeList;
    /**
     * Set only when the registryType attribute is 2 and field 0 exists.
     */
    private boolean firstFieldRequired = false;
    /**
     * Comes from the jobDescriptionRequired attribute and makes field 6 mandatory in
     * validateRegistration.
     */
    private boolean fieldSixRequired = false;
    /**
     * Cleared while state is restored so that restored text does not recolor fields or overwrite
     * the login name.
     */
    private boolean listenersEnabled = true;
    private static final int[] ATTRS = Styleable.UiScRegistrationUserDataView;

    public UiScRegistrationUserDataView(Context c, AttributeSet attrsAtt) {
        super(c, attrsAtt);
        applyAttributes(TabOrderViewGroup.readStyledArray(c, attrsAtt, ATTRS));
    }


    /**
     * The attributes are gathered into local flags first; the views are looked up after the array
     * has been recycled in finally.
     */
    private final void applyAttributes(TypedArray ta) {
        // @formatter:off
        boolean loginNameVis = true;
        boolean passwordVis = true;
        boolean mobileVis = true;
        int regTyp = 0;
        // 0 -> visible, 1 -> hidden, 2 -> visible and required
        if (ta != null)
            try {

                int cnt = ta.getIndexCount();
                for (int i = 0; (i < cnt); i++) {
                    final int attr = ta.getIndex(i);
                    if (attr == Styleable.UiScRegistrationUserDataView_loginNameVisible)
                        loginNameVis = ta.getBoolean(attr, loginNameVis);
                    else if (attr == Styleable.UiScRegistrationUserDataView_passwordVisible)
                        passwordVis = ta.getBoolean(attr, passwordVis);
                    else if (attr == Styleable.UiScRegistrationUserDataView_registryType)
                        regTyp = ta.getInt(attr, regTyp);
                    else if (attr == Styleable.UiScRegistrationUserDataView_mobileVisible)
                        mobileVis = ta.getBoolean(attr, mobileVis);
                    else if (attr == Styleable.UiScRegistrationUserDataView_jobDescriptionRequired)
                        this.fieldSixRequired = ta.getBoolean(attr, this.fieldSixRequired);
                    else if (Log.enabled)
                        Log.warn(this, "Unhandled Index: " + attr);
                }
            } finally {
                ta.recycle();
            }

        ViewLayouts.UserDataViewLayout layout = SessionAccess.of(getContext()).getUserDataViewLayout();
        ViewGroup vg = getViewGroup();
        this.registryTypeList = layout.getRegistryTypeList(vg);
        this.editTexts[0] = layout.getCommonNameEdit(vg);
        this.editTexts[1] = layout.getGroupEdit(vg);
        this.editTexts[2] = layout.getCityEdit(vg);
        this.editTexts[3] = layout.getDateEdit(vg);
        this.editTexts[4] = layout.getFirstNameEdit(vg);
        this.editTexts[5] = layout.getInitialsEdit(vg);
        this.editTexts[6] = layout.getJobDescriptionEdit(vg);
        this.editTexts[7] = layout.getMobileEdit(vg);
        this.editTexts[8] = layout.getEmailEdit(vg);
        this.editTexts[9] = layout.getLoginNameEdit(vg);
        this.editTexts[10] = layout.getPasswordEdit(vg);
        this.editTexts[11] = layout.getPasswordRepeatEdit(vg);

		// @formatter:off
		View lblMobileName = layout.getMobileLabel(vg);
		View lblPasswordName = layout.getPasswordLabel(vg);
		// Field 0 is hidden only for value 1; values 0 and 2 both show it.
		ViewUtils.setVisible(regTyp != 1, this.editTexts[0]);
		if (regTyp == 2 && this.editTexts[0] != null) {
			this.firstFieldRequired = true;
			// Marks the field as required in its hint; for example, a hint of "Name" becomes
			// "Name*".
			this.editTexts[0].setHint(StringUtils.asString(this.editTexts[0].getHint()) + "*");
		}
		if (this.fieldSixRequired && this.editTexts[6] != null)
			this.editTexts[6].setHint(StringUtils.asString(this.editTexts[6].getHint()) + "*");
		ViewUtils.setVisible(loginNameVis, this.editTexts[9]);
		ViewUtils.setVisible(passwordVis, this.editTexts[10], this.editTexts[11], lblPasswordName);
		ViewUtils.setVisible(mobileVis, lblMobileName, this.editTexts[7]);
		// The IME Done action goes to the last visible field. If the password is shown, nothing
		// changes; otherwise it goes to the login name when visible, or else to the email.
		EditText imeView = passwordVis ? null
				: (loginNameVis ? this.editTexts[9] : this.editTexts[8]);
		if (imeView != null)
			imeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Starts on the first registry type; fillRegistrationRequest treats index 1 as a person
		// entity.
		this.registryTypeList.setSelected(0);
		CsEditText.linkFields(this.editTexts[0], this.editTexts[1], 
				this.editTexts[2], this.editTexts[3],
				this.editTexts[4], this.editTexts[5], 
				this.editTexts[6], this.editTexts[7],
				this.editTexts[8], this.editTexts[9],
				this.editTexts[10], this.editTexts[11]);
		// Colors are computed once before the text listener is attached, so prefilled values are
		// colored too.
		updateFieldColors(this.editTexts[8], null);
		updateFieldColors(this.editTexts[10], this.editTexts[11]);
        // Only the email, password and repeat fields are watched.
        CsEditText.addTextListener(this, this.editTexts[8], this.editTexts[10], this.editTexts[11]);
        // @formatter:on
    }

    @Override
    protected final boolean shouldApplyDefaultStyle() {
        return true;
    }

    /**
     * The second field turns red when its text differs from the first. The first field is then
     * checked by identity: email with MailCheck, password with a length of at least 8. Any other
     * first field returns after only the second coloring. Example: password "abc12345" (8 chars)
     * stays black, and a repeat of "abc1234" turns red.
     */
    private final void updateFieldColors(CsEditText first, CsEditText second) {
        // @formatter:off
        if (first == null)
            return;
        String firstVal = first.getTextString();
        if (second != null)
            second.setTextColor(StringUtils.isEqual(firstVal, second.getTextString()) ? Color.BLACK : Color.RED);
        boolean checkOK = true;
        if (first == this.editTexts[8])
            checkOK = MailCheck.isValid(firstVal);
        else if (first == this.editTexts[10])
            checkOK = StringUtils.length(firstVal) >= 8;
        else
            return;
        first.setTextColor(checkOK ? Color.BLACK : Color.RED);
        // @formatter:on
    }


    @Override
    protected final int getLayoutId() {
        // @formatter:off
        return SessionAccess.of(getContext()).getUserDataViewLayout().getLayoutId();
        // @formatter:on
    }


    /**
     * These getters return the text whether or not the field is visible.
     */
    public final String getLoginName() {
        // @formatter:off
        return ViewUtils.getText(this.editTexts[9]);
        // @formatter:on
    }


    public final String getMobileNumber() {
        // @formatter:off
        return ViewUtils.getText(this.editTexts[7]);
        // @formatter:on
    }


    public final String getPassword() {
        // @formatter:off
        return ViewUtils.getText(this.editTexts[10]);
        // @formatter:on
    }


    /**
     * Builds CRLF-separated lines: common name; registry type label with group and city; date;
     * first name with initials; job description; mobile; email. The type label comes from the
     * registryTypes array at the selected index, or index 0 when there is no list.
     */
    public final String getRegistryPersonInfo() {
        // @formatter:off
        String[] locations = StringUtils.getStringArray(getContext(),
                ArrayIds.registryTypes);
        int regTypeIndex = this.registryTypeList == null ? 0 : this.registryTypeList.getSelected();
        String regPerson = ArrayUtils.getAt(locations, regTypeIndex);
        String regPersonData = StringUtils.join(" ", regPerson, ViewUtils.getText(this.editTexts[1]),
                ViewUtils.getText(this.editTexts[2]));
        String fullName = StringUtils.join(" ", ViewUtils.getText(this.editTexts[4]),
                ViewUtils.getText(this.editTexts[5]));
        return StringUtils.join("\r\n", ViewUtils.getText(this.editTexts[0]),
                regPersonData, ViewUtils.getText(this.editTexts[3]), fullName,
                ViewUtils.getText(this.editTexts[6]), getMobileNumber(),
                ViewUtils.getText(this.editTexts[8]));
        // @formatter:on
    }


    @Override
    public final void afterTextChanged(CsEditText v, Editable s) {
        // @formatter:off
        if (this.listenersEnabled) {
            // Each email edit is mirrored into the login name field through setTextValue with
            // false.
            if (v == this.editTexts[8]) {
                updateFieldColors(this.editTexts[8], null);
                this.editTexts[9].setTextValue(false, s.toString());
            } else if (v == this.editTexts[10] || v == this.editTexts[11])
                updateFieldColors(this.editTexts[10], this.editTexts[11]);
        }
        // @formatter:on
    }


    /**
     * Left empty on purpose; all reactions happen in afterTextChanged.
     */
    @Override
    public final void onTextChanged(CsEditText v, CharSequence s, int start, int before, int count) {
        // @formatter:off
        // @formatter:on
    }


    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // @formatter:off
        final boolean l = this.listenersEnabled;
        // Same scheme as the device view: callbacks are off during the restore, and the previous
        // flag value is put back.
        this.listenersEnabled = false;
        if (state instanceof UserDataViewState) {
            final UserDataViewState myState = (UserDataViewState) state;
            super.onRestoreInstanceState(myState.getParentState());
            myState.restoreTo(this);
        } else {
            super.onRestoreInstanceState(state);
        }
        this.listenersEnabled = l;
        // @formatter:on
    }


    /**
     * Wraps the parent state with the states of all edit fields and the list.
     */
    @Override
    protected final Parcelable onSaveInstanceState() {
        // @formatter:off
        return new UserDataViewState(super.onSaveInstanceState(), this);
        // @formatter:on
    }


    /**
     * The password length is checked first and has its own dialog; for example, a visible password
     * "secret1" (7 chars) fails there. After that, in order: the repeat must match, the email must
     * pass MailCheck, required fields 0 and 6 must be filled, group, city and first name must be
     * filled, and the login name must be filled if visible. The first failure skips the rest and
     * shows one incomplete-input dialog.
     */
    public final boolean validateRegistration() {
        // @formatter:off
        String pw = getPassword();
        if (ViewUtils.isVisible(this.editTexts[10]) && StringUtils.length(pw) < 8) {
            new ItemDialog().setTitle(Ids.registrationTitle)
                    .setHeaderResId(Ids.passwordTooShort)
                    .setPositiveButton(Ids.ok)
                    .dismissFrom(getContext());
            return false;
        }
        String pwRep = ViewUtils.getText(this.editTexts[11]);
        // A hidden repeat field skips the equality check.
        boolean validated = !ViewUtils.isVisible(this.editTexts[11])
                || StringUtils.isEqual(pw, pwRep);
        if (validated)
            validated = MailCheck.isValid(ViewUtils.getText(this.editTexts[8]));
        if (validated)
            validated = !this.firstFieldRequired
                    || !StringUtils.isEmpty(ViewUtils.getText(this.editTexts[0]));
        if (validated)
            validated = !this.fieldSixRequired
                    || !StringUtils.isEmpty(ViewUtils.getText(this.editTexts[6]));
        if (validated)
            validated = !StringUtils.isEmpty(ViewUtils.getText(this.editTexts[1]));
        if (validated)
            validated = !StringUtils.isEmpty(ViewUtils.getText(this.editTexts[2]));
        if (validated)
            validated = !StringUtils.isEmpty(ViewUtils.getText(this.editTexts[4]));
        if (validated) {
            String loginName = getLoginName();
            validated = !ViewUtils.isVisible(this.editTexts[9])
                    || !StringUtils.isEmpty(loginName);
        }
        if (!validated)
            new ItemDialog().setTitle(Ids.registrationTitle)
                    .setHeaderResId(Ids.inputIncomplete)
                    .setPositiveButton(Ids.ok)
                    .dismissFrom(getContext());
        return validated;
        // @formatter:on
    }


    /**
     * The login name and password come from the caller, not from the fields. A null reg is
     * ignored. Person entity is true only when registry index 1 is selected, and the language and
     * culture come from global helpers.
     */
    public final void fillRegistrationRequest(UserRegistration reg, String loginName, String password) {
        // @formatter:off
        if (reg == null) return;
        int regTypeIndex = this.registryTypeList == null ? 0 : this.registryTypeList.getSelected();
        reg.setEmail(ViewUtils.getText(this.editTexts[8]))
                .setLoginName(loginName)
                .setPassword(password)
                .details()
                .setCommonName(ViewUtils.getText(this.editTexts[0]))
                .setPersonEntity(regTypeIndex == 1)
                .setGroup(ViewUtils.getText(this.editTexts[1]))
                .setCity(ViewUtils.getText(this.editTexts[2]))
                .setDate(ViewUtils.getText(this.editTexts[3]))
                .setFirstName(ViewUtils.getText(this.editTexts[4]))
                .setInitials(ViewUtils.getText(this.editTexts[5]))
                .setJobDescription(ViewUtils.getText(this.editTexts[6]))
                .setTelephoneNumber(getMobileNumber())
                .setLanguageId(Languages.getLanguageId())
                .setCulture(Cultures.getCulture());

        // @formatter:on
    }

    /**
     * The parcel holds the parent state and a thirteen-slot array: the twelve edit states by
     * index, then the registry list state last.
     */
    private static final class UserDataViewState extends ViewSavedState {

        // @formatter:off
        public static final Parcelable.Creator<UserDataViewState> CREATOR = new Parcelable.Creator<UserDataViewState>() {

            @Override
            public UserDataViewState createFromParcel(Parcel in) {
                return new UserDataViewState(in, UiScRegistrationUserDataView.class.getClassLoader());
            }

            @Override
            public UserDataViewState[] newArray(int size) {
                return new UserDataViewState[size];
            }
        };
        private final Parcelable[] childStates;

        // @formatter:off
        private UserDataViewState(Parcel in, ClassLoader loader) {
            super(in, loader);
            this.childStates = in.readParcelableArray(loader);
        }


        UserDataViewState(Parcelable superState, UiScRegistrationUserDataView v) {
            super(superState);
            // One slot beyond the edit fields is reserved for the registry type list.
            this.childStates = new Parcelable[v.editTexts.length + 1];
            for (int i = 0; i < v.editTexts.length; i++)
                this.childStates[i] = ViewUtils.saveState(v.editTexts[i]);
            this.childStates[v.editTexts.length] = ViewUtils.saveState(v.registryTypeList);
        }


        final void restoreTo(UiScRegistrationUserDataView v) {
            // @formatter:off
            for (int i = 0; (i < v.editTexts.length); i++)
                ViewUtils.restoreState(v.editTexts[i], ArrayUtils.getAt(this.childStates, i));
            ViewUtils.restoreState(v.registryTypeList, ArrayUtils.getAt(this.childStates, v.editTexts.length));
            // Colors are recomputed here because the text listeners were disabled while the text
            // was restored.
            v.updateFieldColors(v.editTexts[8], null);
            v.updateFieldColors(v.editTexts[10], v.editTexts[11]);
            // @formatter:on
        }


        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Writes in the order the private constructor reads.
            out.writeParcelableArray(this.childStates, flags);
        }
    }
}
