package app.settings.style;

import android.view.View;

import de.zentedor.tools.ui.ViewUtils;

/**
 * Represents a background value that can be given as a color, a color resolved
 * from the view's context, or a background resource.
 */
public final class BackgroundValue
{
  /**
   * Instances are created only through the factories and never change.
   */
  @SuppressWarnings("unused")
  private BackgroundValue(int value, int mode)
  {
    super();
    this.value = value;
    this.mode = mode;
  }

  /**
   * Creates a {@code BackgroundValue} from an explicit ARGB color.
   */
  @SuppressWarnings("unused")
  public static BackgroundValue ofColor(int color)
  {
    return new BackgroundValue(color, MODE_COLOR);
  }

  /**
   * Creates a {@code BackgroundValue} whose color is resolved from the view's context.
   */
  @SuppressWarnings("unused")
  public static BackgroundValue ofThemeAttr(int attributeId)
  {
    return new BackgroundValue(attributeId, MODE_THEME_ATTR);
  }

  /**
   * Creates a {@code BackgroundValue} from a background resource id.
   */
  @SuppressWarnings("unused")
  public static BackgroundValue ofResource(int resId)
  {
    return new BackgroundValue(resId, MODE_RES_ID);
  }

  /**
   * Applies the resolved background value to the provided view.
   */
  public void applyBackground(View view)
  {
    // A null view is ignored.
    if (view != null) {
      int color;
      // Color and theme-attribute modes both end in setBackgroundColor. Resource mode and any
      // unknown mode set a resource and return early, which skips that call.
      switch(mode) {
      case MODE_COLOR:
        color = value;
        break;
      case MODE_THEME_ATTR:
        // The attribute is resolved on every call against the view's own context, so the result
        // follows that view's theme.
        color = ViewUtils.resolveValue(view.getContext(), value);
        break;
      case MODE_RES_ID:
      default:
        ViewUtils.setBackgroundResource(value, view);
        return;
      }
      view.setBackgroundColor(color);
    }
  }

  private final int value;
  private final int mode;

  private static final int MODE_COLOR = 0;
  private static final int MODE_THEME_ATTR = 1;
  private static final int MODE_RES_ID = 2;
}
