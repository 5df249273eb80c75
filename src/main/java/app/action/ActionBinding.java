/*
 * Declares the callback interfaces that models implement so actions and the action context can
 * reach them. ActionBinding models add their actions to a batch for a host and connection.
 * ToggleListener and ClickHandler extend it and serve as bindings for ActionBuilder and
 * BindingAction, while the other listeners answer selections, item clicks and dialogs started
 * through ActionContext.
 */
package app.action;

import app.data.ActionConfig;
import app.host.ContextOwner;
import app.model.Connection;
import results.ActivityResultData;
import app.wheel.ResultData;
import de.zentedor.tools.ui.DialogBase;

public interface ActionBinding extends Model, Action.Bindable
{
    void addActions(Action.ActionBatch actions, ContextOwner host, ActionConfig enableHandler, Connection slot);

    interface SelectionListener extends Model
    {
        Boolean onSelection(ActionContext context, int id, ResultData result);
    }

    interface ItemClickListener extends Model
    {
        void onItemClick(ActionContext context, int id, int resultCode, ActivityResultData result);
    }

    interface ItemLongClickListener extends Model
    {
        Boolean onItemLongClick(ActionContext context, int id, int resultCode, DialogBase<?> dialog);
    }

    interface ToggleListener extends ActionBinding
    {
        Boolean onToggle(ActionContext context, int id, int state, boolean status);
    }

    interface ClickHandler extends ActionBinding
    {
        void onActionClick(ActionContext context, int id);
    }
}
