/*
 * Holds a new account's contact person in public mutable fields. Each setter assigns one field and
 * returns this, so a form can fill several fields in one chained expression. Writing the fields
 * directly works the same way.
 */
package account;

/**
 * The person behind a new account, as the registration form fills it.
 */
public final class ContactData {
    public String company, fax, firstName, surname, phone, language, region;
    /**
     * Starts false; strings that are never set stay null.
     */
    public boolean optionSelected;

    public final ContactData setCompany(final String v) { this.company = v; return this; }
    public final ContactData setFax(final String v) { this.fax = v; return this; }
    public final ContactData setOptionSelected(final boolean v) { this.optionSelected = v; return this; }
    public final ContactData setFirstName(final String v) { this.firstName = v; return this; }
    public final ContactData setSurname(final String v) { this.surname = v; return this; }
    public final ContactData setPhone(final String v) { this.phone = v; return this; }
    public final ContactData setLanguage(final String v) { this.language = v; return this; }
    public final ContactData setRegion(final String v) { this.region = v; return this; }
}
