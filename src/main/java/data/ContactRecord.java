/*
 * Mutable holder for one contact's name, postal address (street, house number, suffix, zip code,
 * city) and phone, fax and email, all kept as strings behind plain getters and setters.
 */
package data;

/** A full contact record: name, address and ways to reach it. */
public final class ContactRecord {
    private String name;
    private String street;
    /**
     * A string, so a house number such as "12a" is kept exactly as given.
     */
    private String houseNumber;
    private String phone;
    private String fax;
    private String email;
    private String addressSuffix;
    /**
     * A string, so leading zeros as in "01234" are kept.
     */
    private String zipCode;
    private String city;

    public final String getName() { return this.name; }
    public final void setName(final String name) { this.name = name; }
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
    public final String getZipCode() { return this.zipCode; }
    public final void setZipCode(final String zipCode) { this.zipCode = zipCode; }
    public final String getCity() { return this.city; }
    public final void setCity(final String city) { this.city = city; }
}
