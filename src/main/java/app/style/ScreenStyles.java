/*
 * Groups fixed layout and view ids for the app's screens. ValueEditor gives the layout to inflate
 * and finds its label, input, save and scan views in an inflated view. The finders only search by
 * id, so they return null on a view not built from that layout.
 */
package app.style;

import android.view.View;
import android.widget.TextView;

import de.zentedor.rwc.connect.R;
import de.zentedor.tools.ui.CsEditText;

/**
 * The layouts of the app's screens and the lookups of their views.
 */
public final class ScreenStyles {
    private ScreenStyles() {}

    /** The value editor: a label, the input, a save and a scan button. */
    public static final class ValueEditor {
        public final int getLayout() {
            return R.layout.value_editor;
        }

        public final TextView findLabel(final View view) {
            return view.findViewById(R.id.value_label);
        }

        public final CsEditText findInput(final View view) {
            return view.findViewById(R.id.value_input);
        }

        public final View findSaveButton(final View view) {
            return view.findViewById(R.id.value_save);
        }

        public final View findPickButton(final View view) {
            // The pick button is the view with the scan id.
            return view.findViewById(R.id.value_scan);
        }
    }
}
