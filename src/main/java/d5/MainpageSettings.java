/*
 * Turns a MainpageConfig into the main menu: getTargets gives a list of Actions that starts with
 * Home, followed by one Navigation.Page for each button available on the device, in the page's
 * button order. Each Action reports the page classes it leads to and navigates in perform; Direct
 * logs out and then starts the main activity. The other getters return fixed resource ids for the
 * menu's layout, row views, back icon and background.
 */
package d5;

import android.content.Context;

import actions.ActionModels;
import actions.ActionModels.Actions.Action;

import app.settings.style.BackgroundValue;

import b6.LoginState;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu: its layout, look and navigation targets, the app's top-level pages.
 */
public final class MainpageSettings {
    private final MainpageConfig config;

    public MainpageSettings(final MainpageConfig config) {
        this.config = config;
    }

    public static final class Navigation {
        /** Back to the main page after logging out. */
        public static final class Direct extends Action {
            public Direct() {
                // No title and icon id 0, so Direct has neither label nor icon.
                super(null, 0);
            }

            @Override
            public final Class<?>[] getPageClasses() {
                // Null rather than an empty array, so callers get no page class for this action.
                return null;
            }

            @Override
            public final void perform(final BaseDialog dialog) {
                LoginState.of(dialog).logout(dialog);
                MainActivity.start(dialog, true);
            }
        }

        private static final class Home extends Action {
            Home(final Context context) {
                super(context.getString(R.string.menu_home), R.drawable.ic_home);
            }

            @Override
            public final Class<?>[] getPageClasses() {
                // Home leads to MainActivity alone.
                return new Class<?>[] { MainActivity.class };
            }

            @Override
            public final void perform(final BaseDialog dialog) {
                MainActivity.start(dialog, true);
            }
        }

        private static final class Page extends Action {
            private final MainpageConfig.Page.PageButton<?> button;

            Page(final Context context, final MainpageConfig.Page.PageButton<?> button) {
                // The label text is resolved with the given context once, at construction, from
                // the button's string resource.
                super(context.getString(button.getTextRes()), button.getIconRes());
                this.button = button;
            }

            /** The page the button opens. */
            @Override
            public final Class<?>[] getPageClasses() {
                // For StartButton, the generic superclass is PageButton<StartSubpageActivityItem>,
                // so the first type argument yields StartSubpageActivityItem.class. This works
                // only when the button's class directly extends PageButton with a concrete class
                // argument; otherwise the casts throw ClassCastException.
                final java.lang.reflect.Type type = this.button.getClass().getGenericSuperclass();
                return new Class<?>[] { (Class<?>) ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0] };
            }

            @Override
            public final void perform(final BaseDialog dialog) {
                this.button.perform(dialog);
            }
        }
    }

    /** The targets: the main page, then the pages of its available buttons. */
    public final List<Action> getTargets(final Context context) {
        final List<Action> targets = new ArrayList<>();
        targets.add(new Navigation.Home(context));
        for (final MainpageConfig.Page.PageButton<?> button : this.config.getPage().getButtons()) {
            // Buttons the device cannot serve are skipped, such as the code button without Wi-Fi,
            // so the list may hold only Home.
            if (button.isAvailable(context)) targets.add(new Navigation.Page(context, button));
        }
        return targets;
    }

    /** Back icon. */
    public final int getBackIcon() {
        return R.drawable.ic_back;
    }

    public final BackgroundValue getBackground() {
        return BackgroundValue.ofResource(R.color.menu_background);
    }

    /** The row layout and its views. */
    public final ActionModels.Config getRowConfig() {
        return new ActionModels.Config(R.layout.menu_item, R.id.menu_item_title, R.id.menu_item_icon);
    }

    /** The menu's layout. */
    public final int getLayout() {
        return R.layout.mainpage_menu;
    }
}
