/*
 * Swaps an ImageView's picture with a short fade.
 */
package app.widget;

import android.widget.ImageView;

/**
 * Animated changes of views.
 */
public final class ViewAnimations {
    private static final long FADE_MS = 200L;

    private ViewAnimations() {}

    /** Fades the old picture out and the new one in; immediate skips the fade. */
    public static final void setImageWithFade(final ImageView view, final int resId, final boolean immediate) {
        if (view == null) return;
        // With no current picture there is nothing to fade out, so the new one is set at once.
        if (immediate || view.getDrawable() == null) {
            view.setImageResource(resId);
            return;
        }
        // Each half takes 100 ms, and the picture changes at alpha 0, between fading out and
        // fading in.
        view.animate().alpha(0f).setDuration(FADE_MS / 2).withEndAction(() -> {
            view.setImageResource(resId);
            view.animate().alpha(1f).setDuration(FADE_MS / 2);
        });
    }
}
