/*
 * Opens the options editor on a profile slot through the Connection.PageItemModel interface. Page
 * builds its editor arguments in prepare, or lazily on the first launchActivity, and then starts
 * the editor with the caller's request code and no listener.
 */
package app.screen;

import android.app.Activity;

import app.model.Connection;
import app.model.ProfileSlot;

/** Pages that open on a profile slot. */
public final class ProfileScreens {
    private ProfileScreens() {}

    public static final class Editor {
        private Editor() {}

        /** Opens the options editor on the slot's profile; prepare builds its arguments. */
        public static final class Page implements Connection.PageItemModel {
            private final ProfileSlot slot;
            private OptionsEditorFragment.EditorArgs args = null;

            public Page(final ProfileSlot slot) {
                this.slot = slot;
            }

            public final void prepare() {
                // The slot's profile is passed twice, and the slot is read at this moment, so
                // calling prepare again rebuilds the arguments from the slot's current profile.
                this.args = new OptionsEditorFragment.EditorArgs(this.slot, this.slot.getProfile(), this.slot.getProfile(), false, true);
            }

            @Override
            public final void launchActivity(final Activity context, final int requestCode) {
                // When launchActivity runs without an earlier prepare, it calls prepare itself;
                // after a prepare, the arguments built then are reused.
                if (this.args == null) prepare();
                this.args.startWithRequestAndListener(context, requestCode, null);
            }
        }
    }
}
