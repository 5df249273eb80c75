/*
 * Picks one of two closing transitions at creation and plays it on an activity: an instance from
 * fade makes apply run the fade, and every other instance runs the slide-in-from-left transition.
 */
package t8;

import android.app.Activity;

import de.zentedor.tools.ui.ViewAnimator;

/**
 * The transition an item's activity closes with.
 */
public final class TransitionSpec {
    private final boolean fade;

    private TransitionSpec(final boolean fade) {
        this.fade = fade;
    }

    public static final TransitionSpec defaults() {
        return new TransitionSpec(false);
    }

    public static final TransitionSpec fade() {
        return new TransitionSpec(true);
    }

    public final void apply(final Activity activity) {
        if (this.fade) ViewAnimator.applyTransitionFade(activity);
        else ViewAnimator.applySlideInLeftTransition(activity);
    }
}
