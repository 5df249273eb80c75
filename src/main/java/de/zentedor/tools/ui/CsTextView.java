/*
 * Text view that turns numbers and strings into its displayed text and keeps scroll offsets and a
 * focus flag across state saves. Values come in through the setValue overloads: numbers are
 * formatted by setFormattedValue, and strings get prefix, suffix, unit and an optional colon, then
 * go through the case type. XML attributes are read once in applyAttributes, which also chooses
 * how the initial text is parsed. Saved scroll offsets wait in pendingState after
 * onRestoreInstanceState and are applied by the next onLayout that finds layout not yet done,
 * while a restored focus flag makes the next requestFocus return false.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import core.Log;
import core.ParcelUtil;
import enums.TextCaseType;
import enums.TextType;
import res.Styleable;
import util.MathUtils;
import util.StringUtils;

public class CsTextView extends TextView
{
	private static final int[] attributes = Styleable.CsTextView;

	private boolean initialized = false;
	private String unit = null;
	private boolean localizedOutput = true;
	private boolean showZeroValue = true;
	private boolean appendColon = false;
	/**
	 * Digits after the point for double and float values; applyAttributes resets it to 0 whenever
	 * a styled array is present, so 1 remains only when none was read.
	 */
	private int decimals = 1;
	private TextCaseType textCaseType = TextCaseType.ctNormal;

	private String prefix = null;
	private String suffix = null;
	/**
	 * The last undecorated string passed to setValue, kept so the text can be rebuilt when the
	 * case type changes.
	 */
	private String value = null;

	/**
	 * Held from onRestoreInstanceState until the onLayout that applies it.
	 */
	private SavedState pendingState = null;
	private boolean skipFocus = false;

	/**
	 * Used only below KITKAT, where isLaidOut is unavailable.
	 */
	private boolean layoutChecked = false;


	private static final class SavedState extends BaseSavedState
	{
		Integer scrollX = null;
		Integer scrollY = null;
		boolean restoreFocus = false;

		private SavedState(Parcelable superState)
		{
			super(superState);
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them; changing one order without
		 * the other mixes up restored values.
		 */
		private SavedState(Parcel source)
		{
			super(source);
			scrollX = ParcelUtil.readInteger(source);
			scrollY = ParcelUtil.readInteger(source);
			restoreFocus = ParcelUtil.readBoolean(source);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			ParcelUtil.writeInteger(dest, scrollX);
			ParcelUtil.writeInteger(dest, scrollY);
			ParcelUtil.writeBoolean(dest, restoreFocus);
		}

		public static final Creator<SavedState> CREATOR =
				new Creator<CsTextView.SavedState>()
				{
					@Override
					public SavedState createFromParcel(Parcel source)
					{
						return new SavedState(source);
					}

					@Override
					public SavedState[] newArray(int size)
					{
						return new SavedState[size];
					}
				};
	}


	public CsTextView(Context context)
	{
		super(context);
		applyAttributes(TabOrderViewGroup.readStyledArrayNoSet(context, attributes));
	}


	public CsTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyAttributes(TabOrderViewGroup.readStyledArray(context, attrs, attributes));
	}


	private final void applyAttributes(TypedArray attrs)
	{
		if (attrs != null)
		{
			String text = null;
			String source = null;
			TextType type = TextType.ttString;
			int resId = 0;
			decimals = 0;

			try
			{
				int count = attrs.getIndexCount(), index;
				for (int i = 0; i < count; i++)
				{
					index = attrs.getIndex(i);
					if (index == Styleable.CsTextView_text)
					{
						text = attrs.getString(index);
					}
					else if (index == Styleable.CsTextView_textCaseType)
					{
						textCaseType = TextCaseType.fromString(attrs.getString(index));
					}
					else if (index == Styleable.CsTextView_unit)
					{
						unit = attrs.getString(index);
					}
					else if (index == Styleable.CsTextView_showZeroValue)
					{
						showZeroValue = attrs.getBoolean(index, showZeroValue);
					}
					else if (index == Styleable.CsTextView_localizedOutput)
					{
						localizedOutput = attrs.getBoolean(index, localizedOutput);
					}
					else if (index == Styleable.CsTextView_decimals)
					{
						decimals = attrs.getInt(index, decimals);
					}
					else if (index == Styleable.CsTextView_appendColon)
					{
						appendColon = attrs.getBoolean(index, appendColon);
					}
					else if (index == Styleable.CsTextView_prefix)
					{
						prefix = attrs.getString(index);
					}
					else if (index == Styleable.CsTextView_suffix)
					{
						suffix = attrs.getString(index);
					}
					else if (index == Styleable.CsTextView_textType)
					{
						type = TextType.fromString(attrs.getString(index));
					}
					else if (index == Styleable.CsTextView_textArray)
					{
						resId = attrs.getResourceId(index, 0);
					}
					else if (index == Styleable.CsTextView_separator)
					{
						source = attrs.getString(index);
					}
					else if (Log.enabled)
					{
						Log.warn(this, "Unhandled Index: " + index);
					}
				}
			}
			finally
			{
				attrs.recycle();
			}

			// The text attribute is parsed according to textType; numeric types go through the
			// number setters, so decimals and showZeroValue apply to them.
			switch (type)
			{
				case ttDouble:
					setValue(StringUtils.toDouble(text));
					break;

				case ttFloat:
					setValue(StringUtils.toFloat(text));
					break;

				case ttHtml:
					// In the layout editor HTML is shown as plain text, and only when it has text.
					if (isInEditMode())
					{
						if (StringUtils.hasText(text)) setValue(text);
					}
					else
					{
						setHtml(text);
					}
					break;

				case ttInteger:

					setValue(StringUtils.toInt(text));
					break;

				default:
					if (StringUtils.hasText(text))
					{
						setValue(text);
					}
					else if (resId != 0)
					{
						if (source == null) source = " ";
						setValue(StringUtils.join(source, StringUtils.getStringArray(getContext(), resId)));
					}
					break;
			}
		}

		// Applied to the current text whichever path set it, including text that did not come
		// through setValue.
		if (appendColon) setText(StringUtils.appendIfMissing(StringUtils.asString(getText()), ":"));
		// A vertical scrollbar only scrolls when a scrolling movement method is installed.
		if (isVerticalScrollBarEnabled()) setMovementMethod(ScrollingMovementMethod.getInstance());
		initialized = true;
	}


	/**
	 * On KITKAT and later this is isLaidOut. Below it, the first call after each attach returns
	 * false and later calls true, so the pending state is applied on the first layout only.
	 */
	private final boolean isLayoutDone()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) return isLaidOut();

		if (layoutChecked) return true;
		layoutChecked = true;
		return false;
	}


	private final void setFormattedValue(double value, int decimals)
	{
		// With showZeroValue off, a zero shows as empty text instead of a formatted 0.
		if ((value == 0) && (!showZeroValue))
		{
			setValue("");
		}
		else
		{
			setValue(localizedOutput ? StringUtils.formatLocalized(value, decimals) : MathUtils.format(value, decimals));
		}
	}


	/**
	 * Returns the displayed text, including prefix, suffix, unit and colon, not the stored value.
	 */
	public final String getRawText()
	{
		return StringUtils.asString(getText());
	}


	public final String getUnit()
	{
		return (unit == null) ? "" : unit;
	}


	@Override
	protected final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Reset so the pre-KITKAT check treats the first layout after re-attaching as not yet
		// done.
		layoutChecked = false;
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		if (!isLayoutDone())
		{
			SavedState state = pendingState;
			if (state != null)
			{
				Integer scrollX = state.scrollX;
				Integer scrollY = state.scrollY;
				if ((scrollX != null) || (scrollY != null))
				{
					int sX, sY, mW, mH;
					mW = getMeasuredWidth();
					mH = getMeasuredHeight();

					if (scrollX != null)
					{
						if (scrollY != null)
						{
							// Offsets are capped at the measured size; a saved scrollY of 500 in a
							// view measured 300 high scrolls to 300. Only the saved axis is
							// changed when the other is null.
							sX = Math.min(scrollX, mW);
							sY = Math.min(scrollY, mH);
							scrollTo(sX, sY);
						}
						else
						{
							sX = Math.min(scrollX, mW);
							setScrollX(sX);
						}
					}
					else
					{
						sY = Math.min(scrollY, mH);
						setScrollY(sY);
					}
				}

				// Cleared after one use so later layouts don't scroll back.
				pendingState = null;
			}
		}
	}


	@Override
	public final void onRestoreInstanceState(Parcelable state)
	{
		if (Log.enabled) Log.debug(this, "onRestoreInstanceState");

		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
		}
		else
		{
			SavedState savedState = (SavedState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			// A saved focus flag turns into refusing the next focus request once.
			skipFocus = savedState.restoreFocus;
			pendingState = savedState;
			// Forces a layout pass so onLayout can apply the saved scroll offsets.
			requestLayout();
		}
	}


	@Override
	public final Parcelable onSaveInstanceState()
	{
		Parcelable state = super.onSaveInstanceState();
		boolean noSel = !hasSelection();
		// Focus is saved only for selectable text that is focused with no selection and a caret at
		// a valid position, where start equals end and is at least 0.
		boolean saveFocus = (isTextSelectable() && noSel && super.isFocused());
		if (saveFocus)
		{
			int start = super.getSelectionStart();
			int end = super.getSelectionEnd();
			saveFocus = ((start >= 0) && (start == end));
		}
		boolean saveScrolls = (noSel && isHorizontalScrollBarEnabled());
		boolean saveScrollY = (noSel && isVerticalScrollBarEnabled());
		// Returns the plain superclass state when there is nothing of its own to save, so
		// restoring takes the non-SavedState branch.
		if (!saveScrolls && !saveScrollY && !saveFocus)
		{
			return state;
		}

		SavedState ss = new SavedState(state);
		ss.scrollX = (saveScrolls) ? getScrollX() : null;
		ss.scrollY = (saveScrollY) ? getScrollY() : null;
		ss.restoreFocus = saveFocus;
		return ss;
	}


	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect)
	{
		// One-shot: the flag is cleared so only the first request after a restore is refused.
		if (skipFocus)
		{
			skipFocus = false;
			return false;
		}

		return super.requestFocus(direction, previouslyFocusedRect);
	}


	public final void setDecimals(int value)
	{
		// Negative values are raised to 0.
		decimals = MathUtils.max(value, 0);
	}


	public final void setHtml(Spanned text)
	{
		// A null Spanned shows empty text.
		setText((text == null) ? "" : text);
	}


	public final void setHtml(String html)
	{
		setHtml(StringUtils.fromHtml(getContext(), html));
	}


	public final void setLocalizedOutput(boolean value)
	{
		localizedOutput = value;
	}


	public final void setShowZeroValue(boolean show)
	{
		showZeroValue = show;
	}


	public final void setTextCaseType(TextCaseType textCaseType)
	{
		if (textCaseType == null) textCaseType = TextCaseType.fromIndex(0);
		this.textCaseType = textCaseType;
		// Re-renders the undecorated value only after construction. During construction the text is set later anyway.
		if (initialized) setValue(this.value);
	}


	public final void setUnit(int resId)
	{
		String str = StringUtils.getStringOrDefault(getContext(), resId, null);
		setUnit(str);
	}


	public final void setUnit(String unit)
	{
		// Takes effect only on the next setValue; the current text is not rebuilt.
		this.unit = unit;
	}


	public final void setValue(double value)
	{
		setFormattedValue(value, decimals);
	}


	public final void setValue(float value)
	{
		setFormattedValue(value, decimals);
	}


	/**
	 * Integers always use 0 decimals, whatever the decimals setting is.
	 */
	public final void setValue(int value)
	{
		setFormattedValue(value, 0);
	}


	public final void setValue(String value)
	{
		this.value = value;
		String text = "";
		// A null or empty value produces empty text, without prefix, suffix or unit.
		if (StringUtils.hasText(value))
		{
			// For example prefix "ca. ", value "12", no suffix and unit "kg" give "ca. 12 kg".
			text =
					((prefix == null) ? "" : prefix) + value + ((suffix == null) ? "" : suffix) +
							(StringUtils.hasText(unit) ? (" " + unit) : "");
			if (appendColon) text = StringUtils.appendIfMissing(text, ":");
		}

		// Case conversion applies to the whole decorated text, so prefix, suffix and unit are
		// converted too.
		setText(textCaseType.convert(text));
	}


}
