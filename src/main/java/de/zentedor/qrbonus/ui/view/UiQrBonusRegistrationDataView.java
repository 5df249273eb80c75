/*
 * Builds the registration form of contact and account fields, whose hints, title, address option
 * labels and three error actions come from styled attributes or setLabels. A field whose hint is
 * null is hidden. A text listener colors the email and password pairs as the user types. validate
 * enforces a minimum password length first and then checks matching pairs and required names,
 * showing an ItemDialog built from the error specs on failure. fillAccountData copies the fields
 * into an AccountData and returns the login name and password through references. The confirm view
 * calls validate and fillAccountData in that order.
 */
package de.zentedor.qrbonus.ui.view;

import account.AccountData;
import account.ContactData;

import action.ActionSpec;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import util.StringUtils;

import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import java.util.concurrent.atomic.AtomicReference;

import validation.MailCheck;

import res.Ids;
import res.Layouts;
import res.Styleables;

import util.Cultures;
import util.Languages;

public final class UiQrBonusRegistrationDataView extends CsLayoutView implements CsEditText.TextListener {
    private static final String tag = UiQrBonusRegistrationDataView.class.getSimpleName();
    private static final int[] attrs = Styleables.dataView;

    /**
     * Two-item list built from the address title and add-on address labels. Selecting index 1
     * marks the contact option as selected.
     */
    private CsActionListSimple actionList;
    private TextView titleView;
    private CsEditText companyEdit;
    private CsEditText firstNameEdit;
    private CsEditText surnameEdit;
    private CsEditText phoneEdit;
    private CsEditText faxEdit;
    private CsEditText emailEdit;
    private CsEditText emailRepeatEdit;
    private CsEditText loginNameEdit;
    private CsEditText passwordEdit;
    private CsEditText passwordRepeatEdit;
    /**
     * Used as the dialog title for both kinds of validation failure.
     */
    private ActionSpec firstError;
    /**
     * Used as the dialog header only when the password is too short.
     */
    private ActionSpec secondError;
    /**
     * Used as the dialog header for every other validation failure.
     */
    private ActionSpec thirdError;

    static {
        new StringBuilder().append(tag).append("edtCompany");
        new StringBuilder().append(tag).append("edtFirstname");
        new StringBuilder().append(tag).append("edtSurname");
        new StringBuilder().append(tag).append("edtPhone");
        new StringBuilder().append(tag).append("edtFax");
        new StringBuilder().append(tag).append("edtEmail");
        new StringBuilder().append(tag).append("edtEmailRepeat");
        new StringBuilder().append(tag).append("edtLoginName");
        new StringBuilder().append(tag).append("edtPassword");
        new StringBuilder().append(tag).append("edtPasswordRepeat");
    }

    public UiQrBonusRegistrationDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = readViewStyledArray(attrs, UiQrBonusRegistrationDataView.attrs);
        applyAttributes(arr);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.registrationDataView;
    }

    /**
     * Same pattern as the confirm view: every attribute defaults to null, and a null hint hides
     * its field in setLabels. The error specs are parsed as ActionSpec, not as strings.
     */
    private void applyAttributes(TypedArray arr) {
        ActionSpec firstError = null;
        ActionSpec secondError = null;
        ActionSpec thirdError = null;
        String title = null;
        String company = null;
        String firstName = null;
        String sureName = null;
        String phoneNumber = null;
        String telefax = null;
        String mail = null;
        String confirmMail = null;
        String currentName = null;
        String password = null;
        String confirmPassword = null;
        String addressTitle = null;
        String addOnAddress = null;

        if (arr != null) {
            try {
                int edt = arr.getIndexCount();

                for (int idx = 0; idx < edt; idx++) {
                    int attr = arr.getIndex(idx);

                    if (attr == Styleables.dataViewTitle) {
                        title = arr.getString(attr);
                    } else if (attr == Styleables.dataViewCompany) {
                        company = arr.getString(attr);
                    } else if (attr == Styleables.dataViewFirstname) {
                        firstName = arr.getString(attr);
                    } else if (attr == Styleables.dataViewSurname) {
                        sureName = arr.getString(attr);
                    } else if (attr == Styleables.dataViewPhone) {
                        phoneNumber = arr.getString(attr);
                    } else if (attr == Styleables.dataViewFax) {
                        telefax = arr.getString(attr);
                    } else if (attr == Styleables.dataViewEmail) {
                        mail = arr.getString(attr);
                    } else if (attr == Styleables.dataViewEmailRepeat) {
                        confirmMail = arr.getString(attr);
                    } else if (attr == Styleables.dataViewLoginName) {
                        currentName = arr.getString(attr);
                    } else if (attr == Styleables.dataViewPassword) {
                        password = arr.getString(attr);
                    } else if (attr == Styleables.dataViewPasswordRepeat) {
                        confirmPassword = arr.getString(attr);
                    } else if (attr == Styleables.dataViewAddressTitle) {
                        addressTitle = arr.getString(attr);
                    } else if (attr == Styleables.dataViewAddOnAddress) {
                        addOnAddress = arr.getString(attr);
                    } else if (attr == Styleables.dataViewFirstError) {
                        firstError = ActionSpec.fromAttributes(arr, attr);
                    } else if (attr == Styleables.dataViewSecondError) {
                        secondError = ActionSpec.fromAttributes(arr, attr);
                    } else if (attr == Styleables.dataViewThirdError) {
                        thirdError = ActionSpec.fromAttributes(arr, attr);
                    } else if (core.Log.enabled) {
                        core.Log.debug(this, "Unhandled Index: " + attr);
                    }
                }
            } finally {
                // The array is recycled even if parsing an ActionSpec throws.
                arr.recycle();
            }
        }

        // The children are looked up after the attributes are read, because setLabels writes to
        // them.
        this.titleView = (TextView) findChildView(Ids.title);
        this.actionList = (CsActionListSimple) findChildView(Ids.actionList);
        this.companyEdit = (CsEditText) findChildView(Ids.editCompany);
        this.firstNameEdit = (CsEditText) findChildView(Ids.editFirstname);
        this.surnameEdit = (CsEditText) findChildView(Ids.editSurname);
        this.phoneEdit = (CsEditText) findChildView(Ids.editPhone);
        this.faxEdit = (CsEditText) findChildView(Ids.editFax);
        this.emailEdit = (CsEditText) findChildView(Ids.editEmail);
        this.emailRepeatEdit = (CsEditText) findChildView(Ids.editEmailRepeat);
        this.loginNameEdit = (CsEditText) findChildView(Ids.editLoginName);
        this.passwordEdit = (CsEditText) findChildView(Ids.editPassword);
        this.passwordRepeatEdit = (CsEditText) findChildView(Ids.editPasswordRepeat);

        setLabels(title, addressTitle, addOnAddress,
                company,
                firstName,
                sureName,
                phoneNumber,
                telefax,
                mail,
                confirmMail,
                currentName,
                password,
                confirmPassword,
                firstError,
                secondError,
                thirdError
        );

        // Only the email and password pairs get live checking. The other fields are checked only
        // in validate.
        CsEditText.addTextListener(this, this.emailEdit, this.emailRepeatEdit, this.passwordEdit, this.passwordRepeatEdit);
    }

    /**
     * colors the repeat field red when it differs and the input field red when its value is invalid
     *
     * @param edt   input field
     * @param eqEdt repeat field
     */
    private void markMismatch(CsEditText edt, CsEditText eqEdt) {
        if (edt != null && eqEdt != null) {
            String s1 = ViewUtils.getText(edt);

            eqEdt.setTextColor(StringUtils.isEqual(s1, ViewUtils.getText(eqEdt)) ? Color.BLACK : Color.RED);

            if (edt == this.emailEdit) {
                edt.setTextColor(MailCheck.isValid(s1) ? Color.BLACK : Color.RED);
            } else if (edt == this.passwordEdit) {
                edt.setTextColor(StringUtils.length(s1) >= 5 ? Color.BLACK : Color.RED);
            }
        }
    }

    /**
     * A null hint hides the field and also clears the hint to an empty string, so no stale hint is
     * left if the field is shown again.
     */
    private static void setHintOrHide(EditText view, String hint) {
        ViewUtils.setVisible(view, hint != null);
        if (view != null) {
            view.setHint((hint != null) ? hint : "");
        }
    }

    private static void setTextOrHide(TextView view, String s) {
        ViewUtils.setVisible(view, (s != null));
        ViewUtils.setText(view, s);
    }

    /**
     * Coloring happens in afterTextChanged only, once the edit has been applied.
     */
    @Override
    public void onTextChanged(CsEditText edt, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(CsEditText edt, Editable s) {
        // An edit in either field of a pair rechecks the whole pair, so fixing the repeat field
        // also clears a red repeat.
        if (edt == this.emailEdit || edt == emailRepeatEdit) {
            markMismatch(this.emailEdit, this.emailRepeatEdit);
        } else if (edt == passwordEdit || edt == passwordRepeatEdit) {
            markMismatch(this.passwordEdit, this.passwordRepeatEdit);
        }
    }

    /**
     * query input fields then valid or not and invoke an ItemDialog and output ActionSpec details
     *
     * @return status of fields validation
     */
    public final boolean validate() {
        // A password shorter than 5 characters, for example "abc", returns false at once. Only
        // firstError and secondError are shown then, and the other fields are not checked.
        String pass = ViewUtils.getText(this.passwordEdit);
        if (StringUtils.length(pass) < 5) {
            // Without either spec no dialog is shown, and the call returns false silently.
            if (this.firstError != null || this.secondError != null) {
                de.zentedor.tools.ui.ItemDialog dialog = new de.zentedor.tools.ui.ItemDialog();
                if (this.firstError != null) {
                    dialog.getTitle().set(this.firstError);
                }
                if (this.secondError != null) {
                    dialog.getHeader().set(this.secondError);
                }
                dialog.dismissFrom(getContext());
            }
            return false;
        }

        // full starts as whether the two passwords match, and each later check can only lower it
        // to false.
        boolean full = StringUtils.isEqual(pass, ViewUtils.getText(this.passwordRepeatEdit));
        String mail = ViewUtils.getText(this.emailEdit);
        String rep = ViewUtils.getText(emailRepeatEdit);

        // Requires a mail address that passes MailCheck and an identical repeat entry.
        if (!MailCheck.isValid(mail) || !StringUtils.isEqual(mail, rep)) {
            full = false;
        }

        // The first name, surname and login name must be non-empty, while company, phone and fax
        // are optional.
        if (StringUtils.isEmpty(ViewUtils.getText(this.firstNameEdit))) {
            full = false;
        }

        if (StringUtils.isEmpty(ViewUtils.getText(this.surnameEdit))) {
            full = false;
        }

        if (StringUtils.isEmpty(ViewUtils.getText(this.loginNameEdit))) {
            full = false;
        }

        // All remaining failures produce one dialog, which does not name the failing field.
        if (!full) {
            de.zentedor.tools.ui.ItemDialog dialog = new de.zentedor.tools.ui.ItemDialog();

            if (this.firstError != null || this.thirdError != null) {
                if (this.firstError != null) {
                    dialog.getTitle().set(this.firstError);
                }
                if (this.thirdError != null) {
                    dialog.getHeader().set(this.thirdError);
                }
                dialog.dismissFrom(getContext());
            }
        }

        return full;
    }

    /**
     * apply edit field labels
     *
     * @param title   registration actions headline
     */
    public final void setLabels(String title, String addressTitle, String addOnAddress, String company, String firstName, String surname, String phone, String fax,
                         String eMail, String confirmEMail, String loginName, String password, String confirmPassword,
                         ActionSpec firstError, ActionSpec secondError, ActionSpec thirdError) {
        // The option list is shown only when both labels exist; with one of them missing it is
        // hidden, and getSelected is still read in fillAccountData.
        if (null != this.actionList) {
            boolean okay = addressTitle != null && addOnAddress != null;
            if (okay) {
                this.actionList.setItems(new String[]{addressTitle, addOnAddress});
            }
            ViewUtils.setVisible(this.actionList, okay);
        }

        setTextOrHide(this.titleView, title);
        setHintOrHide(this.companyEdit, company);
        setHintOrHide(this.firstNameEdit, firstName);
        setHintOrHide(this.surnameEdit, surname);
        setHintOrHide(this.phoneEdit, phone);
        setHintOrHide(this.faxEdit, fax);
        setHintOrHide(this.emailEdit, eMail);
        setHintOrHide(this.emailRepeatEdit, confirmEMail);
        setHintOrHide(this.loginNameEdit, loginName);
        setHintOrHide(this.passwordEdit, password);
        setHintOrHide(this.passwordRepeatEdit, confirmPassword);
        // The error specs are replaced even when null, which turns off the matching dialog parts
        // in validate.
        this.firstError = firstError;
        this.secondError = secondError;
        this.thirdError = thirdError;
    }

    /**
     * Takes the texts as they are, without validating them, so callers run validate first. The
     * email, login name and password go on the AccountData, and the rest goes on its contact part.
     */
    public final void fillAccountData(AccountData req, AtomicReference<String> loginRef, AtomicReference<String> passRef) {
        String login = ViewUtils.getText(this.loginNameEdit);
        String pwd = ViewUtils.getText(this.passwordEdit);

        ContactData builder = req
                .setEmail(ViewUtils.getText(this.emailEdit))
                .setLoginName(login)
                .setPassword(pwd)
                .getContact()
                .setCompany(ViewUtils.getText(this.companyEdit))
                .setFax(ViewUtils.getText(this.faxEdit));
        // The option counts as chosen only when the list exists and its second item, the add-on
        // address, is selected. The language and region come from Languages and Cultures, not from
        // the form.
        builder.setOptionSelected(this.actionList != null && this.actionList.getSelected() == 1)
                .setFirstName(ViewUtils.getText(this.firstNameEdit)).setLanguage(Languages.getLanguageId())
                .setPhone(ViewUtils.getText(this.phoneEdit)).setRegion(Cultures.getCulture())
                .setSurname(ViewUtils.getText(this.surnameEdit));

        // Either reference may be null when the caller needs only the account data.
        if (loginRef != null) {
            loginRef.set(login);
        }
        if (passRef != null) {
            passRef.set(pwd);
        }
    }
}
