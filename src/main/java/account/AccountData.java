/*
 * Holds the values a registration asks for. Each setter assigns one field and returns this, so
 * calls can be chained. The contact is created with the object and handed out by reference, so
 * callers fill it in place.
 */
package account;

/**
 * The account a registration asks for: e-mail, login and password, and the contact.
 */
public final class AccountData {
    private String email, loginName, password;
    private final ContactData contact = new ContactData();

    public final AccountData setEmail(final String v) { this.email = v; return this; }
    public final AccountData setLoginName(final String v) { this.loginName = v; return this; }
    public final AccountData setPassword(final String v) { this.password = v; return this; }

    public final String getEmail() { return this.email; }
    public final String getLoginName() { return this.loginName; }
    public final String getPassword() { return this.password; }

    public final ContactData getContact() {
        return this.contact;
    }
}
