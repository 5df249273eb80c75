/*
 * Mutable holder for one contact person's name and contact details.
 */
package contact;

/** A contact person: name, phone, fax and e-mail. */
public final class ContactPerson {
    /**
     * All fields start null, and the setters store any value, null included, without checks.
     */
    private String name;
    private String phone;
    private String fax;
    private String email;

    public final String getName() { return this.name; }
    public final void setName(final String name) { this.name = name; }
    public final String getPhone() { return this.phone; }
    public final void setPhone(final String phone) { this.phone = phone; }
    public final String getFax() { return this.fax; }
    public final void setFax(final String fax) { this.fax = fax; }
    public final String getEmail() { return this.email; }
    public final void setEmail(final String email) { this.email = email; }
}
