/*
 * Supplies the main page's configuration: a Page of three fixed buttons (start, projects, code),
 * plus layout, margin, login, menu-icon and theme answers read from boolean, integer and string
 * resources through the context given at construction. Each button ties its label and icon
 * resources to a page type through its generic argument, which MainpageSettings reads back by
 * reflection, and to a perform that opens that page. The button customizer is picked by class
 * name, from a private preference that overrides the resource default, and is created
 * reflectively.
 */
package d5;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.ViewGroup;

import app.screen.PipeTreePage;
import app.screen.StartSubpageActivityItem;
import app.screen.SubpageFragment;
import app.screen.ValueEditItem;
import app.settings.style.BackgroundValue;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.datatype.UiMainpageButtonCustomizer;
import de.zentedor.tools.ui.BaseDialog;

/**
 * How the app starts: the main page's stubs, margin, menu icon, login area, theme, customizer and
 * buttons, read from the app's resources.
 */
public final class LaunchConfig extends MainpageConfig {
    /** The preference (file and key) that overrides the resource mainpage_customizer. */
    public static final String CUSTOMIZER = "mainpage_customizer";

    private final Context context;
    private final Resources resources;

    /** The login area of the info bar. */
    public static final class Login {
        /** Its background. */
        public final BackgroundValue getBackground() {
            // The background comes from a drawable resource through BackgroundValue.ofResource.
            return BackgroundValue.ofResource(R.drawable.login_area);
        }

        /** Its width. */
        public final int getWidth() {
            // The area fills its parent's width and is only as tall as its content.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        /** Its height. */
        public final int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        /** Its hint text. */
        public final int getHintRes() {
            return R.string.login_hint;
        }
    }

    private static final class StartButton extends Page.PageButton<StartSubpageActivityItem> {
        StartButton() {
            // A null feature makes isAvailable true on every device, and a null action means no
            // action image.
            super(R.string.mainpage_start, R.drawable.ic_start, null, null);
        }

        @Override
        public final void perform(final BaseDialog dialog) {
            StartSubpageActivityItem.launch(dialog);
        }
    }

    /** The subpage of projects and the login; its action image opens the pipe tree. */
    private static final class ProjectsButton extends Page.PageButton<SubpageFragment> {
        ProjectsButton() {
            // TreeAction gives this button a second tappable image beside its label.
            super(R.string.mainpage_projects, R.drawable.ic_projects, null, new TreeAction());
        }

        @Override
        public final void perform(final BaseDialog dialog) {
            SubpageFragment.openItemOrPrompt(dialog);
        }
    }

    /** Opens the pipe tree of the server's default installation. */
    private static final class TreeAction extends Page.PageButton.ButtonAction {
        TreeAction() {
            super(R.drawable.ic_pipe_tree);
        }

        @Override
        public final void perform(final BaseDialog dialog) {
            PipeTreePage.start(dialog, null);
        }
    }

    /** The code entry; it joins a device over Wi-Fi. */
    private static final class CodeButton extends Page.PageButton<ValueEditItem> {
        CodeButton() {
            // On a device without Wi-Fi, isAvailable is false, so MainpageSettings leaves this
            // page out of the menu targets.
            super(R.string.mainpage_code, R.drawable.ic_code, PackageManager.FEATURE_WIFI, null);
        }

        @Override
        public final void perform(final BaseDialog dialog) {
            SubpageFragment.openPicker(dialog, 4);
        }
    }

    public LaunchConfig(final Context context) {
        // The buttons' order here is the order getButtons returns, and so the order of the menu
        // targets after Home; the boolean resource decides whether the buttons share the page's
        // height.
        super(new Page(context.getResources().getBoolean(R.bool.mainpage_constrained), new StartButton(), new ProjectsButton(), new CodeButton()));
        this.context = context;
        this.resources = context.getResources();
    }

    /** Layout of the top stub. */
    public final int getTopLayout() {
        return R.layout.mainpage_top;
    }

    /** The customizer the setting names: the preference mainpage_customizer, else the resource. */
    public final UiMainpageButtonCustomizer createCustomizer() {
        // The preference file and its key share the name "mainpage_customizer"; when the
        // preference is unset, the resource string is used as the class name.
        final String name = this.context.getSharedPreferences(CUSTOMIZER, Context.MODE_PRIVATE).getString(CUSTOMIZER, this.resources.getString(R.string.mainpage_customizer));
        try {
            // The named class needs an accessible no-argument constructor; a class that does not
            // implement UiMainpageButtonCustomizer throws ClassCastException here, which is not
            // caught.
            return (UiMainpageButtonCustomizer) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            // A missing class or constructor, or a failed construction, becomes an unchecked
            // IllegalStateException carrying the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Layout of the bottom stub. */
    public final int getBottomLayout() {
        return R.layout.mainpage_bottom;
    }

    /** Bottom margin of the content in dp. */
    public final int getBottomMargin() {
        // Read from the integer resource on every call, not cached.
        return this.resources.getInteger(R.integer.mainpage_bottom_margin);
    }

    public final Login getLogin() {
        // Each call builds a new Login when the area is enabled; null means no login area, so
        // callers must check.
        return this.resources.getBoolean(R.bool.mainpage_login) ? new Login() : null;
    }

    /** The menu icon; 0 for none. */
    public final int getMenuIcon() {
        // 0 signals that no menu icon is shown.
        return this.resources.getBoolean(R.bool.mainpage_menu) ? R.drawable.ic_menu : 0;
    }

    /** True for the compact theme. */
    public final boolean isCompact() {
        return this.resources.getBoolean(R.bool.compact_mainpage);
    }
}
