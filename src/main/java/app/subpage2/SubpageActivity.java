/*
 * A login-required subpage with a help button and an info button, plus static entry points that
 * decide where navigation goes. The entry points use an access check and the login state to open
 * this page or the search screen, or to show an access-denied toast. Clicking help asks for
 * confirmation under request code 4, and handleResult calls onConfirmed when that dialog returns
 * RESULT_OK. The help button's info action shows help text, and the info button launches QR
 * scanning in a mode set by true.
 */
package app.subpage2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.access.AccessCheck;
import app.help.HelpDialog;
import app.util.Bundle2;
import b6.LoginState;
import core.Transaction;
import res.Ids;
import res.Strings;
import res.ViewIds;
import results.ActivityResultData;
import app.scanner.QrScanActivityItem;
import app.screen.LoginSubpageFragment;
import app.screen.SearchSubpageActivityItem;
import app.screen.SubpageFragment;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.syr.connect.ui.view.UiLoginView;
import de.zentedor.tools.ui.Activities;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

public final class SubpageActivity extends LoginSubpageFragment implements View.OnClickListener, UiInfoableButtonView.OnInfoClickListener {
    private static final Transaction createItem(final Context context) {
        return UiReflectedSubpageActivityItem.createIntent(context, SubpageActivity.class);
    }

    /**
     * On access, starts this page with the flag extra and finishes the calling dialog; otherwise
     * shows a toast and ends the dialog through finishWithItem.
     */
    public static final void startSubpage(final BaseDialog activity) {
        if (AccessCheck.isAllowed(activity)) {
            final Transaction intent = createItem(activity);
            UiReflectedSubpageActivityItem.setFlagExtra(intent);
            Activities.start(activity, intent);
            activity.finish();
        } else {
            ViewUtils.showToast(activity, "Error: Access denied!", Toast.LENGTH_LONG);
            SubpageFragment.finishWithItem(activity);
        }
    }

    public static final void openFromView(final Context context) {
        // The access check runs before the login branch because both branches use it.
        final boolean allow = AccessCheck.isAllowed(context);
        if (LoginState.of(context).isLoggedIn(context)) {
            final SearchSubpageActivityItem.SearchArgs args = new SearchSubpageActivityItem.SearchArgs();
            // Logged-in users always go to search; the refreshing mark is added only when access
            // is allowed.
            if (allow) {
                args.markRefreshing();
            }
            args.start(context);
        } else if (allow) {
            // Logged-out users with access open this page, where the login view handles sign-in.
            Activities.start(context, createItem(context));
        } else {
            ViewUtils.showToast(ViewUtils.getActivity(context), "Error: Access denied!", Toast.LENGTH_LONG);
        }
    }

    private UiInfoableButtonView helpButton;
    private UiInfoableButtonView infoButton;

    /**
     * Codes 2 and 3 must stay distinct from 4, which handleResult claims for the confirmation
     * dialog.
     */
    @Override
    protected final int getLoginRequestCode() {
        return 2;
    }

    @Override
    protected final int getRegisterRequestCode() {
        return 3;
    }

    @Override
    protected final int getTitleRes() {
        return Ids.subpageTitle;
    }

    @Override
    protected final boolean isLoginRequired() {
        return true;
    }

    @Override
    protected final boolean handleResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        switch (requestCode) {
            // Matches the request code passed to showWithOptions in onClick; the result is
            // consumed even when the dialog is cancelled, but onConfirmed runs only on RESULT_OK.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    onConfirmed();
                }
                return true;
            default:
                return super.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void onSubpageCreate(final Bundle2 savedInstanceState) {
        // The superclass runs first, and the button views are looked up only after it.
        super.onSubpageCreate(savedInstanceState);

        helpButton = findView(ViewIds.helpButton);
        infoButton = findView(ViewIds.infoButton);

        ViewUtils.setClickListeners(this, helpButton, infoButton);
        // Only the help button gets an info listener, so onInfoClick ignores every other view.
        UiInfoableButtonView.bindInfoListener(this, helpButton);
    }

    @Override
    public final void onInfoClick(final View v) {
        if (v == helpButton) {
            HelpDialog.show(getContext(), Ids.helpText, true);
        }
    }

    @Override
    public final void onClick(final View v) {
        if (v != null) {
            if (v == helpButton) {
                // Request code 4 routes the answer back through handleResult.
                new ItemDialog().setTitle(Ids.confirmTitle).setHeaderResId(Ids.confirmMessage).setPositiveButton(Ids.yes).setNegativeButton(Ids.no).showWithOptions(getActivity(), 4, DialogResult.drPositive);
            } else if (v == infoButton) {
                QrScanActivityItem.launchMode(getContext(), true);
            }
        }
    }

    @Override
    protected final int getLoginRes() {
        return Strings.loginPrompt;
    }

    @Override
    protected final UiLoginView getLoginView() {
        return findView(ViewIds.loginView);
    }

    @Override
    protected final int getLayoutKind() {
        return 1;
    }
}
