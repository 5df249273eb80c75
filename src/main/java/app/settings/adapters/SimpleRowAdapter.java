/*
 * Binds SsidItem entries into rows of a fixed layout, which is passed to SimpleListAdapter.
 * bindView sets the title of the row view and shows exactly one of two child views, chosen by the
 * item's source.
 */
package app.settings.adapters;

import android.view.View;

import de.zentedor.tools.ui.BaseDialog;
import de.zentedor.tools.ui.CsSimpleRowView;
import de.zentedor.tools.ui.ViewUtils;

import java.util.List;

import ssid.SsidItem;

import res.Ids;
import res.Strings;
import res.ViewIds;

import adapter.SimpleListAdapter;

/**
 * Adapter for rendering {@link SsidItem} entries with optional custom SSID row.
 */
public final class SimpleRowAdapter extends SimpleListAdapter<SsidItem>
{
  /**
   * Creates a new row adapter.
   */
  public SimpleRowAdapter(BaseDialog dialog, List<SsidItem> items)
  {
    super(dialog, rowLayout, items);
  }

  @Override
  protected final void bindView(View view, SsidItem item, int position)
  {
    CsSimpleRowView rowView = (CsSimpleRowView) ViewUtils.findChild(view, ViewIds.simpleRow);
    // If the row view is missing, the row is left unbound.
    if (rowView != null) {
      View customView = view.findViewById(ViewIds.customSsidView);
      View ssidView = view.findViewById(ViewIds.ssidView);
      // The wstCustomSsid source gets the fixed Ids.customSsid title and the custom view. Every
      // other source shows the item's name and the ssid view.
      switch(item.getSource()) {
      case wstCustomSsid:
        rowView.setTitle(Ids.customSsid);
        ViewUtils.setVisible(customView, true);
        ViewUtils.setVisible(ssidView, false);
        break;
      default:
        rowView.setTitle(item.getName());
        ViewUtils.setVisible(customView, false);
        ViewUtils.setVisible(ssidView, true);
      }
    }
  }

  /**
   * The layout id handed to the superclass constructor for every row.
   */
  private static final int rowLayout = Strings.ssidRow;
}
