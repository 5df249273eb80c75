/*
 * Gives pages the layout and view ids for search heads, info buttons and result rows, and reads
 * the hints flag from resources. The nested classes hold no state. Each Settings creates one
 * ViewParts and returns that same instance every time.
 */
package settings;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import de.zentedor.rwc.connect.R;

/**
 * The app's display settings: which layouts its pages use and whether hints show.
 */
public final class Settings {
    private final Context context;
    private final ViewParts viewParts = new ViewParts();

    public Settings(final Context context) {
        this.context = context;
    }

    public final boolean isHintsEnabled() {
        // Read from the resources on every call, nothing cached.
        return this.context.getResources().getBoolean(R.bool.hints_enabled);
    }

    public final ViewParts getViewParts() {
        return this.viewParts;
    }

    /** Layouts of page parts. */
    public static final class ViewParts {
        private final SearchViews searchViews = new SearchViews();

        public final SearchViews getSearchViews() {
            return this.searchViews;
        }

        /** The info button of a page head. */
        public final int getInfoLayout() {
            return R.layout.search_info_button;
        }

        /** One row of an entry list. */
        public final int getItemViews() {
            return R.layout.search_result_row;
        }

        /** The search head and its views. */
        public static final class SearchViews {
            public final int getLayout() {
                return R.layout.search_head;
            }

            /**
             * Each lookup searches the given head view, which must come from getLayout's layout;
             * if the id is not found, findViewById returns null.
             */
            public final EditText getInput(final View head) {
                return head.findViewById(R.id.search_input);
            }

            public final View getSearchIcon(final View head) {
                return head.findViewById(R.id.search_icon);
            }

            public final View getClearButton(final View head) {
                return head.findViewById(R.id.search_clear);
            }
        }
    }
}
