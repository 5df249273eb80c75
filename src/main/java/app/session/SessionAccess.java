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

    private static Session session = null;

    /** The app's session, made on first use. */
    public static final synchronized Session getSession(final Context context) {
        if (session == null) session = new Session(context.getResources().getInteger(de.zentedor.rwc.connect.R.integer.added_actions_order));
        return session;
    }

    public static final SessionAccess of(final Context context) {
        return new SessionAccess(context);
    }

    public final res.Layouts.LoginLayout loginLayout() {
        return new res.Layouts.LoginLayout();
    }

    /** The login subpage's views. */
    public final app.view.UiViewFactory.Views getViews() {
        return new app.view.UiViewFactory.Views();
    }

    /** The login subpage's content: its help when the app's text has one. */
    public final app.view.UiViewFactory loadContent() {
        final int helpRes = de.zentedor.rwc.connect.R.string.subpage_help;
        return new app.view.UiViewFactory(this.context.getString(helpRes).trim().isEmpty() ? 0 : helpRes);
    }

    public final app.style.ScreenStyles.ValueEditor valueEditor() {
        return new app.style.ScreenStyles.ValueEditor();
    }

    /** The display settings. */
    public static final settings.Settings getSettings(final Context context) {
        return new settings.Settings(context);
    }

    public static final settings.Settings getSettings(final q7.ValueSource source) {
        return getSettings(source.getContext());
    }
}
