/*
 * Holds the fixed drawable ids the pages use for the expand indicator, actions and connection
 * states, plus the sort order for added actions. SessionAccess.forContext builds it once from an
 * integer resource, so every page shares one instance.
 */
package app.session;

import app.data.ActionConfig;

import theme.ListTheme;

import de.zentedor.rwc.connect.R;

/**
 * The icons the app's pages use for actions and connection states, and where added actions go.
 */
public final class Session implements ActionConfig, ListTheme {
    private final int sortOrder;

    /**
     * The constructor is package-private, so instances come only from this package, through
     * SessionAccess.forContext.
     */
    Session(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public final int getIndicator() {
        return R.drawable.ic_expanded;
    }

    public final int getOpenIcon() {
        return R.drawable.ic_action_open;
    }

    public final int getToggleIcon() {
        return R.drawable.ic_action_toggle;
    }

    public final int getDetailIcon() {
        return R.drawable.ic_action_detail;
    }

    /** 0 (no icon) while idle. */
    public final int getStatusIcon(final int statusCode) {
        // Status codes 1 and 2 have icons; every other code gives 0, which the caller must treat
        // as no icon.
        switch (statusCode) {
            case 1:
                return R.drawable.ic_status_wait;
            case 2:
                return R.drawable.ic_status_error;
            default:
                return 0;
        }
    }

    @Override
    public final int getSortOrder() {
        return this.sortOrder;
    }
}
