/*
 * Computes a view's margins as a dimension resource plus the last system window insets recorded
 * for it, and can shade the top and bottom inset bands. fromAttributes builds a helper only when
 * the view's attributes enable it. fitSystemWindows or registerInsets store the insets that
 * getMargins and draw read later. In edit mode the stored insets are left out of the margins.
 */
package insets;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Keeps a view's content out of the system window insets: its margins are a resource's size
 * plus the insets registered for the view.
 */
public final class InsetsHelper {
    /** What the owner's fitSystemWindows returns. */
    public enum FitResult {
        fswReturnSuperOfOwner,
        fswReturnFalseAndCallSuperOfOwner
    }

    private int resId = 0;
    private boolean editMode = false;
    private Rect registered = null;

    /** The helper when the insets attribute is on, with the margin resource of insetsRes. */
    public static final InsetsHelper fromAttributes(final View view, final TypedArray attrs, final int insets, final int insetsRes) {
        // When the insets flag is absent, it defaults to whether the resource attribute exists, so
        // naming a resource alone turns the helper on. An explicit false returns null.
        if (!attrs.getBoolean(insets, attrs.hasValue(insetsRes))) return null;
        final InsetsHelper helper = new InsetsHelper();
        helper.init(attrs.getResourceId(insetsRes, 0), view.isInEditMode());
        return helper;
    }

    public final void init(final int resId, final boolean editMode) {
        this.resId = resId;
        this.editMode = editMode;
    }

    public final void setResource(final int resId) {
        this.resId = resId;
    }

    public final void getMargins(final Rect margins, final View view) {
        // A resId of 0 means no base margin. For example, a 16px resource and a stored top inset
        // of 24 give left 16, top 40, right 16, bottom 16.
        final int base = this.resId == 0 ? 0 : view.getResources().getDimensionPixelSize(this.resId);
        margins.set(base, base, base, base);
        if (this.registered != null && !this.editMode) {
            margins.left += this.registered.left;
            margins.top += this.registered.top;
            margins.right += this.registered.right;
            margins.bottom += this.registered.bottom;
        }
    }

    public final Rect getRegisteredInsets() {
        return this.registered;
    }

    public final void registerInsets(final View view, final Rect insets) {
        // A copy is stored, so later changes to the caller's Rect leave it alone; null clears the
        // stored insets.
        this.registered = insets == null ? null : new Rect(insets);
    }

    /** Takes the window's insets into the margins; the owner still applies its padding. */
    public final FitResult fitSystemWindows(final Rect margins, final Rect insets) {
        final Rect old = this.registered == null ? new Rect() : this.registered;
        // Only the change since the last insets is added, so repeated calls do not stack. For
        // example, a top margin of 40 with an old top of 24 and a new top of 30 becomes 46.
        margins.set(margins.left + insets.left - old.left, margins.top + insets.top - old.top,
                margins.right + insets.right - old.right, margins.bottom + insets.bottom - old.bottom);
        this.registered = new Rect(insets);
        return FitResult.fswReturnFalseAndCallSuperOfOwner;
    }

    /** Shades the inset areas while the owner shows its progress. */
    public static final void draw(final InsetsHelper helper, final Canvas canvas, final View view, final Paint paint) {
        if (helper == null || helper.registered == null || paint == null) return;
        final Rect r = helper.registered;
        canvas.drawRect(0, 0, view.getWidth(), r.top, paint);
        canvas.drawRect(0, view.getHeight() - r.bottom, view.getWidth(), view.getHeight(), paint);
    }

    /** Has the system hand the window insets to the owner. */
    public final void attach(final View view) {
        view.setFitsSystemWindows(true);
    }
}
