/*
 * Describes the main page: a Page with a constrained flag and a fixed, ordered list of
 * PageButtons. Each PageButton carries label and icon resource ids, an optional system feature
 * that gates whether it is available, an optional ButtonAction for a second image, and an abstract
 * perform that opens its page. The type parameter T names that page; it is unused here, and
 * MainpageSettings reads it from a subclass's generic superclass.
 */
package d5;

import android.content.Context;

import de.zentedor.tools.ui.BaseDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The main page: its page of buttons, each opening one of the app's pages.
 */
public class MainpageConfig {
    private final Page page;

    public MainpageConfig(final Page page) {
        this.page = page;
    }

    public final Page getPage() {
        return this.page;
    }

    public static final class Page {
        private final boolean constrained;
        private final List<PageButton<?>> buttons;

        public Page(final boolean constrained, final PageButton<?>... buttons) {
            this.constrained = constrained;
            // Arrays.asList wraps the varargs array, so the list keeps the given order and has a
            // fixed size: add or remove throws UnsupportedOperationException. No buttons gives an
            // empty list.
            this.buttons = Arrays.asList(buttons);
        }

        /** True when the buttons share the page's height. */
        public final boolean isConstrained() {
            return this.constrained;
        }

        public final List<PageButton<?>> getButtons() {
            return this.buttons;
        }

        /** A button: label, icon, the page it opens (T) and an optional action image. */
        public abstract static class PageButton<T> {
            private final int textRes;
            private final int iconRes;
            /**
             * Null means the button needs no system feature.
             */
            private final String feature;
            /**
             * Null means the button has no action image.
             */
            private final ButtonAction action;

            protected PageButton(final int textRes, final int iconRes, final String feature, final ButtonAction action) {
                this.textRes = textRes;
                this.iconRes = iconRes;
                this.feature = feature;
                this.action = action;
            }

            public final int getTextRes() {
                return this.textRes;
            }

            public final int getIconRes() {
                return this.iconRes;
            }

            /** Available when the device has the feature the page needs. */
            public final boolean isAvailable(final Context context) {
                // A null feature returns true without asking the PackageManager; otherwise
                // hasSystemFeature decides, so FEATURE_WIFI gives false on a device without Wi-Fi.
                return this.feature == null || context.getPackageManager().hasSystemFeature(this.feature);
            }

            public final ButtonAction getAction() {
                return this.action;
            }

            public abstract void perform(BaseDialog dialog);

            /** What the small image beside a button does. */
            public abstract static class ButtonAction {
                private final int iconRes;

                protected ButtonAction(final int iconRes) {
                    this.iconRes = iconRes;
                }

                public final int getIconRes() {
                    return this.iconRes;
                }

                public abstract void perform(BaseDialog dialog);
            }
        }
    }
}
