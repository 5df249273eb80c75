/*
 * Compound view pairing a title text with a button, inflated from the layout named by getLayoutId.
 * The title comes from the XML title attribute at construction, and the button text comes from
 * either setValue overload. A tap on the inner button is passed to the bound
 * DetailsButtonClickListener together with this view.
 */
package de.zentedor.syr.connect.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.CsButton;
import de.zentedor.tools.ui.CsTextView;

import l5.DetailsButtonClickListener;

import n5.Strings;
import n5.Styleable;
import n5.ViewIds;

public class UiDetailsButtonView extends CsLayoutView implements View.OnClickListener {
  private static final int[]        styleAttrs = Styleable.UiDetailsButtonView;

  private CsTextView                titleView = null;
  private CsButton                  button = null;

  private DetailsButtonClickListener clickListener = null;

  public UiDetailsButtonView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    final TypedArray styledAttributes = readViewStyledArray(attrs, styleAttrs);
    initFromAttributes(styledAttributes);
  }

  private void initFromAttributes(final TypedArray styledAttributes) {
    // Child views are looked up before the attribute is read so setTitle has a target. Either may
    // be null if the layout lacks it, and each method checks for that.
    this.titleView = (CsTextView)findChildView(ViewIds.tv_details_title);
    this.button = (CsButton)findChildView(ViewIds.btn_details);
    if (this.button != null) {
      this.button.setOnClickListener(this);
    }

    String title = null;
    // The finally block recycles the TypedArray even if reading the string throws.
    try {
      if (styledAttributes != null) {
        title = styledAttributes.getString(Styleable.UiDetailsButtonView_title);
      }
    } finally {
      if (styledAttributes != null) {
        styledAttributes.recycle();
      }
    }
    // Without the attribute, the layout's own title text stays.
    if (title != null) {
      setTitle(title);
    }
  }

  private void setTitle(final String title) {
    if (this.titleView != null) {
      this.titleView.setValue(title);
    }
  }

  /**
   * The resource id is resolved to a string through getResourceString before it reaches the
   * button.
   */
  public final void setValue(final int valueResId) {
    if (this.button != null) {
      this.button.setValue(getResourceString(valueResId));
    }
  }

  public final void setValue(final String value) {
    if (this.button != null) {
      this.button.setValue(value);
    }
  }

  /**
   * Binds one listener to many views at once, skipping null entries. Passing null as the listener
   * clears each view's listener.
   */
  public static final void bindClickListener(final DetailsButtonClickListener listener, final UiDetailsButtonView ... buttons) {
    if (buttons != null) {
      for (final UiDetailsButtonView button : buttons) {
        if (button != null) {
          button.setIntfDetailsButtonViewClicked(listener);
        }
      }
    }
  }

  protected final boolean shouldShowTitle() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return Strings.ui_details_button;
  }

  @Override
  public void onClick(final View v) {
    // Only taps on the inner button count, and the listener receives this compound view, not the
    // button.
    if ((v == this.button) && (this.clickListener != null)) {
      this.clickListener.onDetailsButtonClick(this);
    }
  }

  @Override
  protected final void onRestoreInstanceState(final Parcelable state) {
    super.onRestoreInstanceState(state);
  }

  @Override
  protected final Parcelable onSaveInstanceState() {
    return super.onSaveInstanceState();
  }

  public void setIntfDetailsButtonViewClicked(final DetailsButtonClickListener clickListener) {
    this.clickListener = clickListener;
  }
}
