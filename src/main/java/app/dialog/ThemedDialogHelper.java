/*
 * Opens web links in a custom tab styled by the current theme. showIfValid skips links without
 * text and passes the rest to one lazily created shared instance, whose configure step resolves
 * the theme color attribute and applies it to both toolbars while showing the page title and
 * letting the URL bar hide on scroll.
 */
package app.dialog;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsIntent;

import de.zentedor.tools.ui.ViewUtils;

import util.StringUtils;

import res.Attrs;

import web.Links;

public final class ThemedDialogHelper extends Links.Opener
{


    private ThemedDialogHelper()
    {
    }


    private static ThemedDialogHelper instance;


    public static final ThemedDialogHelper getInstance()
    {
        ThemedDialogHelper innerInstance;


        // Created on the first call and reused by every later call.
        if ((innerInstance = instance) == null)
        {
            innerInstance = (instance = new ThemedDialogHelper());
        }

        return innerInstance;
    }


    public static final void showIfValid(final Context context, final String link)
    {
        // Links that StringUtils.hasText rejects open nothing, so callers may pass null or blank
        // links.
        if (StringUtils.hasText(link))
        {
            ThemedDialogHelper.getInstance().open(context, link);
        }
    }


    @Override
    public final void configure(final Context context, final CustomTabsIntent.Builder builder)
    {
        final int color;

        color = ViewUtils.resolveValue(context, Attrs.themeColor);

        builder.setShowTitle(true) //
                .enableUrlBarHiding() //
                .setToolbarColor(color) //
                .setSecondaryToolbarColor(color);
    }


}
