/*
 * A tappable button made of a main area, holding a label and an optional icon, and a separate info
 * button. XML attributes pick its text, one of three color sets, an icon type and the info
 * button's starting visibility. Taps on the main area reach the View.OnClickListener given to
 * setOnClickListener, and taps on the info button reach an OnInfoClickListener; both receive this
 * compound view. Setting or clearing the info listener also shows or hides the info button.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.ViewUtils;

import core.Log;

import n5.Colors;
import n5.Drawables;
import n5.Ids;
import n5.Strings;
import n5.Styleable;
import n5.ViewIds;

public final class UiInfoableButtonView extends CsLayoutView implements View.OnClickListener {
  private final static int[]        styleAttrs = Styleable.UiInfoableButtonView;

  private int                       iconType = 0;
  private View                      infoButton = null;
  private View                      mainView = null;
  private TextView                  label = null;
  private ImageView                 icon = null;

  private View.OnClickListener      clickListener = null;
  private OnInfoClickListener       infoListener = null;

  public UiInfoableButtonView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    final TypedArray styledAttributes = readViewStyledArray(attrs, styleAttrs);
    initFromAttributes(styledAttributes);
  }

  private void initFromAttributes(final TypedArray styledAttributes) {
    String text = null;
    // These defaults apply when an attribute is absent: colorSet 0, iconType 0 (no icon), and
    // infoButtonStyle 4 (invisible) passed to setVisibility.
    int colorSet = 0, iconType = 0, infoButtonStyle = 4;

    try {
      if (styledAttributes != null) {
        // Only attributes actually set in XML are visited through getIndex, so unset ones keep the
        // defaults above.
        final int indexCount = styledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
          final int attr = styledAttributes.getIndex(i);
          // Switch can't be used here, sinse these are not compile time constants
          if (attr == Styleable.UiInfoableButtonView_infoableText) {
            text = styledAttributes.getString(attr);
          }
          else if (attr == Styleable.UiInfoableButtonView_colorSet) {
            colorSet = styledAttributes.getInt(attr, colorSet);
          }
          else if (attr == Styleable.UiInfoableButtonView_iconType) {
            iconType = styledAttributes.getInt(attr, iconType);
          }
          else if (attr == Styleable.UiInfoableButtonView_infoButtonStyle) {
            infoButtonStyle = styledAttributes.getInt(attr, infoButtonStyle);
          }
          else if (Log.enabled) {
            Log.debug(this, "Unhandled Index: " + attr);
          }
        }
      }
    }
    finally {
      if (styledAttributes != null) {
        styledAttributes.recycle();
      }
    }

    // In the layout editor's preview, a placeholder text stands in when no text attribute is
    // given.
    if ((text == null) && this.isInEditMode()) {
      text = this.getResourceString(Ids.infoable_placeholder);
    }

    this.infoButton = this.findChildView(ViewIds.infoable_info);
    this.mainView = this.findChildView(ViewIds.infoable_main);
    this.label = (TextView)this.findChildView(ViewIds.infoable_label);
    this.icon = (ImageView)this.findChildView(ViewIds.infoable_icon);
    ViewUtils.setText(this.label, text);

    // Passing true forces the update even though iconType 0 equals the field's starting value 0.
    // Without it, type 0 would skip the method and leave visible whatever image the layout set.
    this.updateIconType(iconType, true);

    final int backgroundId, textColorId;
    // Values other than 0, 1 and 10 fall back to the plain set; for example, colorSet 2 gives the
    // plain background and plain text color.
    switch (colorSet) {
      case 0: {
        backgroundId = Drawables.button_plain;
        textColorId = Colors.infoable_text_plain;
        break;
      }
      case 1: {
        backgroundId = Drawables.button_alt;
        textColorId = Colors.infoable_text_alt;
        break;
      }
      case 10: {
        backgroundId = Drawables.button_dark;
        textColorId = Colors.infoable_text_dark;
        break;
      }
      default: {
        backgroundId = Drawables.button_plain;
        textColorId = Colors.infoable_text_plain;
        break;
      }
    }

    ViewUtils.setBackgroundResource(backgroundId, this.mainView);
    ViewUtils.setTextColorRes(this.label, textColorId);

    // The raw attribute value is handed over as the visibility value.
    ViewUtils.setVisibility(this.infoButton, infoButtonStyle);
  }

  private final void updateIconType(final int iconType, final boolean colorUpd) {
    // Re-applies only when the type changes, unless the caller forces it.
    if ((this.iconType != iconType) || colorUpd) {
      final int resId;
      // Type 1 shows the arrow and type 2 the lock. Type 0 and any other value clear the image and
      // hide the icon.
      switch (iconType) {
        case 1: { resId = Drawables.ic_button_arrow; break; }
        case 2: { resId = Drawables.ic_button_lock; break; }
        case 0: default: { resId = 0; break; }
      }
      this.iconType = iconType;
      ViewUtils.setImageResource(this.icon, resId);
      ViewUtils.setVisible(this.icon, (resId != 0));
    }
  }

  public static final void bindInfoListener(final OnInfoClickListener listener, final UiInfoableButtonView button) {
    if (button != null) {
      button.setOnInfoClickListener(listener);
    }
  }

  @Override
  protected final int getLayoutId() {
    return Strings.ui_infoable_button;
  }

  @Override
  public final void onClick(final View v) {
    if (v != null) {
      // Routed by identity; a tap is ignored when the matching listener is null.
      if (v == this.mainView) {
        if (this.clickListener != null) {
          clickListener.onClick(this);
        }
      }
      else if (v == this.infoButton) {
        if (this.infoListener != null) {
          this.infoListener.onInfoClick(this);
        }
      }
    }
  }

  @Override
  public final void setEnabled(final boolean enable) {
    super.setEnabled(enable);
    // Views inside the main area are enabled or disabled too, because setEnabled on this view
    // alone does not reach them.
    if (this.mainView instanceof ViewGroup) ViewUtils.setChildrenEnabled((ViewGroup)this.mainView, enable);
  }

  public final void setIconType(final int iconType) {
    this.updateIconType(iconType, false);
  }

  @Override
  public final void setOnClickListener(final View.OnClickListener listener) {
    // Unlike the inherited View method, this attaches the compound view as listener to the main
    // area only and keeps the caller's listener for onClick. Null detaches it from the main area.
    this.clickListener = listener;
    ViewUtils.setClickListeners((listener == null) ? null : this, this.mainView);
  }

  public final void setOnInfoClickListener(final OnInfoClickListener listener) {
    this.infoListener = listener;

    ViewUtils.setClickListeners((listener == null) ? null : this, this.infoButton);

    // A non-null listener makes the info button visible even when the XML style hid it.
    if (listener != null) {
      if (! ViewUtils.isVisible(this.infoButton)) {
        ViewUtils.setVisible(this.infoButton, true);
      }
    }
    else if (this.infoButton != null) {
      final int visibility = this.infoButton.getVisibility();
      // Clearing hides a visible info button, while one that is already GONE or INVISIBLE is left
      // untouched.
      if (! ((visibility == View.GONE) || (visibility == View.INVISIBLE))) {
        ViewUtils.setVisibleOrInvisible(false, this.infoButton);
      }
    }
  }

  public final void setText(final int resId) {
    ViewUtils.setTextRes(this.label, resId);
  }

  public final void setText(final String text) {
    ViewUtils.setText(this.label, text);
  }

  public static interface OnInfoClickListener {
    public void onInfoClick(final View view);
  }
}
