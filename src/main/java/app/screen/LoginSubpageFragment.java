/*
 * Base for pages that carry a login form. Subclasses supply the layout, view, title and request
 * codes, and onCreateItem places the layout and binds the form. A login click stores the entered
 * credentials and launches a login request under the login request code. handleResult later reads
 * the answer, logs in with the stored password and remember flag, hides the form and, where login
 * is the page's purpose, closes with OK. Loaders sit in a static map keyed by class name and
 * number until onFinish removes that class's entries.
 */
package app.screen;

import android.app.Activity;
import android.os.Parcelable;

import app.info.AccountItem;
import app.request.RetryableRequest;

import app.util.Bundle2;

import b6.LoginState;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiLoginView;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import loading.Loader;

import results.ActivityResultData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A subpage with a login form: the login goes to the server, and a right answer logs in
 * (remembering the credentials when asked). The form shows while nobody is logged in.
 */
public abstract class LoginSubpageFragment extends UiReflectedSubpageActivityItem implements UiLoginView.OnLoginClickListener {
    /** Loaders kept across the recreation of a page, until it finishes. */
    private static final Map<String, Loader.Task<?, ?, ?, ?>> retained = new HashMap<>();

    private UiLoginView loginView = null;
    /**
     * Set only by onLoginClick and held until its answer reaches handleResult. A null user means
     * no login was started from this instance.
     */
    private String user = null, password = null;
    private boolean remember = false;

    protected abstract int getLoginRequestCode();

    protected abstract int getRegisterRequestCode();

    protected abstract int getTitleRes();

    /** True when logging in is the page's purpose: a login closes it with OK. */
    protected abstract boolean isLoginRequired();

    /** The page's layout, holding the login form. */
    protected abstract int getLoginRes();

    protected abstract UiLoginView getLoginView();

    /** 1 shows the page inside the subpage frame, any other kind as the whole screen. */
    protected abstract int getLayoutKind();

    /** A login page opens while nobody is logged in. */
    @Override
    protected final boolean isSettingsRequired() {
        return false;
    }

    @Override
    protected void onCreateItem(final Bundle2 savedInstanceState) {
        super.onCreateItem(savedInstanceState);
        if (getLayoutKind() == 1) setPageContent(getLoginRes()); else setContentLayout(getLoginRes());
        getActivity().setTitle(getTitleRes());
        // Runs after the layout is placed, so getLoginView can find the form among its views.
        onSubpageCreate(savedInstanceState);
    }

    /** Binds the login form; remembered credentials fill it. */
    protected void onSubpageCreate(final Bundle2 savedInstanceState) {
        this.loginView = getLoginView();
        final LoginState state = LoginState.of(this);
        if (this.loginView != null) {
            this.loginView.setOnLoginClickListener(this);
            // The final true ticks the remember box, because the credentials came from a
            // remembered login.
            if (state.hasRememberedLogin()) this.loginView.setCredentials(state.getAccount().getUser(), state.getPassword(), true);
        }
        ViewUtils.setVisible(this.loginView, !state.isLoggedIn(this));
    }

    /** The login goes to the server; its answer comes back as the result of the login request code. */
    @Override
    public final void onLoginClick(final UiLoginView login) {
        this.user = login.getUsername();
        this.password = login.getPassword();
        // All three values are kept because the server's answer arrives later, in handleResult.
        this.remember = login.isRememberChecked();
        new app.request.LoginRequest(this.user, this.password).buildDialog().launch(getActivity(), getLoginRequestCode());
    }

    /** The registration page logs in itself and answers OK. */
    @Override
    public final void onRegisterClick(final UiLoginView login) {
        app.scanner.RegistrationActivityItem.launch(getActivity(), getRegisterRequestCode(), de.zentedor.rwc.connect.R.string.registration_intro);
    }

    @Override
    protected final boolean onActivityResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        return handleResult(requestCode, resultCode, data);
    }

    /** An accepted login logs in as the account the server answers, whose folder the search takes (a registration has logged in itself); a refused one shows the server's message. */
    protected boolean handleResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        // Other request codes return false, so the caller can handle them itself.
        if (requestCode != getLoginRequestCode() && requestCode != getRegisterRequestCode()) return false;
        if (resultCode != Activity.RESULT_OK) {
            // On failure, the ItemDialog is taken from the result data when present and passed to
            // dismissFrom with the context.
            final ItemDialog error = RetryableRequest.extractResult(resultCode, data, Parcelable.class).first;
            if (error != null) error.dismissFrom(getContext());
        } else if (requestCode == getRegisterRequestCode() || this.user != null) {
            if (requestCode == getLoginRequestCode()) {
                // Only a login answer carries an account; a registration skips this step.
                final AccountItem account = RetryableRequest.extractResult(resultCode, data, AccountItem.class).second;
                // The user name comes from the server's account, while the password and remember
                // flag come from the form.
                LoginState.of(this).login(account.getUser(), this.password, this.remember);
                LoginState.of(this).getDefaults().set(account.getFolder());
            }
            ViewUtils.setVisible(this.loginView, false);
            // Pages that have another purpose stay open with the form hidden.
            if (isLoginRequired()) onConfirmed();
        }
        return true;
    }

    /** The caller gets OK and the page closes. */
    protected void onConfirmed() {
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    protected final void showHelp() {
        app.help.HelpDialog.show(getContext(), app.session.SessionAccess.of(this).loadContent().getHelpRes(), true);
    }

    /** Starts the loader and keeps it for the page's recreation. */
    protected final <T extends Loader.Task<?, ?, ?, ?>> T addLoader(final int key, final T loader) {
        // The key is the class name and the number, for example "app.screen.X#3". Every instance
        // of one class therefore shares the same entries, and a second loader under the same key
        // replaces the first in the map.
        retained.put(getClass().getName() + "#" + key, loader);
        loader.start();
        return loader;
    }

    protected final Loader.Task<?, ?, ?, ?> getRetained(final int key) {
        return retained.get(getClass().getName() + "#" + key);
    }

    @Override
    protected void onFinish() {
        // Removes every entry with this class's prefix, including entries that another instance of
        // the same class added.
        for (final Iterator<String> keys = retained.keySet().iterator(); keys.hasNext();) if (keys.next().startsWith(getClass().getName() + "#")) keys.remove();
    }
}
