/*
 * A vertical LinearLayout that opens by becoming visible and closes by becoming GONE, either at
 * once or by animating its layout height between 0 and its measured full height. Every call
 * cancels a running animation first, and every path ends with the height back at WRAP_CONTENT, so
 * later content changes resize it normally.
 */
package de.zentedor.tools.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical group that opens and closes, animating its height when asked to.
 */
public class CsAniXpandView extends LinearLayout {
    private ValueAnimator animator = null;

    public CsAniXpandView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void expand(final boolean animate) {
        show(true, animate);
    }

    public final void collapse(final boolean animate) {
        show(false, animate);
    }

    /** Opens a closed view and closes an open one, animated. */
    public final void toggle() {
        // Openness is judged by visibility: during a closing animation the view is still VISIBLE,
        // so a toggle then closes again from its current height.
        show(getVisibility() != View.VISIBLE, true);
    }

    private void show(final boolean open, final boolean animate) {
        if (this.animator != null) this.animator.cancel();
        this.animator = null;
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, as before the view has a parent, there is nothing to animate and
        // the change is applied at once.
        if (!animate || params == null) {
            if (params != null) params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setVisibility(open ? View.VISIBLE : View.GONE);
            requestLayout();
            return;
        }
        // Measures at the parent's width with unlimited height to learn the open height, since a
        // closed view has no size of its own.
        final int width = getParent() instanceof View ? ((View) getParent()).getWidth() : getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int full = getMeasuredHeight();
        // Opening starts at 0 and closing at the current height; the view is made visible so the
        // animation can be seen either way.
        final int from = open ? 0 : getHeight();
        setVisibility(View.VISIBLE);
        this.animator = ValueAnimator.ofInt(from, open ? full : 0);
        this.animator.addUpdateListener(a -> {
            params.height = (Integer) a.getAnimatedValue();
            setLayoutParams(params);
            // At the end the height returns to WRAP_CONTENT and a closed view becomes GONE.
            if (a.getAnimatedFraction() >= 1f) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        this.animator.start();
    }
}
