package app.subpage2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.access.AccessCheck;
import app.core.Bundle2;
import app.core.Transaction;
import app.help.HelpPage;
import app.platform.ActivityResultData;
import app.res.Ids;
import app.res.Strings;
import app.res.ViewIds;
import app.scanner.QrScanActivityItem;
import app.screen.LoginSubpageFragment;
import app.screen.SearchSubpageActivityItem;
import app.screen.SubpageFragment;
import app.session.Session;
import app.task.ContextHolder;

import de.zentedor.syr.connect.ui.activity.reflected.UiReflectedSubpageActivityItem;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.syr.connect.ui.view.UiLoginView;
import de.zentedor.tools.ui.ActivityLauncher;
import de.zentedor.tools.ui.CsReflectedActivity;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

public final class SubpageActivity extends LoginSubpageFragment implements View.OnClickListener, UiInfoableButtonView.OnInfoClickListener {
    /**
     * Transaction that opens this page through the reflected subpage item.
     */
    private static final Transaction createItem(final Context context) {
        return UiReflectedSubpageActivityItem.createIntent(context, SubpageActivity.class);
    }

    public static final void startSubpage(final CsReflectedActivity<?> activity) {
        // When access is allowed, the page is started and the calling activity finishes. When it
        // is not, a toast is shown and the caller finishes through SubpageFragment.
        if (AccessCheck.isAllowed(activity)) {
            final Transaction intent = createItem(activity);
            UiReflectedSubpageActivityItem.setFlagExtra(intent);
            ActivityLauncher.start(activity, intent);
            activity.finish();
        } else {
            ViewUtils.showToast(activity, "Error: Access denied!", 1);
            SubpageFragment.finishWithItem(activity);
        }
    }

    public static final void openFromView(final ContextHolder view) {
        final Context context = view.getContext();
        final boolean allow = AccessCheck.isAllowed(view);
        // With an active session the search page opens, refreshing only if access is allowed.
        // Without a session this page opens only when access is allowed.
        if (Session.get(view).isActive(view)) {
            final SearchSubpageActivityItem.SearchArgs args = new SearchSubpageActivityItem.SearchArgs();
            if (allow) {
                args.withRefreshing();
            }
            args.start(context);
        } else if (allow) {
            ActivityLauncher.start(context, createItem(context));
        } else {
            ViewUtils.showToast(ViewUtils.findActivity(context), "Error: Access denied!", 1);
        }
    }

    private UiInfoableButtonView helpButton;
    private UiInfoableButtonView infoButton;

    @Override
    protected final int getPageKind() {
        return 2;
    }

    @Override
    protected final int getSecondaryKind() {
        return 3;
    }

    @Override
    protected final int getTitleId() {
        return Ids.subpageTitle;
    }

    @Override
    protected final boolean isScrollable() {
        return true;
    }

    @Override
    protected final boolean handleResult(final int requestCode, final int resultCode, final ActivityResultData data) {
        // Code 4 is the request code of the confirmation dialog shown in onClick. It is consumed
        // whatever the result, and onConfirmed runs only on RESULT_OK.
        switch (requestCode) {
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
        super.onSubpageCreate(savedInstanceState);

        helpButton = (UiInfoableButtonView) findView(ViewIds.helpButton);
        infoButton = (UiInfoableButtonView) findView(ViewIds.infoButton);

        // Both buttons share this click handler, but only helpButton gets an info listener.
        ViewUtils.setOnClickListener(this, helpButton, infoButton);
        UiInfoableButtonView.setOnInfoClickListener(this, helpButton);
    }

    @Override
    public final void onInfoClick(final View v) {
        // Only helpButton has this listener, so other views are ignored.
        if (v == helpButton) {
            HelpPage.show(getContext(), Ids.helpText, true);
        }
    }

    @Override
    public final void onClick(final View v) {
        if (v != null) {
            if (v == helpButton) {
                // The confirmation result comes back to handleResult under request code 4.
                new ItemDialog().setTitle(Ids.confirmTitle).setHeaderResId(Ids.confirmMessage).setPositiveButton(Ids.yes).setNegativeButton(Ids.no).show(dialogHost(), 4, DialogResult.drPositive);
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
        return (UiLoginView) findView(ViewIds.loginView);
    }

    @Override
    protected final int getLayoutKind() {
        return 1;
    }
}
