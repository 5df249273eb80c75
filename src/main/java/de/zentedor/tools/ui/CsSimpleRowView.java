/*
 * Builds a list row from an inflated layout with a title, an optional subline, an optional picture
 * and a trailing arrow, all configured from XML attributes. The constructor reads the styled
 * attributes and hands them to applyAttributes, which works out padding, defaults and tints, looks
 * up the four child views by id and pushes the values into them. A child reference stays null when
 * no child with that id is found, so every setter checks its view first. The setters used
 * afterwards change text or images and show or hide the subline and picture.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.Log;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Styleable;
import util.StringUtils;

public class CsSimpleRowView extends CsLayoutView
{
	/**
	 * Styleable index set passed to readViewStyledArray; the Styleable.CsSimpleRowView_* constants
	 * compared in applyAttributes are positions within it.
	 */
	protected static final int[] attributes = Styleable.CsSimpleRowView;


	/**
	 * Filled by applyAttributes during construction; each stays null if findChildView finds no
	 * child with the matching id.
	 */
	protected CsTextView titleView;
	protected CsTextView sublineView;
	private ImageView picView;
	private ImageView arrowView;



	public CsSimpleRowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Runs after the superclass constructor, and applyAttributes recycles the TypedArray
		// itself, so it must not be touched afterwards.
		applyAttributes(readViewStyledArray(attrs, attributes));
	}


	/**
	 * Only called with false, from applyAttributes, to switch the title to the default typeface
	 * when titleBold is off.
	 */
	private final void setTitleBold(boolean bold)
	{
		if (titleView != null) titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}



	public final ImageView getArrowView()
	{
		return arrowView;
	}


	@Override
	protected int getLayoutId()
	{
		return Layouts.simpleRowView;
	}


	public final ImageView getPicView()
	{
		return picView;
	}


	/**
	 * Returns the same view as getSublineView, but unlike it is not final, so subclasses can
	 * override it.
	 */
	public CsTextView getSublineObject()
	{
		return sublineView;
	}


	public final CsTextView getSublineView()
	{
		return sublineView;
	}


	/**
	 * Returns the displayed text, which after CsTextView.setValue includes any prefix, suffix and
	 * unit, not just the value given to setTitle.
	 */
	public final String getTitle()
	{
		return (titleView == null) ? null : titleView.getRawText();
	}


	public CsTextView getTitleObject()
	{
		return titleView;
	}


	public final CsTextView getTitleView()
	{
		return titleView;
	}


	public final void setArrowImage(int resId)
	{
		if (arrowView != null) arrowView.setImageResource(resId);
	}


	/**
	 * Setting an image also shows the picture, which applyAttributes hides when no image attribute
	 * was given.
	 */
	public void setImage(int resId)
	{
		if (picView != null)
		{
			picView.setImageResource(resId);
			ViewUtils.setVisible(picView, true);
		}
	}


	public void setImage(Drawable drawable)
	{
		if (picView != null)
		{
			picView.setImageDrawable(drawable);
			ViewUtils.setVisible(picView, true);
		}
	}


	/**
	 * The subline is hidden when the value has no text, so null or an empty string collapses it
	 * instead of leaving a blank line.
	 */
	public void setSubline(String value)
	{
		if (sublineView != null) sublineView.setValue(value);
		ViewUtils.setVisible(sublineView, StringUtils.hasText(value));
	}


	/**
	 * Same visibility rule as setSubline, decided on the raw HTML string rather than on the
	 * rendered text.
	 */
	public void setSublineHtml(String html)
	{
		if (sublineView != null) sublineView.setHtml(html);
		ViewUtils.setVisible(sublineView, StringUtils.hasText(html));
	}


	public final void setTitle(int resId)
	{
		if (titleView != null) titleView.setValue(StringUtils.getString(getContext(), resId));
	}


	public final void setTitle(String value)
	{
		if (titleView != null) titleView.setValue(value);
	}


	public final void setTitleHtml(String html)
	{
		if (titleView != null) titleView.setHtml(html);
	}



	/**
	 * Reads every attribute into locals first and applies them afterwards, so the result doesn't
	 * depend on the order in which indexes appear in the array.
	 */
	protected void applyAttributes(TypedArray attrs)
	{
		// Padding starts from the root view's current padding, so sides not named in the
		// attributes keep their layout values.
		View viewGroup = getViewGroup();
		int pLeft = (viewGroup == null) ? 0 : viewGroup.getPaddingLeft();
		int pTop = (viewGroup == null) ? 0 : viewGroup.getPaddingTop();
		int pRight = (viewGroup == null) ? 0 : viewGroup.getPaddingRight();
		int pBottom = (viewGroup == null) ? 0 : viewGroup.getPaddingBottom();

		String title = null, subline = null;
		ColorStateList titleTint = null, sublineTint = null;
		Drawable image = null;
		Drawable arrowImage = null;
		Drawable background = null;
		boolean titleBold = true;
		int arrowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int arrowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		int backAllColor = 0;

		boolean hasPadLeft = false;
		boolean hasPadTop = false;
		boolean hasPadRight = false;
		boolean hasPadBottom = false;

		if (attrs != null)
		{
			try
			{
				int count = attrs.getIndexCount(), index;
				for (int i = 0; i < count; i++)
				{
					index = attrs.getIndex(i);
					if (index == Styleable.CsSimpleRowView_title)
					{
						title = attrs.getString(index);
					}
					else if (index == Styleable.CsSimpleRowView_subline)
					{
						subline = attrs.getString(index);
					}
					else if (index == Styleable.CsSimpleRowView_titleTint)
					{
						titleTint = attrs.getColorStateList(index);
					}
					else if (index == Styleable.CsSimpleRowView_sublineTint)
					{
						sublineTint = attrs.getColorStateList(index);
					}
					else if (index == Styleable.CsSimpleRowView_image)
					{
						image = ViewUtils.readDrawable(this, attrs, index);
					}
					else if (index == Styleable.CsSimpleRowView_arrowImage)
					{
						arrowImage = ViewUtils.readDrawable(this, attrs, index);
					}
					else if (index == Styleable.CsSimpleRowView_background)
					{
						background = ViewUtils.readDrawable(this, attrs, index);
					}
					else if (index == Styleable.CsSimpleRowView_titleBold)
					{
						titleBold = attrs.getBoolean(index, titleBold);
					}
					else if (index == Styleable.CsSimpleRowView_arrowWidth)
					{
						arrowWidth = attrs.getDimensionPixelSize(index, arrowWidth);
					}
					else if (index == Styleable.CsSimpleRowView_arrowHeight)
					{
						arrowHeight = attrs.getDimensionPixelSize(index, arrowHeight);
					}
					else if (index == Styleable.CsSimpleRowView_backAllColor)
					{
						backAllColor = attrs.getColor(index, backAllColor);
					}
					else if (index == Styleable.CsSimpleRowView_paddingLeft)
					{
						pLeft = attrs.getDimensionPixelSize(index, pLeft);
						hasPadLeft = true;
					}
					else if (index == Styleable.CsSimpleRowView_paddingTop)
					{
						pTop = attrs.getDimensionPixelSize(index, pTop);
						hasPadTop = true;
					}
					else if (index == Styleable.CsSimpleRowView_paddingRight)
					{
						pRight = attrs.getDimensionPixelSize(index, pRight);
						hasPadRight = true;
					}
					else if (index == Styleable.CsSimpleRowView_paddingBottom)
					{
						pBottom = attrs.getDimensionPixelSize(index, pBottom);
						hasPadBottom = true;
					}
					else if (index == Styleable.CsSimpleRowView_padding)
					{
						// Integer.MIN_VALUE marks a missing value so the shorthand only applies
						// real dimensions. Explicit sides win in either order: with padding=8px
						// and paddingLeft=2px, left ends up 2 and the others 8, because a side
						// read later overwrites pLeft and a side read earlier has set hasPadLeft.
						int all = attrs.getDimensionPixelSize(index, Integer.MIN_VALUE);
						if (all != Integer.MIN_VALUE)
						{
							if (!hasPadLeft) pLeft = all;
							if (!hasPadTop) pTop = all;
							if (!hasPadRight) pRight = all;
							if (!hasPadBottom) pBottom = all;
						}
					}
					else if (Log.enabled)
					{
						// Indexes this loop doesn't handle are only logged, and only when logging
						// is enabled.
						Log.warn(this, "Unhandled Index: " + index);
					}
				}
			}
			finally
			{
				// Recycled in finally so the array is released even if a read throws.
				attrs.recycle();
			}
		}

		if (viewGroup != null)
		{
			viewGroup.setPadding(pLeft, pTop, pRight, pBottom);
		}

		// Without a title attribute the row shows the class's simple name, CsSimpleRowView,
		// instead of staying empty.
		if (title == null) title = CsSimpleRowView.class.getSimpleName();
		if (arrowImage == null) arrowImage = ViewUtils.loadDrawable(getContext(), Drawables.rowArrow);
		if (background == null) background = ViewUtils.loadDrawable(getContext(), Drawables.rowBackground);
		// The background is replaced in every case, with the attribute's drawable or the default
		// row background.
		setBackgroundDrawable(background);

		// The casts require these ids to be a CsTextView and an ImageView in the row layout; a
		// child of another type throws ClassCastException here.
		titleView = (CsTextView) findChildView(Ids.title);
		sublineView = (CsTextView) findChildView(Ids.subline);
		picView = (ImageView) findChildView(Ids.picture);
		arrowView = (ImageView) findChildView(Ids.arrow);
		// Arrow size stays WRAP_CONTENT on each axis unless arrowWidth or arrowHeight is set.
		ViewUtils.setLayoutSize(arrowView, arrowWidth, arrowHeight);

		// Text is set only after the lookups above, because setTitle and setSubline do nothing
		// while the fields are null.
		setTitle(title);
		setSubline(subline);

		if ((titleView != null) && (titleTint != null)) titleView.setTextColor(titleTint);
		// Bold is the default, so the typeface is only touched when the attribute turns it off.
		if (!titleBold) setTitleBold(false);
		if ((sublineView != null) && (sublineTint != null)) sublineView.setTextColor(sublineTint);

		if (picView != null) picView.setImageDrawable(image);
		// The picture is hidden when no image attribute was given; a later setImage shows it
		// again.
		ViewUtils.setVisible(picView, image != null);

		if (arrowView != null) arrowView.setImageDrawable(arrowImage);
		ViewUtils.setVisible(arrowView, arrowImage != null);
	}



}
