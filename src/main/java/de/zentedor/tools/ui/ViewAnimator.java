/*
 * Static helpers for animating views: activity transition pairs, collapsing a view to GONE,
 * expanding a group from zero to its natural height by rewriting its layout height on each frame,
 * and measuring how tall a view would be if shown. SizeAnimation holds the per-frame sizing. It
 * moves the layout height from a start toward a target, can pin child heights while the parent
 * resizes and restore them at the end, and sends the listener callbacks itself.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

import lang.IntHolder;
import res.Anim;
import util.MathUtils;

public final class ViewAnimator
{

	/**
	 * Sets the enter and exit animations for the activity transition just started or finished, and
	 * ignores a null activity. The sibling methods below do the same with other pairs.
	 */
	public final static void applySlideInRightTransition(Activity activity)
	{
		if(activity != null)
		{
			activity.overridePendingTransition(Anim.slide_in_right, Anim.slide_out_left);
		}
	}

	public final static void applySlideInLeftTransition(Activity activity)
	{
		if(activity != null)
		{
			activity.overridePendingTransition(Anim.slide_in_left, Anim.slide_out_right);
		}
	}

	public final static void applyTransitionFade(Activity activity)
	{
		if(activity != null)
		{
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public final static void applySlideInTopTransition(Activity activity)
	{
		if(activity != null)
		{
			activity.overridePendingTransition(Anim.slide_in_top, Anim.slide_out_bottom);
		}
	}

	public final static void applySlideInBottomTransition(Activity activity)
	{
		if(activity != null)
		{
			activity.overridePendingTransition(Anim.slide_in_bottom, Anim.slide_out_top);
		}
	}

	public final static void hideWithAnimation(final View view, long duration,
			Animation.AnimationListener listener)
	{

		if(view != null)
		{
			// A duration of 0 hides the view at once through ViewUtils, -1 derives the duration
			// from the height, and any other value is used as given.
			if(duration == 0)
			{
				ViewUtils.setVisible(view, false);
			}
			else
			{
				// The starting height is read once, before the animation runs, from the last
				// measure pass.
				final int measuredHeight = view.getMeasuredHeight();

				Animation animation = new Animation() {

					@Override
					public boolean willChangeBounds()
					{
						return true;
					}

					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t)
					{
						// The final frame sets GONE instead of writing a height.
						if(interpolatedTime == 1)
						{
							view.setVisibility(View.GONE);
						}
						else
						{
							ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

							// Linear shrink: a measured 200 at t 0.25 gives 200 - 50 = 150.
							layoutParams.height = measuredHeight - (int) (measuredHeight * interpolatedTime);

							view.requestLayout();
						}
					}
				};

				animation.setAnimationListener(listener);

				if(duration == -1)
				{
					duration = getAnimationDuration(
							measuredHeight,
							view.getContext());
				}

				animation.setDuration(duration);
				view.startAnimation(animation);
			}
		}
	}

	public final static void showWithAnimation(final ViewGroup group,
			long duration, Animation.AnimationListener listener)
	{
		if(group != null)
		{
			if(duration == 0)
			{
				ViewUtils.setVisible(group, true);
			}
			else
			{
				final ViewParent parent = group.getParent();

				final View parentView = parent instanceof View
						? (View) parent
						: null;

				// -2 marks that no parent view was found; it stays negative, so AT_MOST is chosen
				// below.
				int horizontalMargins = -2;

				if(parentView != null)
				{
					final IntHolder leftContentPadding = new IntHolder();
					final IntHolder rightContentPadding = new IntHolder();

					// The margins come from ViewUtils.getMargins and count as 0 when it returns
					// false.
					if(ViewUtils.getMargins(
							group,
							leftContentPadding,
							null,
							rightContentPadding,
							null))
					{
						horizontalMargins = leftContentPadding.get()
								+ rightContentPadding.get();
					}
					else
					{
						horizontalMargins = 0;
					}

					// The available width is the parent's width inside its padding minus the
					// group's margins. Example: parent 400, padding 16 and 16, margins 8 and 8
					// gives EXACTLY 352; a negative result selects AT_MOST.
					horizontalMargins = parentView.getWidth()
							- parentView.getPaddingLeft()
							- parentView.getPaddingRight()
							- horizontalMargins;
				}

				final int widthMode = horizontalMargins >= 0
						? View.MeasureSpec.EXACTLY
						: View.MeasureSpec.AT_MOST;

				// The height is left UNSPECIFIED so the group reports its full natural height for
				// that width.
				group.measure(
						View.MeasureSpec.makeMeasureSpec(horizontalMargins, widthMode),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				final int measuredHeight = group.getMeasuredHeight();

				// The height is set to 0 before the group becomes visible, so it appears collapsed
				// and grows from there.
				group.getLayoutParams().height = 0;

				group.setVisibility(View.VISIBLE);

				// When duration is -1 the second operand is the height-based duration; otherwise
				// both operands are the given value.
				final long animationDuration = MathUtils.max(
						duration,
						duration != -1
								? duration
								: getAnimationDuration(
										measuredHeight,
										group.getContext()));

				// Grows from 0 to the measured height and ends at -2,
				// ViewGroup.LayoutParams.WRAP_CONTENT, so the group can follow its content
				// afterwards; children are not pinned.
				ExpandAnimation animation = new ExpandAnimation(
						group,
						0,
						measuredHeight,
						-2,
						false);

				animation.setDuration(animationDuration);
				animation.setAnimationListener(listener);
				// start() sends onAnimationStart to the listener, which SizeAnimation keeps to
				// itself; startAnimation then attaches the animation to the group.
				animation.start();
				group.startAnimation(animation);
			}
		}
	}

	private final static long getAnimationDuration(int measuredHeight,
			Context context)
	{
		if(context == null)
		{
			return 0;
		}
		else
		{
			// About 2 ms per density-independent pixel: 300 px at density 2 is 150 dp, which gives
			// 300 ms. A null context gives 0.
			final float density = context.getResources()
					.getDisplayMetrics().density;
			return (long) MathUtils.round(measuredHeight / density * 2.0F, 0);
		}
	}

	/**
	 * Linear expansion: the height grows by heightDelta times the interpolated time, and nothing
	 * is done at the end.
	 */
	private final static class ExpandAnimation
			extends
				SizeAnimation
	{

		private ExpandAnimation(View view, int height, int measuredHeight,
				int targetHeight, boolean transitionLayoutSize)
		{
			super(
					view,
					new SizeAnimation.SizeBounds(height, measuredHeight, targetHeight),
					height,
					transitionLayoutSize);
		}

		@Override
		protected final void finishSizing()
		{}

		@Override
		protected final float interpolateHeight(int heightDelta,
				float interpolatedTime)
		{
			return heightDelta * interpolatedTime;
		}

	}

	/**
	 * Base for height animations that write layout params on every frame; the subclass supplies
	 * the interpolation and an end hook.
	 */
	abstract static class SizeAnimation
			extends
				Animation
	{

		protected final View								view;

		private final ChildSnapshots				childSnapshots;

		/**
		 * Kept here rather than in Animation, because setAnimationListener is overridden without
		 * calling super; the callbacks therefore come only from start() and applyTransformation.
		 */
		private AnimationListener						listener		= null;

		private BoundsProvider							pendingBounds	= null;

		private boolean											firstFrame	= true;

		private SizeBounds									bounds;

		protected SizeAnimation(View view, SizeBounds bounds, Integer height,
				boolean transitionLayoutSize)
		{
			this.view = view;
			this.bounds = bounds;
			// Children are pinned at construction, before any frame, so the snapshot reflects
			// their heights as measured at that moment.
			childSnapshots = createChildSnapshots(view, transitionLayoutSize);
			if(childSnapshots != null)
			{
				childSnapshots.snapshotChildren();
			}
			applyInitialHeight(height);
		}

		private static final ChildSnapshots createChildSnapshots(View view,
				boolean transitionLayoutSize)
		{
			if(transitionLayoutSize && view instanceof ViewGroup)
			{
				return new ChildSnapshots((ViewGroup) view);
			}
			else
			{
				return null;
			}
		}

		/**
		 * A null initial height leaves the layout height alone and only makes the view visible.
		 */
		private final void applyInitialHeight(Integer initialHeight)
		{
			if(initialHeight != null)
			{
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = initialHeight;
				ViewUtils.setVisible(view, true);
				view.requestLayout();
			}
			else
			{
				ViewUtils.setVisible(view, true);
			}
		}

		@Override
		public final boolean willChangeBounds()
		{
			return true;
		}

		protected abstract void finishSizing();

		protected abstract float interpolateHeight(int heightDelta,
				float interpolatedTime);

		@Override
		protected final void applyTransformation(float interpolatedTime,
				Transformation t)
		{
			final boolean isLastFrame = interpolatedTime == 1f;

			if(firstFrame)
			{
				firstFrame = false;
				// snapshotChildren returns at once when the constructor already took the snapshot.
				if(childSnapshots != null)
				{
					childSnapshots.snapshotChildren();
				}
				if(bounds == null && pendingBounds != null)
				{
					bounds = pendingBounds.measureBounds(view);
					pendingBounds = null;
				}
			}
			if(bounds != null)
			{
				final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

				// The last frame jumps to targetHeight, which can differ from start plus delta.
				// Example from showWithAnimation: start 0, delta 300, t 0.5 gives 150, and the
				// final frame sets -2.
				layoutParams.height = isLastFrame
						? bounds.targetHeight
						: bounds.startHeight
								+ (int) interpolateHeight(
										bounds.heightDelta,
										interpolatedTime);
			}
			view.requestLayout();
			if(isLastFrame)
			{
				if(childSnapshots != null)
				{
					childSnapshots.restoreChildren();
				}
				finishSizing();
			}
			// Every frame before the last reports onAnimationRepeat, and the last frame reports
			// onAnimationEnd.
			if(listener != null)
			{
				if(isLastFrame)
				{
					listener.onAnimationEnd(this);
				}
				else
				{
					listener.onAnimationRepeat(this);
				}
			}
		}

		@Override
		public final void setAnimationListener(AnimationListener listener)
		{
			this.listener = listener;
		}

		@Override
		public final void start()
		{
			if(listener != null)
			{
				listener.onAnimationStart(this);
			}
			super.start();
		}

		/**
		 * Snapshots of the visible children of one parent, taken once per instance; snapshotTaken
		 * is never reset, so after a restore no new snapshot is taken.
		 */
		private static final class ChildSnapshots
				extends
					ArrayList<ChildSnapshot>
		{

			private final ViewGroup	parent;
			private boolean					snapshotTaken	= false;

			private ChildSnapshots(ViewGroup parent)
			{
				this.parent = parent;
			}

			private final void snapshotChildren()
			{
				if(!snapshotTaken)
				{
					snapshotTaken = true;
					for(int i = 0, childCount = parent.getChildCount(); i < childCount; i++)
					{
						final View child = parent.getChildAt(i);

						if(ViewUtils.isVisible(child))
						{
							addSnapshot(child);
						}
					}
				}
			}

			private final void addSnapshot(View child)
			{
				add(new ChildSnapshot(child));
			}

			private final void restoreChildren()
			{
				// Children still attached get their heights back. clear then drops snapshots of
				// children removed in the meantime, without restoring them.
				for(int i = 0, childCount = parent.getChildCount(); i < childCount; i++)
				{
					final ChildSnapshot snapshot = findSnapshot(parent.getChildAt(i));

					if(snapshot != null)
					{
						snapshot.restoreHeight();
						remove(snapshot);
					}
				}
				clear();
			}

			private final ChildSnapshot findSnapshot(View child)
			{
				if(child == null)
				{
					return null;
				}

				for(ChildSnapshot snapshot : this)
				{
					if(snapshot.getView() == child)
					{
						return snapshot;
					}
				}
				return null;
			}
		}

		private static final class ChildSnapshot
		{

			private final View	view;
			private final int		originalHeight;

			private ChildSnapshot(View child)
			{
				view = child;

				// The child's layout height is pinned to its current measured height so it keeps
				// its size while the parent's height changes. Without layout params nothing is
				// pinned and 0 is recorded.
				final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

				if(layoutParams == null)
				{
					originalHeight = 0;
				}
				else
				{
					originalHeight = layoutParams.height;
					layoutParams.height = child.getMeasuredHeight();
				}
			}

			private final View getView()
			{
				return view;
			}

			private final void restoreHeight()
			{
				final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

				if(layoutParams != null)
				{
					layoutParams.height = originalHeight;
				}
			}
		}

		static final class SizeBounds
		{

			private final int	startHeight;
			private final int	heightDelta;
			private final int	targetHeight;

			private SizeBounds(int startHeight, int initialDesiredHeight,
					int targetHeight)
			{
				this.startHeight = startHeight;
				// targetHeight is kept apart from startHeight + heightDelta so the final frame can
				// set a layout value such as WRAP_CONTENT instead of a pixel height.
				heightDelta = initialDesiredHeight - startHeight;
				this.targetHeight = targetHeight;
			}
		}

		interface BoundsProvider
		{

			SizeBounds measureBounds(View view);
		}
	}

	public final static boolean isGone(View view)
	{
		// A null view counts as not gone.
		return view != null && view.getVisibility() == View.GONE;
	}

	public final static int measureHeight(View visible)
	{
		// The view is made visible for the measurement, and its original visibility is put back
		// afterwards.
		final int originalVisibility = visible.getVisibility();
		ViewUtils.setVisible(visible, true);
		boolean foundContextualHeightEstate = false;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(
				0,
				View.MeasureSpec.UNSPECIFIED);
		View measuredView = visible;
		for(ViewParent parent = visible.getParent(); !foundContextualHeightEstate
				&& parent != null; parent = parent.getParent())
		{
			if(parent instanceof View)
			{
				final View view = (View) parent;
				// the outermost ancestor reached is measured when no fixed height is found
				measuredView = view;
				final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// The first ancestor whose layout height is not WRAP_CONTENT is re-measured at its
				// current measured size as EXACTLY, so the view gets a height in that context.
				// Failing that, the outermost View ancestor is measured with both dimensions
				// UNSPECIFIED, or the view itself when it has no View ancestor.
				if(layoutParams != null
						&& layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
				{
					foundContextualHeightEstate = true;
					widthSpec = View.MeasureSpec.makeMeasureSpec(
							view.getMeasuredWidth(),
							View.MeasureSpec.EXACTLY);
					heightSpec = View.MeasureSpec.makeMeasureSpec(
							view.getMeasuredHeight(),
							View.MeasureSpec.EXACTLY);
				}
			}
		}

		// Measuring an ancestor replaces that ancestor's measured size until the next layout pass;
		// only the view's own measured height is read back.
		measuredView.measure(widthSpec, heightSpec);

		final int measuredHeight = visible.getMeasuredHeight();

		ViewUtils.setVisibility(visible, originalVisibility);

		return measuredHeight;
	}
}
