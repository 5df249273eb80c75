/*
 * Shows a list of Action entries, one row each, using a layout and view ids taken from the Config
 * passed to the constructor, and forwards taps on a row to a listener. onCreateItemHolder inflates
 * the configured layout and wraps it in an ItemViewHolder. The holder finds its title and icon
 * views through the adapter's Config, fills them in onBindItem, and in onClick reads the adapter's
 * current listener. Because the listener is read at click time, one set after rows already exist
 * is still used.
 */
package app.settings.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ActionModels.Actions.Action;
import actions.ActionModels.Config;

import de.zentedor.tools.ui.ViewUtils;

import adapter.DataAdapter;
import app.ui.adapter.HeaderFooterAdapter;
import adapter.ViewFactory;

import callback.BaseBuilder;

/**
 * List adapter for settings actions.
 */
public final class ActionListAdapter extends DataAdapter<Action>
{
  /**
   * Creates an adapter that uses the given resource ids.
   */
  public ActionListAdapter(Config resources)
  {
    super();
    this.resources = resources;
  }

  @Override
  protected final HeaderFooterAdapter.BaseItemHolder<Action, ?, ?> onCreateItemHolder(ViewFactory viewFactory,
                                                                                 ViewGroup container,
                                                                                 int viewType)
  {
    View view = viewFactory.inflate(container, this.resources.layoutId());
    // If inflation yields no view, no holder is created and null is returned instead.
    return view == null ? null : new ItemViewHolder(this, view);
  }

  /**
   * Sets the listener that is notified when an action is selected.
   */
  public final ActionListAdapter setClickListener(BaseBuilder<Action> listener)
  {
    // Returns this so the call can be chained after construction; passing null stops selection
    // callbacks, since onClick skips a null listener.
    this.clickListener = listener;
    return this;
  }

  private static final class ItemViewHolder extends HeaderFooterAdapter.TypedItemHolder<Action, ActionListAdapter>
    implements View.OnClickListener
  {
    ItemViewHolder(ActionListAdapter adapter, View view)
    {
      super(adapter, Action.class, view);
      ImageView iconView;
      // A row that is itself a TextView serves as the title and gets no icon; otherwise both views
      // are found by the Config ids, and either may be null, which onBindItem checks.
      if (view instanceof TextView) {
        this.titleView = (TextView) view;
        iconView = null;
      }
      else {
        this.titleView = view.findViewById(adapter.resources.titleId());
        iconView = view.findViewById(adapter.resources.iconId());
      }
      this.iconView = iconView;
      ViewUtils.setClickListeners(this, view);
    }

    @Override
    protected final void onBindItem(int index, Action item)
    {
      if (this.titleView != null) {
        ViewUtils.setText(this.titleView, item.getTitle());
      }
      if (this.iconView != null) {
        ViewUtils.setImageResource(this.iconView, item.getIcon());
      }
    }

    @Override
    public final void onClick(View view)
    {
      // Only clicks on the row's root view count, and nothing is reported when no listener is set
      // or the holder has no current item.
      if (view == this.itemView) {
        BaseBuilder<Action> listener = this.adapter.clickListener;
        if (listener != null) {
          Action item = getItem();
          if (item != null) {
            listener.select(item);
          }
        }
      }
    }

    private final TextView titleView;
    private final ImageView iconView;
  }

  private final Config resources;
  /**
   * Stays null until setClickListener is called, so taps do nothing before then.
   */
  private BaseBuilder<Action> clickListener = null;
}
