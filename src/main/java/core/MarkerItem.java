/*
 * Describes one list row: a generic value, a title, a snippet and a picture, which is either a
 * resource id or a URI read through the ContentResolver, plus a MarkerStyle built on first use.
 */
package core;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * A list row with a value: title, snippet and a picture from a resource or from the icon's URI.
 */
public class MarkerItem<T> {
    private T value = null;
    private String title = null;
    private String snippet = null;
    private Uri icon = null;
    private int imageResId = 0;
    private boolean rawImage = false;
    private boolean specialImage = false;
    private MarkerStyle style = null;

    public final T getValue() {
        return this.value;
    }

    public final void setValue(final T value) {
        this.value = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getSnippet() {
        return this.snippet;
    }

    public final void setIcon(final Uri icon) {
        this.icon = icon;
    }

    public final int getImageResId() {
        return this.imageResId;
    }

    public final boolean isRawImage() {
        return this.rawImage;
    }

    public final boolean showSpecialImage() {
        return this.specialImage;
    }

    /** The icon's content, or null when there is none or it cannot be read. */
    public final InputStream openImage(final Context context) {
        // The caller owns the returned stream and must close it.
        if (this.icon == null) return null;
        try {
            return context.getContentResolver().openInputStream(this.icon);
        } catch (final java.io.IOException | SecurityException e) {
            return null;
        }
    }

    /** The row's look, made once for the context's density. */
    public final MarkerStyle getStyle(final Context context) {
        // Built on the first call with that call's context and reused afterwards, even when a
        // later call passes another context; the check is not synchronized.
        if (this.style == null) this.style = new MarkerStyle(context);
        return this.style;
    }
}
