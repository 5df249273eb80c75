/*
 * Model that reports availability per profile type and supplies an ItemDialog.
 */
package app.action;

import de.zentedor.tools.ui.ItemDialog;

public interface ActionHost extends Model
{
    Boolean isAvailable(final int profileType);

    ItemDialog getDialog();
}
