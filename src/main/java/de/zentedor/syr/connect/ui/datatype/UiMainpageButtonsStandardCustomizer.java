/*
 * Builds the main page's three-button panel from the page configuration. createView inflates the
 * panel layout and, for button indices 0 to 2, creates a MainpageButton. Each MainpageButton fills
 * in its label, icon and action icon from the matching PageButton and registers itself as click
 * listener on the info view and the action image. Only the views holding these listeners keep them
 * alive. A tap runs the item's perform, or its action's perform, on the dialog found from the
 * tapped view's context.
 */
package de.zentedor.syr.connect.ui.datatype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import d5.MainpageConfig;
import d5.MainpageConfig.Page;
import d5.MainpageConfig.Page.PageButton;
import d5.MainpageConfig.Page.PageButton.ButtonAction;

import de.zentedor.syr.connect.ui.activity.MainActivity;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.ViewUtils;

import app.util.Casts;

import n5.Strings;
import n5.ViewIds;

import util.PipeUtils;

import results.ActivityResultData;

public final class UiMainpageButtonsStandardCustomizer implements UiMainpageButtonCustomizer {
  /**
   * Binds one configured button to its views, keeping only what onClick needs to tell the two
   * tappable views apart and to reach the item.
   */
  private static final class MainpageButton implements View.OnClickListener {
    private final PageButton<?>  item;
    private final View           infoButton;
    private final ImageView      actionImage;

    MainpageButton(final Context context, final View layout, final boolean expand, final PageButton<?> item, final int viewId, final int infoButtonId, final int buttonTextId, final int buttonIconId, final int buttonIconActionId) {
      super();

      this.item = item;

      final View container = layout.findViewById(viewId);
      this.actionImage = layout.findViewById(buttonIconActionId);
      this.infoButton = (container == null) ? null : container.findViewById(infoButtonId);

      // Zero is ConstraintLayout's spread default. On a constrained page, a container with a
      // match-constraint height then stretches over the space between its constraints instead of
      // wrapping its content.
      if (expand && (container != null)) {
        final ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        if (containerParams instanceof ConstraintLayout.LayoutParams) {
          ((ConstraintLayout.LayoutParams)Casts.cast(containerParams)).matchConstraintDefaultHeight = 0;
        }
      }

      if (this.infoButton != null) {
        final TextView label = (TextView)ViewUtils.findTextView(this.infoButton, buttonTextId);
        if (label != null) {
          // A missing item gives id 0, which hides the label rather than leaving stale text
          // visible.
          final int labelId = (item == null) ? 0 : item.getTextRes();
          ViewUtils.setTextRes(label, labelId);
          ViewUtils.setVisible(label, (labelId != 0));
        }
      }

      if (this.infoButton != null) {
        final ImageView infoIcon = (ImageView)this.infoButton.findViewById(buttonIconId);

        final int iconId = (item == null) ? 0 : item.getIconRes();
        // With id 0 the icon that the layout itself sets is left in place.
        if (iconId != 0) {
          ViewUtils.setImageResource(infoIcon, iconId);
        }
      }
      // Listeners are attached before the availability check, so hidden buttons still carry them;
      // the item check in onClick covers a null item.
      ViewUtils.setClickListeners(this, this.infoButton, this.actionImage);

      // A null or unavailable item hides both the whole container and the action image. An
      // available item without an action hides only the action image.
      if ((item != null) && item.isAvailable(context)) {
        final ButtonAction action = item.getAction();
        if (action == null) {
          ViewUtils.setVisible(false, this.actionImage);
        }
        else {
          final int actionIconId = action.getIconRes();
          if (actionIconId != 0) {
            ViewUtils.setImageResource(this.actionImage, actionIconId);
          }
        }
      }
      else {
        ViewUtils.setVisible(false, container, this.actionImage);
      }
    }

    @Override
    public final void onClick(final View v) {
      // Taps are routed by view identity. If no dialog is found for the tapped view's context, the
      // tap is dropped.
      if ((v != null) && (this.item != null)) {
        if (v == this.infoButton) {
          final BaseDialog dialog = ViewUtils.findDialog(v.getContext());
          if (dialog != null) {
            this.item.perform(dialog);
          }
        }
        else if (v == this.actionImage) {
          final ButtonAction action = this.item.getAction();
          if (action != null) {
            final BaseDialog dialog = ViewUtils.findDialog(v.getContext());
            if (dialog != null) {
              action.perform(dialog);
            }
          }
        }
      }
    }
  }

  @Override
  public final View createView(final MainActivity activity, final MainpageConfig config) {
    // Inflated with no parent; the caller attaches the returned view.
    final View layout = ViewUtils.inflate(activity, Strings.mainpage_buttons, null);

    final Page page = config.getPage();
    if ((layout != null) && (page != null)) {
      final boolean expand = page.isConstrained();
      {
        // Index 0, 1 and 2 map to the button1, button2 and button3 view ids; a null result hides
        // that button's container.
        final PageButton<?> item = PipeUtils.getButton(page, 0);
        new MainpageButton(activity, layout, expand, item, ViewIds.mainpage_button1, ViewIds.mainpage_button1_info, ViewIds.mainpage_button1_text, ViewIds.mainpage_button1_icon, ViewIds.mainpage_button1_action);
      }
      {
        final PageButton<?> item = PipeUtils.getButton(page, 1);
        new MainpageButton(activity, layout, expand, item, ViewIds.mainpage_button2, ViewIds.mainpage_button2_info, ViewIds.mainpage_button2_text, ViewIds.mainpage_button2_icon, ViewIds.mainpage_button2_action);
      }
      {
        final PageButton<?> item = PipeUtils.getButton(page, 2);
        new MainpageButton(activity, layout, expand, item, ViewIds.mainpage_button3, ViewIds.mainpage_button3_info, ViewIds.mainpage_button3_text, ViewIds.mainpage_button3_icon, ViewIds.mainpage_button3_action);
      }
    }

    // Returned even when the page is null, in which case the buttons stay as inflated and unwired.
    return layout;
  }

  @Override
  public final boolean onActivityResult(final View buttonsContainer, final MainActivity activity, final int consecutiveUpdate, final int requestCode, final ActivityResultData data) {
    // Always reports the result as not handled.
    return false;
  }
}
