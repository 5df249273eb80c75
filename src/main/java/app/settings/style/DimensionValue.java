package app.settings.style;

import android.content.Context;

import de.zentedor.tools.ui.ViewUtils;

/**
 * Represents an int value that is either used as given
 * or resolved against a context at runtime.
 */
public final class DimensionValue
{
  /**
   * Instances are created only through the factories and never change.
   */
  @SuppressWarnings("unused")
  private DimensionValue(int value, int mode)
  {
    super();
    this.value = value;
    this.mode = mode;
  }

  /**
   * Creates a {@code DimensionValue} that is used as given.
   */
  @SuppressWarnings("unused")
  public static DimensionValue ofPixels(int pixels)
  {
    return new DimensionValue(pixels, MODE_PIXEL);
  }

  /**
   * Creates a {@code DimensionValue} that is resolved against the context.
   */
  @SuppressWarnings("unused")
  public static DimensionValue ofDp(int dpValue)
  {
    return new DimensionValue(dpValue, MODE_DP);
  }

  /**
   * Returns the value, resolved against the provided context if needed.
   */
  @SuppressWarnings("UnnecessaryUnboxing")
  public int resolve(Context context)
  {
    // Every mode other than MODE_PIXEL is resolved through the context. Pixel values are returned
    // unchanged without using the context, so ofPixels(12) always resolves to 12.
    return this.mode != MODE_PIXEL ? ViewUtils.dpToPx(context, this.value) : value;
  }

  private final int value;
  private final int mode;

  private static final int MODE_PIXEL = 0;
  private static final int MODE_DP = 1;
}
