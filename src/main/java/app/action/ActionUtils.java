/*
 * Helpers that add an enable action to a batch, and open a page for the current connection or else
 * show an unavailable dialog.
 */
package app.action;

import app.data.ActionConfig;
import app.host.ContextOwner;
import app.model.Connection;
import app.model.ModelKinds;
import app.model.ProfileSlot;
import res.Ids;
import app.screen.ProfilesOverviewFragment;
import app.screen.ProfileScreens;
import common.BitUtils;
import de.zentedor.tools.ui.ItemDialog;

public final class ActionUtils
{
    public static <E extends ActionBinding.ClickHandler & ContentHolder<?>> void addEnableAction(final Action.ActionBatch actions, final int id,
                                                                                             final E binding, final ContextOwner host, final ActionConfig enableHandler,
                                                                                             final Connection slot)
    {
        final boolean add;

        // A profile slot adds the action only when its access rules allow this host. Any other
        // connection always gets it.
        if (slot instanceof ProfileSlot)
            add = ((ProfileSlot)slot).getAccess().forHost(host).isAllowed();
        else
            add = true;

        if (add)
            actions.addSimpleAction(new Action.BindingAction(id, binding, Ids.action_enable).setSortOrder(enableHandler.getSortOrder()));
    }

    public static void openForAction(final ActionContext context, final ContentHolder<?> host, final int flags)
    {
        final Connection slot = context.getConnection();
        boolean open = false;

        if (slot instanceof ProfileSlot && host.getContent() instanceof ModelKinds.Openable)
        {
            final Connection.PageItemModel page;
            final ProfileSlot profile = (ProfileSlot)slot;

            // A profile type other than 2 opens the prepared editor when flag 1 is set. Otherwise
            // flag 2 opens the overview page. With neither flag, page stays null and open stays
            // false.
            if (profile.getProfile().getType() != 2 && BitUtils.isSet(flags, 1))
            {
                page = new ProfileScreens.Editor.Page(profile);
                ((ProfileScreens.Editor.Page)page).prepare();

                open = true;
            }
            else if (BitUtils.isSet(flags, 2))
            {
                page = ProfilesOverviewFragment.createPageForState(context.getContext(), profile);

                open = true;
            }
            else
                page = null;

            if (open)
                context.openPage(page);
        }

        // Reached for a non-profile connection, for content that is not Openable, or when no flag
        // matched.
        if (!open)
            new ItemDialog()
                    .setTitle(Ids.unavailable_title)
                    .setHeaderResId(Ids.open_unavailable)
                    .setPositiveButton()
                    .dismissFrom(context.getContext());
    }
}
