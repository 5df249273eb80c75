/*
 * Creates an ItemDialog for a settings panel. It keeps only the Context, taken from either a panel
 * context or an overlay host. The header text is resolved from that context.
 */
package dialog;

import android.content.Context;

import app.settings.base.PanelController;

import de.zentedor.tools.ui.ItemDialog;

import model.OverlayHost;

import panel.PanelContext;

/**
 * Builds the dialog of a settings panel for its context or overlay.
 */
public final class DialogFactory {
    private final Context context;

    private DialogFactory(final Context context) {
        this.context = context;
    }

    public static final DialogFactory forContext(final PanelContext context) {
        return new DialogFactory(context.getContext());
    }

    public static final DialogFactory forOverlay(final OverlayHost overlay) {
        return new DialogFactory(overlay.getContext());
    }

    /** The controller's title wins; the defaults fill in what it leaves open. */
    public final ItemDialog build(final PanelController.Options defaults, final PanelController.Options current) {
        // A title id of 0 means unset. For example, current 0 with a default title id gives the
        // default; if both are 0, the dialog gets no header.
        final int titleId = current.getTitleId() != 0 ? current.getTitleId() : defaults.getTitleId();
        final ItemDialog dialog = new ItemDialog();
        if (titleId != 0) dialog.setHeaderText(this.context.getString(titleId));
        return dialog;
    }
}
