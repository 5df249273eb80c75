/*
 * Collects a registration in two parts: account values kept private behind chained setters and
 * plain getters, and a Details object that holds the person or company in public fields. Every
 * setter assigns one value and returns its own object, so a form can chain calls. details() always
 * returns the same instance, so values set on it stay with this registration.
 */
package account;

/**
 * A user registration as the form fills it: account values and the user's details.
 */
public final class UserRegistration {
    private String email, loginName, password;
    /**
     * Created once with the registration and never replaced, so details() never returns null.
     */
    private final Details details = new Details();

    public final UserRegistration setEmail(final String email) {
        this.email = email;
        return this;
    }

    public final UserRegistration setLoginName(final String loginName) {
        this.loginName = loginName;
        return this;
    }

    public final UserRegistration setPassword(final String password) {
        this.password = password;
        return this;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getLoginName() {
        return this.loginName;
    }

    public final String getPassword() {
        return this.password;
    }

    public final Details details() {
        return this.details;
    }

    /** The person or company behind the account. */
    public static final class Details {
        /**
         * All start null and personEntity starts false. Setters and direct field writes reach the
         * same fields, so readers see values set either way.
         */
        public String commonName, group, city, date, firstName, initials, jobDescription, telephoneNumber, languageId, culture;
        public boolean personEntity;

        public final Details setCommonName(final String v) { this.commonName = v; return this; }

        public final Details setPersonEntity(final boolean v) { this.personEntity = v; return this; }

        public final Details setGroup(final String v) { this.group = v; return this; }

        public final Details setCity(final String v) { this.city = v; return this; }

        public final Details setDate(final String v) { this.date = v; return this; }

        public final Details setFirstName(final String v) { this.firstName = v; return this; }

        public final Details setInitials(final String v) { this.initials = v; return this; }

        public final Details setJobDescription(final String v) { this.jobDescription = v; return this; }

        public final Details setTelephoneNumber(final String v) { this.telephoneNumber = v; return this; }

        public final Details setLanguageId(final String v) { this.languageId = v; return this; }

        public final Details setCulture(final String v) { this.culture = v; return this; }
    }
}
