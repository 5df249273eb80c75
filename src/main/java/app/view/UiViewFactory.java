/*
 * Holds a subpage's help text resource id. The nested Views gives the login layout and finds the
 * button, footer and login views inside an inflated container.
 */
package app.view;

import android.view.View;

import de.zentedor.rwc.connect.R;
import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.syr.connect.ui.view.UiLoginView;

/**
 * The subpage's loaded content: its help text, 0 when it has none.
 */
public final class UiViewFactory {
    private final int helpRes;

    public UiViewFactory(final int helpRes) {
        this.helpRes = helpRes;
    }

    public final boolean hasHelp() {
        // Zero stands for no help, because valid resource ids are never 0.
        return this.helpRes != 0;
    }

    public final int getHelpRes() {
        return this.helpRes;
    }

    /** The subpage's layout and the lookups of its views. */
    public static final class Views {
        public final int getLoginRes() {
            return R.layout.login_subpage;
        }

        public final UiInfoableButtonView getPrimaryButton(final View container) {
            // findViewById returns null when the container lacks that id. Its result is cast to
            // the declared view type, so a view of a different class fails with
            // ClassCastException.
            return container.findViewById(R.id.subpage_primary);
        }

        public final UiInfoableButtonView getHelpButton(final View container) {
            return container.findViewById(R.id.subpage_help);
        }

        public final View getFooterView(final View container) {
            return container.findViewById(R.id.subpage_footer);
        }

        public final UiLoginView getLoginView(final View container) {
            return container.findViewById(R.id.subpage_login);
        }
    }
}
