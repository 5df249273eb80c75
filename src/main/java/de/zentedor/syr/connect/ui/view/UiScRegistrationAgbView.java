/*
 * Terms-acceptance view with a link and a checkbox, both found through the session's terms layout.
 * Tapping the link shows a dialog with the terms text and accept and cancel buttons. Once
 * bindToResult has registered the view with a dialog under a request code, a RESULT_OK for that
 * code ticks the checkbox. isAgbAccepted checks the box and, if it is unticked, shows a notice.
 * The link and checkbox states survive recreation through SavedState.
 */
package de.zentedor.syr.connect.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.session.SessionAccess;

import de.zentedor.tools.ui.CsLayoutView;
import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import n5.Ids;

import util.ArrayUtils;
import util.StringUtils;

import results.ActivityResultData;
import results.ActivityResultHandler;
import results.ViewSavedState;

import res.Layouts;

public final class UiScRegistrationAgbView extends CsLayoutView implements View.OnClickListener, ActivityResultHandler {
  private static final class SavedState extends ViewSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
      @Override
      public final SavedState createFromParcel(final Parcel in) {
        // This class's class loader is used so the nested view states can be read back.
        return new SavedState(in, UiScRegistrationAgbView.class.getClassLoader());
      }

      @Override
      public final SavedState[] newArray(final int size) {
        return new SavedState[size];
      }
    };

    /**
     * Index 0 holds the link's state and index 1 the checkbox's; restoreState depends on this
     * order.
     */
    private final Parcelable[]              savedViews;

    private SavedState(final Parcel in, final ClassLoader loader) {
      super(in, loader);

      // Read after the parent state, in the same order that writeToParcel writes it.
      this.savedViews = in.readParcelableArray(loader);
    }

    SavedState(final Parcelable superState, final UiScRegistrationAgbView view) {
      super(superState);

      this.savedViews = new Parcelable[] { ViewUtils.saveState(view.agbLink), ViewUtils.saveState(view.agbCheckBox) };
    }

    final void restoreState(final UiScRegistrationAgbView view) {
      ViewUtils.restoreState(view.agbLink, ArrayUtils.getAt(this.savedViews, 0));
      ViewUtils.restoreState(view.agbCheckBox, ArrayUtils.getAt(this.savedViews, 1));
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
      super.writeToParcel(dest, flags);
      dest.writeParcelableArray(this.savedViews, flags);
    }
  }

  private TextView                          agbLink;
  private CompoundButton                    agbCheckBox;

  private int                               requestCode = 0;
  private boolean                           suppressCheck = true;

  public UiScRegistrationAgbView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    this.initViews();
  }

  private final void initViews() {
    final ViewGroup container = this.getViewGroup();
    final Layouts.AgbLayout layout = SessionAccess.of(this).agbLayout();

    this.agbLink = layout.agbLink(container);
    this.agbCheckBox = layout.agbCheckBox(container);
    // Only the link gets a click listener; the checkbox toggles on its own.
    ViewUtils.setClickListeners(this, this.agbLink);
  }

  protected final boolean shouldShowTitle() {
    return false;
  }

  @Override
  public final boolean onActivityResult(final BaseDialog dialog, final int requestCode, final int result, final ActivityResultData data) {
    boolean handled = true;

    // Request code 0 means the view is not bound, so the result is left to other handlers. A
    // matching code with a result other than RESULT_OK, such as cancel, is still reported as
    // handled without touching the checkbox.
    if (requestCode != 0) {
      if (requestCode == this.requestCode) {
        if (result == Activity.RESULT_OK) {
          // activate
          final boolean was = this.suppressCheck;
          this.suppressCheck = false;
          ViewUtils.setChecked(this.agbCheckBox, true);
          this.suppressCheck = was;
        }
      }
      else {
        handled = false;
      }
    }
    else {
      handled = false;
    }

    return handled;
  }

  @Override
  protected final int getLayoutId() {
    return SessionAccess.of(this).agbLayout().layoutId();
  }

  @Override
  public final void onClick(final View view) {
    if (view == this.agbLink) {
      final Context context = this.getContext();
      final Activity activity = ViewUtils.getActivity(context);
      if (activity != null) {
        ViewUtils.hideSoftInput(activity);
      }
      final String agb = StringUtils.getString(this.getContext(), Ids.agb_text);
      // The text is shown as HTML, where plain line breaks collapse. Carriage returns are
      // therefore dropped and newlines become <br/>; for example, "a\r\nb" becomes "a<br/>b".
      final String text = StringUtils.replace(StringUtils.replace(agb, "\r", ""), "\n", "<br/>");

      final ItemDialog dialog = (ItemDialog)new ItemDialog().setTitle(Ids.agb_title).setHeaderText(text).enableHtml().setPositiveButton(Ids.agb_accept);
      final DialogBase result = dialog.setNegativeButton(Ids.cancel);
      // The dialog is shown with the request code only when an activity was found and bindToResult
      // set a non-zero code, so the accept result can reach onActivityResult. Otherwise it goes
      // through dismissFrom on the plain context.
      if ((activity != null) && (this.requestCode != 0)) {
        result.showWithOptions(activity, this.requestCode, DialogResult.drPositive, DialogResult.drNegative);
      }
      else {
        result.dismissFrom(context);
      }
    }
  }

  @Override
  protected final void onRestoreInstanceState(final Parcelable state) {
    final boolean was = this.suppressCheck;
    this.suppressCheck = false;
    // A state of another type goes to the parent unchanged. A SavedState restores the parent state
    // first, then the two child views.
    if (! (state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
    }
    else {
      final SavedState ss = (SavedState)state;
      super.onRestoreInstanceState(ss.getParentState());
      ss.restoreState(this);
    }
    this.suppressCheck = was;
  }

  @Override
  protected final Parcelable onSaveInstanceState() {
    return new SavedState(super.onSaveInstanceState(), this);
  }

  /**
   * Must run before the link is tapped, since onClick reads the stored code. Code 0 is stored but
   * registers no handler.
   */
  public final void bindToResult(final BaseDialog dialog, final int requestCode) {
    this.requestCode = requestCode;

    if (requestCode != 0) {
      dialog.addResultHandler(this);
    }
  }

  public final boolean isAgbAccepted() {
    if (ViewUtils.isChecked(this.agbCheckBox)) {
      return true;
    }
    else {
      // An unticked box shows a notice dialog and returns false, so callers only need to stop on
      // false.
      new ItemDialog().setTitle(Ids.agb_required_title).setHeaderResId(Ids.agb_required_message).setPositiveButton(Ids.ok).dismissFrom(this.getContext());
      return false;
    }
  }
}
