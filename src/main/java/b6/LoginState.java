/*
 * Keeps one LoginState per application context. The user, password, remember flag, folder and
 * filter sit in the private "login" preferences, while the logged-in flag lives only in memory.
 * login and logout write the preferences and switch the flag. Account.restore turns the flag on
 * again from remembered credentials, and Account and Defaults read the outer preferences.
 */
package b6;

import android.content.Context;
import android.content.SharedPreferences;

import de.zentedor.rwc.connect.R;

import q7.ValueSource;

/**
 * Who is logged in. The credentials are kept in the app's preferences; the login itself lasts
 * while the app runs, or across restarts when remember is on.
 */
public final class LoginState {
    private static final String PREFS = "login";
    /**
     * Read and replaced only inside the synchronized of.
     */
    private static LoginState instance = null;

    private final Context context;
    private final SharedPreferences prefs;
    private final Account account = new Account();
    private boolean loggedIn = false;

    /** The logged-in account. */
    public final class Account {
        /** The user name, empty when none. */
        public final String getUser() {
            return prefs.getString("user", "");
        }

        /** Restores the login from remembered credentials. */
        public final void restore(final Context context) {
            if (hasRememberedLogin()) loggedIn = true;
        }
    }

    private LoginState(final Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The state of the application the context belongs to. */
    public static final synchronized LoginState of(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance, and the new one starts logged
        // out.
        if (instance == null || instance.context != app) instance = new LoginState(app);
        return instance;
    }

    public static final LoginState of(final ValueSource source) {
        return of(source.getContext());
    }

    /** True while logged in. */
    public final boolean isLoggedIn(final Object owner) {
        // Reads only the in-memory flag, which is true only after login or a successful restore.
        return this.loggedIn;
    }

    /** True when credentials are remembered. */
    public final boolean hasRememberedLogin() {
        // Both are needed: a remember flag without a stored password does not count.
        return this.prefs.getBoolean("remember", false) && this.prefs.contains("password");
    }

    public final Account getAccount() {
        return this.account;
    }

    /** Logs in as the user; remember keeps the credentials for the next start. A previous account's folder goes. */
    public final void login(final String user, final String password, final boolean remember) {
        // The user name is saved even without remember. Removing the folder makes
        // Defaults.getFolder return null until set is called again.
        final SharedPreferences.Editor editor = this.prefs.edit().putString("user", user).putBoolean("remember", remember).remove("folder");
        // The password is stored only when remember is on; otherwise any earlier one is removed.
        if (remember) editor.putString("password", password); else editor.remove("password");
        // apply writes in the background, while the in-memory flag is set at once.
        editor.apply();
        this.loggedIn = true;
    }

    /** Logs out and forgets the password. */
    public final void logout(final Context context) {
        this.loggedIn = false;
        // The user name stays stored, so getUser still returns it after logout.
        this.prefs.edit().remove("password").putBoolean("remember", false).apply();
    }

    /** The question asked before logging out. */
    public final String getLogoutQuestion() {
        // The user name comes from the preferences and is empty when none is stored.
        return this.context.getString(R.string.logout_message, this.account.getUser());
    }

    /** The remembered password, empty when none. */
    public final String getPassword() {
        return this.prefs.getString("password", "");
    }

    /** The account's default folder and filter of its category search. */
    public final Defaults getDefaults() {
        return new Defaults();
    }

    public final class Defaults {
        public final String getFolder() {
            return prefs.getString("folder", null);
        }

        /** The saved filter, else the app's default one. */
        public final String getFilter(final Context context) {
            return prefs.getString("filter", context.getString(R.string.default_filter));
        }

        public final void set(final String folder) {
            prefs.edit().putString("folder", folder).apply();
        }
    }
}
