/*
 * Matches the trimmed text against Android's EMAIL_ADDRESS pattern, so surrounding blanks do not
 * make an address invalid.
 */
package validation;

import android.util.Patterns;

/**
 * E-mail address checks.
 */
public final class MailCheck {
    private MailCheck() {}

    /** True for a well-formed address; null and blanks are not. */
    public static final boolean isValid(final CharSequence address) {
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address.toString().trim()).matches();
    }
}
