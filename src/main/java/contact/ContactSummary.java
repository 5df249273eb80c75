/*
 * Mutable holder for street address parts and contact channels, exposed through plain getters and
 * setters.
 */
package contact;

/** A contact's address and ways to reach it, without name, zip code and city. */
public final class ContactSummary {
    /**
     * Every field starts null, and no setter checks or trims its value, so callers must handle
     * missing parts when they format an address.
     */
    private String street;
    /**
     * Held as text, so a number with a letter, such as 12a, fits.
     */
    private String houseNumber;
    private String phone;
    private String fax;
    private String email;
    private String addressSuffix;

    public final String getStreet() { return this.street; }
    public final void setStreet(final String street) { this.street = street; }
    public final String getHouseNumber() { return this.houseNumber; }
    public final void setHouseNumber(final String houseNumber) { this.houseNumber = houseNumber; }
    public final String getPhone() { return this.phone; }
    public final void setPhone(final String phone) { this.phone = phone; }
    public final String getFax() { return this.fax; }
    public final void setFax(final String fax) { this.fax = fax; }
    public final String getEmail() { return this.email; }
    public final void setEmail(final String email) { this.email = email; }
    public final String getAddressSuffix() { return this.addressSuffix; }
    public final void setAddressSuffix(final String addressSuffix) { this.addressSuffix = addressSuffix; }
}
