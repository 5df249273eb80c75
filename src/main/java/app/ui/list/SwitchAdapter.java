/*
 * Shows the profiles of a registry, each as a button and a switch that is on for the registry's
 * active profile. A button click sends the record to the listener. Turning a switch on sends the
 * record's id only when the listener is a CheckedSelectListener. Editing mode and the listener's
 * kind are fixed at construction, and each holder's constructor uses them to decide whether the
 * switch is shown and the button enabled.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.model.ProfileRecord;

import res.Strings;
import res.ViewIds;

import app.ui.adapter.HeaderFooterAdapter;
import adapter.DataAdapter;
import adapter.ViewFactory;

import de.zentedor.tools.ui.ViewUtils;

public final class SwitchAdapter extends DataAdapter<ProfileRecord> {


    @Nullable
    private ItemSelectListener listener = null;

    private final ProfileRecord.Registry source;

    private final boolean isediting;


    @SuppressWarnings("SameParameterValue")
    public SwitchAdapter(@Nullable ItemSelectListener listener,
                         @NonNull ProfileRecord.Registry source,
                         boolean editing) {

        this.listener = listener;
        this.source = source;
        this.isediting = editing;

        // The list is taken from the registry once here; the active profile is read from the
        // registry again on every bind.
        setItems(source.getAll(), false);
    }



    @Nullable
    @Override
    protected final HeaderFooterAdapter.BaseItemHolder<ProfileRecord, ?, ?> onCreateItemHolder(
            @NonNull ViewFactory layoutCreator, @NonNull ViewGroup parent, int viewType) {
        View view = layoutCreator.inflate(parent, Strings.list_item_switch);

        return ((view == null) ? null : new SwitchHolder(this, view));
    }



    public interface ItemSelectListener {

        void onItemChosen(@Nullable ProfileRecord option);
    }

    public interface CheckedSelectListener extends ItemSelectListener {

        void onCheckedSelect(int checkedItem);
    }


    private static final class SwitchHolder
            extends HeaderFooterAdapter.TypedItemHolder<ProfileRecord, SwitchAdapter>
            implements Button.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private final Button button;
        private final SwitchCompat switchView;

        @SuppressWarnings("ConstantConditions")
        SwitchHolder(@NonNull SwitchAdapter adapter, @NonNull View view) {
            super(adapter, ProfileRecord.class, view);

            button = ((Button) view.findViewById(ViewIds.profile_button));
            switchView = ((SwitchCompat) view.findViewById(ViewIds.profile_switch));

            ViewUtils.setClickListeners(this, button);
            if (switchView != null) {
                switchView.setOnCheckedChangeListener(this);
            }

            // Without a CheckedSelectListener the switch is hidden, and outside editing the button
            // is also disabled, so such rows take no input.
            ViewUtils.setActive(adapter.isediting, switchView);
            if (!(adapter.listener instanceof CheckedSelectListener)) {
                ViewUtils.setVisible(switchView, false);
                if (!adapter.isediting) {
                    ViewUtils.setEnabled(false, button);
                }
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected final void onBindItem(int position, @NonNull ProfileRecord item) {
            ViewUtils.setText(button, item.getDisplayName());

            CompoundButton s = switchView;
            if (s != null) {
                // The listener is detached while the checked state is set from the registry, so
                // binding a recycled row does not report a selection; it is attached again at the
                // end.
                s.setOnCheckedChangeListener(null);

                // A reference comparison: only the very object the registry returns as active
                // counts as active.
                boolean active = adapter.source.getActive() == item;
                if (s.isChecked() != active) {
                    s.setChecked(active);
                }

                // the active entry cannot be switched off; others only while editing
                boolean isenabled = (!active && adapter.isediting);
                if (s.isEnabled() != isenabled) {
                    s.setEnabled(isenabled);
                }

                s.setOnCheckedChangeListener(this);
            }
        }


        @Override
        public final void onClick(@Nullable View view) {
            if (view != null && view == button) {
                ProfileRecord item = getItem();
                if (item != null && adapter.listener != null) {
                    adapter.listener.onItemChosen(item);
                }
            }
        }



        @SuppressWarnings("ConstantConditions")
        @Override
        public void onCheckedChanged(@Nullable CompoundButton buttonView, boolean ischecked) {
            if (buttonView != null && (buttonView == switchView)) {
                // Only turning a switch on is reported; turning it off reaches no listener.
                if (ischecked) {
                    ProfileRecord item = getItem();
                    if (item != null && (adapter.listener instanceof CheckedSelectListener)) {
                        ((CheckedSelectListener) adapter.listener).onCheckedSelect(item.getId());
                    }
                }
            }
        }

    }
}
