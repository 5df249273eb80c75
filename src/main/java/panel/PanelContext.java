/*
 * Gives a settings panel the Context it is shown in.
 */
package panel;

import android.content.Context;

/**
 * Where a settings panel shows: its context names the panel controller it talks to.
 */
public interface PanelContext {
    Context getContext();
}
