/*
 * Groups list actions and row layout ids as nested types; ActionModels and Actions have private
 * constructors and serve only as namespaces. A concrete Action passes its title and icon to the
 * constructor and supplies getPageClasses and perform. closesList may be overridden; by default
 * the list closes whether or not the action started. Config carries three ids: the row layout and
 * the title and icon views inside it.
 */
package actions;

import android.content.Context;

import de.zentedor.tools.ui.BaseDialog;

/**
 * Actions a list offers, and the layout its rows use.
 */
public final class ActionModels {
    private ActionModels() {}

    public static final class Actions {
        private Actions() {}

        /** An action with title and icon that starts a page. */
        public abstract static class Action {
            private final CharSequence title;
            private final int icon;

            protected Action(final CharSequence title, final int icon) {
                this.title = title;
                this.icon = icon;
            }

            public final CharSequence getTitle() {
                return this.title;
            }

            public final int getIcon() {
                return this.icon;
            }

            /** The classes of the pages this action starts. */
            public abstract Class<?>[] getPageClasses();

            /** Starts it. */
            public abstract void perform(BaseDialog dialog);

            /** True when the list closes after the action; started tells if it ran. */
            public boolean closesList(final Context context, final boolean started) {
                // Both arguments are ignored here, so a subclass that keeps the list open, for
                // example after a failed start, must override this.
                return true;
            }
        }
    }

    /** Row layout with its title and icon views. */
    public static final class Config {
        private final int layoutId;
        private final int titleId;
        private final int iconId;

        public Config(final int layoutId, final int titleId, final int iconId) {
            this.layoutId = layoutId;
            this.titleId = titleId;
            this.iconId = iconId;
        }

        public final int layoutId() {
            return this.layoutId;
        }

        public final int titleId() {
            return this.titleId;
        }

        public final int iconId() {
            return this.iconId;
        }
    }
}
