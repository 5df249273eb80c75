package app.session;

import android.content.Context;
import android.view.View;

import config.ConfigFragments;

import d5.LaunchConfig;
import d5.MainpageSettings;

/**
 * The app's configuration: its launch configuration, its menu and its session settings.
 */
public final class SessionAccess {
    private final Context context;

    private SessionAccess(final Context context) {
        this.context = context;
    }

    public static final LaunchConfig k(final Context context) {
        return new LaunchConfig(context);
    }

    public static final MainpageSettings m(final Context context) {
        return new MainpageSettings(k(context));
    }

    /** The subpage header's configuration. */
    public static final ConfigFragments getHeaderConfig(final View view) {
        return new ConfigFragments(view.getContext());
    }

    public static final SessionAccess o(final q7.ValueSource source) {
        return new SessionAccess(source.getContext());
    }

    /** True when subpages use the compact theme. */
    public final boolean j() {
        return this.context.getResources().getBoolean(de.zentedor.rwc.connect.R.bool.compact_subpages);
    }

    /** The display settings. */
    public static final settings.Settings getSettings(final Context context) {
        return new settings.Settings(context);
    }

    public static final settings.Settings getSettings(final q7.ValueSource source) {
        return getSettings(source.getContext());
    }
}
