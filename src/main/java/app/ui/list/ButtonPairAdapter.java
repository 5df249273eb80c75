/*
 * Shows each ButtonRecord as a row with a primary button, a secondary button and an icon. A click
 * on either button sends the row's record to the one listener set on the adapter. The compact flag
 * set by submitItemsWithMode is read at bind time and decides the visibility of both buttons. Only
 * the primary button gets the record's label.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.ButtonRecord;

import res.Strings;
import res.ViewIds;

import app.ui.adapter.HeaderFooterAdapter;
import adapter.DataAdapter;
import adapter.ViewFactory;

import de.zentedor.tools.ui.ViewUtils;

import java.util.List;

public final class ButtonPairAdapter extends DataAdapter<ButtonRecord> {


    /**
     * Read at click time, so a new listener also serves rows already bound; while it is null
     * clicks are dropped.
     */
    private ItemActionListener itemClickListener = null;

    private boolean compact = false;



    @Nullable
    @Override
    protected final HeaderFooterAdapter.BaseItemHolder<ButtonRecord, ?, ?> onCreateItemHolder(
            @NonNull ViewFactory layoutCreator, @NonNull ViewGroup parent, int viewType) {
        View view = layoutCreator.inflate(parent, Strings.list_item_button_pair);

        return ((view == null) ? null : new ButtonPairHolder(this, view));
    }



    /**
     * The mode flag is stored before setItems so that rows bound from the new list read it.
     * selectable goes to setItems unchanged.
     */
    public DataAdapter<ButtonRecord> submitItemsWithMode(boolean compact, @Nullable List<ButtonRecord> list,
                                                                  boolean selectable) {
        this.compact = compact;

        return super.setItems(list, selectable);
    }

    public final void setItemClickListener(@Nullable ItemActionListener listener) {
        itemClickListener = listener;
    }



    public interface ItemActionListener {

        void onItemAction(@NonNull ButtonRecord record);
    }


    private static final class ButtonPairHolder
            extends HeaderFooterAdapter.TypedItemHolder<ButtonRecord, ButtonPairAdapter>
            implements Button.OnClickListener {

        private final Button primaryButton;
        private final Button secondaryButton;
        private final ImageView icon;

        @SuppressWarnings("ConstantConditions")
        ButtonPairHolder(@NonNull ButtonPairAdapter adapter, @NonNull View view) {
            super(adapter, ButtonRecord.class, view);

            primaryButton = ((Button) view.findViewById(ViewIds.item_button));
            secondaryButton = ((Button) view.findViewById(ViewIds.item_button_secondary));
            icon = ((ImageView) view.findViewById(ViewIds.item_icon));

            // Both buttons share this holder as listener, and onClick tells them apart only to
            // reject other views.
            ViewUtils.setClickListeners(this, primaryButton, secondaryButton);
        }

        @Override
        protected final void onBindItem(int position, @NonNull ButtonRecord item) {
            // The current compact flag and both buttons go to ViewUtils.setVisible, so a new flag
            // takes effect when rows are bound again.
            ViewUtils.setVisible(adapter.compact, secondaryButton, primaryButton);

            ViewUtils.setText(primaryButton, item.getLabel());
            ViewUtils.setImageResource(icon, item.getIconInfo().getImage());
        }


        @Override
        public final void onClick(@Nullable View view) {
            // Both buttons lead to the same callback, so the listener cannot tell which one was
            // pressed.
            if (view != null && (view == secondaryButton || view == primaryButton)) {
                ItemActionListener listener = adapter.itemClickListener;
                if (listener != null) {
                    ButtonRecord item = getItem();
                    if (item != null) {
                        listener.onItemAction(item);
                    }
                }
            }
        }

    }
}
