/*
 * Immutable holder for a registration reply, set once in the constructor; only the e-mail has a
 * getter.
 */
package response;

/**
 * The server's answer to a registration: the new account's login and e-mail.
 */
public final class RegistrationResponse {
    private final String login;
    private final String email;

    public RegistrationResponse(final String login, final String email) {
        this.login = login;
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }
}
