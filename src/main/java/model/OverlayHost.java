package model;

import android.content.Context;

/**
 * A view or page that shows a settings panel as an overlay.
 */
public interface OverlayHost {
    Context getContext();
}
