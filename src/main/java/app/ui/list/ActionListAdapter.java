/*
 * Turns a list of actions into rows, picking one of four row layouts from the action's class and
 * the compact flag. Simple actions become an info button or an image-with-text row, and a click
 * runs them on the session's model. Builder actions become a row with an optional progress bar, an
 * optional title and a selectable action list. Alt-key selections in that list go to a toggle
 * listener looked up on the model, and its answer sets the session's busy state. Every holder
 * reads the adapter's selectable flag when binding to decide through resolve whether its row is
 * enabled.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.Action;
import app.action.ActionBinding;
import app.action.ActionContext;
import app.action.Model;

import res.Strings;
import res.ViewIds;

import app.ui.adapter.HeaderFooterAdapter;
import adapter.DataAdapter;
import adapter.ViewFactory;

import app.util.Casts;

import de.zentedor.syr.connect.ui.view.UiInfoableButtonView;
import de.zentedor.tools.ui.CsActionListSimple;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.ViewUtils;

import java.util.List;

public final class ActionListAdapter extends DataAdapter<Action<?>> {


    /**
     * Supplies the model on each click or toggle and receives the busy state after a toggle.
     */
    private final ActionContext session;

    /**
     * Fixed at construction; it only switches simple actions between the info-button and
     * image-text layouts.
     */
    private final boolean compact;

    /**
     * Read by each holder while binding and passed to the action's resolve to get the row's
     * enabled state.
     */
    private boolean selectable = false;


    public ActionListAdapter(@NonNull ActionContext session, boolean compact) {
        this.session = session;

        this.compact = compact;
    }

    @Nullable
    private final Model getModel() {
        return session.getModel();
    }

    @Nullable
    private <E extends Action.Bindable> E findExtension(@NonNull Class<E> type) {
        // The model is fetched from the session on every call; the result may be null, and every
        // caller checks it before use.
        return Casts.cast(getModel(), type);
    }




    // view types: -2147483647 info button, -2147483646 / -2147483645 action rows, -2147483644 image with text
    @Override
    protected final int getDataViewType(int position) {
        // The values returned here are the cases in onCreateItemHolder, so both must change
        // together. Example: a builder whose hasOptionOne is false gets -2147483645, which
        // inflates the alternate action layout with the _alt view ids.
        int result;

        Action<?> action = getDataItem(position);

        if (action instanceof Action.SimpleAction) {
            result = (compact ? -2147483644 : -2147483647);
        } else if (action instanceof Action.ActionBuilder) {
            result = (((Action.ActionBuilder) action).hasOptionOne() ? -2147483646 : -2147483645);

        } else {
            // Any other action gets a view type of its own. onCreateItemHolder has no case
            // for it, so no holder is created.
            result = -2147483643;
        }

        return result;
    }

    @Nullable
    @Override
    protected final HeaderFooterAdapter.BaseItemHolder<Action<?>, ?, ?> onCreateItemHolder(
            @NonNull ViewFactory layoutCreator, @NonNull ViewGroup parent, int viewType) {

        // An unmatched view type, or an inflate that returns null, leaves the holder null.
        BaseHolder<?> holder = null;

        View view;
        switch (viewType) {
            case -2147483647:
                view = layoutCreator.inflate(parent, InfoButtonHolder.LAYOUT);
                if (view != null) {
                    holder = new InfoButtonHolder(this, view);
                }
                break;
            case -2147483646:
                view = layoutCreator.inflate(parent, ProgressActionHolder.ACTION_LAYOUT);
                if (view != null) {
                    // The two builder layouts differ only in their view ids, so one holder class
                    // takes the ids as arguments.
                    holder = new ProgressActionHolder(this, view, ViewIds.action_title, ViewIds.action_list,
                            ViewIds.action_progress, ViewIds.action_container);
                }
                break;
            case -2147483645:
                view = layoutCreator.inflate(parent, ProgressActionHolder.ACTION_LAYOUT_ALT);
                if (view != null) {
                    holder = new ProgressActionHolder(this, view, ViewIds.action_title_alt, ViewIds.action_list_alt,
                            ViewIds.action_progress_alt, ViewIds.action_container_alt);
                }
                break;
            case -2147483644:
                view = layoutCreator.inflate(parent, ImageTextHolder.LAYOUT);
                if (view != null) {
                    holder = new ImageTextHolder(this, view);
                }
                break;
        }

        return holder;
    }


    public final void submitItems(@Nullable List<Action<?>> list, boolean selectable) {
        // Stored before setItems so that rows bound from the new list read the new flag.
        this.selectable = selectable;

        setItems(list, true);
    }


    private static final class InfoButtonHolder extends ClickableHolder {

        private static final int LAYOUT = Strings.list_item_info_button;

        private final UiInfoableButtonView button;

        InfoButtonHolder(@NonNull ActionListAdapter adapter, @NonNull View view) {
            super(adapter, view);

            // When the root view is not a UiInfoableButtonView the button stays null, and binding
            // then changes nothing.
            button = ((view instanceof UiInfoableButtonView) ? (UiInfoableButtonView) view : null);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected final void onBindItem(int position, @NonNull Action.SimpleAction item) {
            if (button != null) {
                button.setEnabled(item.resolve(adapter.selectable));
                button.setText(item.getId());
                button.setIconType(item.getIconType());
            }
        }
    }

    private static final class ImageTextHolder extends ClickableHolder {

        private static final int LAYOUT = Strings.list_item_image_text;

        private final CsImageView icon;
        private final TextView label;

        ImageTextHolder(@NonNull ActionListAdapter adapter, @NonNull View view) {
            super(adapter, view);

            icon = findView(ViewIds.action_icon);
            label = findView(ViewIds.action_text);
        }

        @Override
        protected final void onBindItem(int position, @NonNull Action.SimpleAction item) {
            // The whole row is enabled or disabled, so an item that resolves to false also greys
            // the icon and label together.
            itemView.setEnabled(item.resolve(adapter.selectable));
            ViewUtils.setTextRes(label, item.getId());
            ViewUtils.setImageResource(icon, item.getIconType());
        }
    }

    private static final class ProgressActionHolder extends BaseHolder<Action.ActionBuilder>
            implements CsActionListSimple.ActionListener {

        private static final int ACTION_LAYOUT = Strings.list_item_action;
        private static final int ACTION_LAYOUT_ALT = Strings.list_item_action_alt;

        private final View container;
        private final ProgressBar progress;
        private final TextView title;
        private final CsActionListSimple actionList;

        ProgressActionHolder(@NonNull ActionListAdapter adapter, @NonNull View view, int titleResId, int listResId,
                             int progressResId, int layoutResId) {
            super(adapter, Action.ActionBuilder.class, view);

            // The container is found first because the progress bar and title are looked up as its
            // children; the action list is looked up on the whole row.
            container = findView(layoutResId);
            progress = ((ProgressBar) ViewUtils.findChild(container, progressResId));
            title = ((TextView) ViewUtils.findChild(container, titleResId));
            actionList = findView(listResId);

            // Registers this holder with the list so its selections reach onActionSelected.
            CsActionListSimple.attach(this, actionList);
        }

        @Override
        protected final void onBindItem(int position, @NonNull Action.ActionBuilder item) {
            // The container is shown only if the progress bar is visible or the title has a
            // message. Example: hasOptionTwo false and action type 0 hide the whole container. An
            // absent progress or title view counts as false.
            boolean isVisible = false;
            boolean hasData = false;

            if (progress != null) {
                isVisible = item.hasOptionTwo();
                ViewUtils.setVisible(progress, isVisible);
            }

            if (title != null) {
                int messageRes = item.getActionType();
                hasData = (messageRes != 0);
                if (!hasData) {
                    ViewUtils.setVisible(title, false);
                } else {
                    ViewUtils.setTextRes(title, messageRes);
                    ViewUtils.setVisible(title, true);
                }
            }

            ViewUtils.setVisible(container, (isVisible || hasData));

            if (actionList != null) {
                actionList.setEnabled(item.resolve(adapter.selectable));
                // getOrder is passed as both selection bounds, so one position is marked.
                int selectionEnd = item.getOrder();
                actionList.withItems(item.getIds())
                        .withSelection(item.getOrder(), selectionEnd);
            }
        }


        @Override
        public final void onActionSelected(CsActionListSimple list, int position, boolean wasAltKey, boolean isById) {
            // Only alt-key selections from this holder's own list are forwarded; all other
            // selections are ignored here.
            if (list == actionList && wasAltKey) {
                Action.ActionBuilder action = getItem();
                ActionBinding.ToggleListener listener =
                        ((action == null) ? null : adapter.findExtension(ActionBinding.ToggleListener.class));
                if (action != null && listener != null) {
                    Boolean result = listener.onToggle(adapter.session,
                                                       action.getActionType(),
                                                       position,
                                                       isById);
                    // A null answer leaves the session's busy state as it is; true or false is
                    // applied.
                    if (result != null) {
                        adapter.session.setBusy(result);
                    }
                }
            }
        }

    }

    /**
     * Fixes the adapter type to this class so holders can read its private fields, and hands the
     * item class to the base holder.
     */
    private static abstract class BaseHolder<T extends Action<?>> extends HeaderFooterAdapter.BaseItemHolder<Action<?>, T, ActionListAdapter> {

        BaseHolder(@NonNull ActionListAdapter adapter, @NonNull Class<T> itemType, @NonNull View view) {
            super(adapter, itemType, view);
        }
    }


    private static abstract class ClickableHolder
            extends BaseHolder<Action.SimpleAction>
            implements View.OnClickListener {

        ClickableHolder(@NonNull ActionListAdapter adapter, @NonNull View view) {
            super(adapter, Action.SimpleAction.class, view);

            // The listener sits on the whole row view, which is why onClick compares against
            // itemView.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {

            if (v == itemView) {
                Action.SimpleAction action = getItem();
                // The model is only fetched when there is an item; a click does nothing unless
                // both are present.
                Model model = ((action == null) ? null : adapter.getModel());
                if (action != null && model != null) {
                    action.execute(model, adapter.session);
                }
            }
        }
    }

}
