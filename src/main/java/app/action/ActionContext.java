/*
 * Lists what an action needs from its surroundings: requests, selections and dialogs whose answers
 * reach a listener by id, the current connection, page opening and a busy flag.
 */
package app.action;

import java.util.EnumSet;

import app.host.ContextOwner;
import app.model.Connection;
import app.result.ResultCallbackTarget;
import app.wheel.ResultData;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;

public interface ActionContext extends ContextOwner
{
    void startRequest(ResultCallbackTarget callback, int id);

    void requestSelection(ActionBinding.SelectionListener listener, ResultData params, int id);

    void showDialog(ActionBinding.ItemLongClickListener listener, DialogBase<?> params, EnumSet<DialogResult> buttons, int id);

    Connection getConnection();

    void openPage(Connection.PageItemModel page);

    void setBusy(boolean flag);
}
