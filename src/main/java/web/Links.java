/*
 * Opens a link in a Custom Tab. Open makes a builder and lets the subclass configure it, then
 * builds the intent and launches the parsed link.
 */
package web;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens links in a browser tab.
 */
public final class Links {
    private Links() {}

    /** Opens a link in a tab that the subclass configures. */
    public abstract static class Opener {
        /**
         * Runs before build, so settings made here apply to the launched tab.
         */
        protected abstract void configure(Context context, CustomTabsIntent.Builder builder);

        public final void open(final Context context, final String link) {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            configure(context, builder);
            builder.build().launchUrl(context, Uri.parse(link));
        }
    }
}
