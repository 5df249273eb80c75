/*
 * Shows a list of ListItem objects as rows of five kinds: title, info, expandable, category and
 * dual text. getDataViewType picks a type id from each item's class, and onCreateItemHolder builds
 * the view and the matching holder for that id. Each holder's onBindItem fills its own views. All
 * holders extend BaseHolder, which sets the item padding and background when the holder is
 * created. At bind time BaseHolder also removes the top padding from the first row. The ListTheme
 * supplies the indicator image shown by expandable rows.
 */
package app.settings.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.syr.connect.sc.ui.view.UiCategoryInfoView;
import de.zentedor.tools.ui.CsAniXpandView;
import de.zentedor.tools.ui.ViewUtils;

import java.util.List;

import items.CategoryItem;
import items.ListItem;

import res.Backgrounds;
import res.Dimens;
import res.Drawables;
import res.Strings;
import res.ViewIds;

import adapter.DataAdapter;
import app.ui.adapter.HeaderFooterAdapter;
import adapter.ViewFactory;

import theme.ListTheme;

/**
 * List adapter that renders heterogeneous settings row items.
 */
public final class MixedListAdapter extends DataAdapter<ListItem>
{
  /**
   * Creates an adapter bound to the provided items.
   */
  public MixedListAdapter(List<ListItem> items, ListTheme theme)
  {
    super(items);
    this.theme = theme;
  }

  @Override
  protected final HeaderFooterAdapter.BaseItemHolder<ListItem, ?, ?> onCreateItemHolder(ViewFactory viewFactory,
                                                                                   ViewGroup container,
                                                                                   int viewType)
  {
    // Ids with no case of their own fall to the default branch and get the dual-text layout, the
    // same as TYPE_DUAL_TEXT.
    switch(viewType) {
    case TYPE_TITLE: {
      View view = viewFactory.inflate(container, Strings.titleRow);
      return view == null ? null : new TitleHolder(this, view);
    }
    case TYPE_INFO: {
      View view = viewFactory.inflate(container, Strings.infoRow);
      return view == null ? null : new InfoHolder(this, view);
    }
    case TYPE_EXPANDABLE: {
      View view = viewFactory.inflate(container, Strings.expandableRow);
      return view == null ? null : new ExpandableHolder(this, view);
    }
    // The category row is built in code rather than inflated and is wrapped to fill the width and
    // fit its content in height.
    case TYPE_CATEGORY:
      return new CategoryHolder(this, viewFactory.wrap(new UiCategoryInfoView(container.getContext()),
                                                       ViewGroup.LayoutParams.MATCH_PARENT,
                                                       ViewGroup.LayoutParams.WRAP_CONTENT));
    case TYPE_DUAL_TEXT:
    default: {
      View view = viewFactory.inflate(container, Strings.dualTextRow);
      return view == null ? null : new DualTextHolder(this, view);
    }
    }
  }

  @Override
  protected final int getDataViewType(int index)
  {
    // An item that matches none of the checks, including null, falls back to the dual-text type.
    ListItem item = getDataItem(index);
    if (item instanceof ListItem.TitleItem) {
      return TYPE_TITLE;
    }
    else if (item instanceof ListItem.InfoItem) {
      return TYPE_INFO;
    }
    else if (item instanceof ListItem.ExpandableItem) {
      return TYPE_EXPANDABLE;
    }
    else if (item instanceof CategoryItem) {
      return TYPE_CATEGORY;
    }
    else {
      return TYPE_DUAL_TEXT;
    }
  }

  private static final class DualTextHolder extends BaseHolder<ListItem.DualTextItem>
  {
    DualTextHolder(MixedListAdapter adapter, View view)
    {
      super(adapter, ListItem.DualTextItem.class, view);
      this.primaryText = findView(ViewIds.dualTextPrimary);
      this.secondaryText = findView(ViewIds.dualTextSecondary);
      // Keeps the colors the views were inflated with, so that a recycled holder that was restyled
      // can go back to them when a later item has style 0.
      this.primaryColors = this.primaryText == null ? null : this.primaryText.getTextColors();
      this.secondaryColors = this.secondaryText != null ? this.secondaryText.getTextColors() : null;
    }

    @Override
    protected final void onBindItem(int index, ListItem.DualTextItem item)
    {
      super.applyTopPadding(index, item);
      String secondary = item.getSecondary();
      ViewUtils.setText(this.primaryText, item.getPrimary());
      // A null secondary text hides the secondary view.
      ViewUtils.setVisible(this.secondaryText, secondary != null);
      ViewUtils.setText(this.secondaryText, secondary);
      // Example: a holder bound to an item with style 3 applies that style to both texts; if it is
      // then reused for an item with style 0, the saved colors are put back.
      int style = item.getColorStyle();
      if (style == 0) {
        // Restore the colors the views were inflated with
        if (this.primaryText != null && this.primaryColors != null) {
          this.primaryText.setTextColor(this.primaryColors);
        }
        if (this.secondaryText != null && this.secondaryColors != null) {
          this.secondaryText.setTextColor(this.secondaryColors);
        }
      }
      else {
        ViewUtils.applyTextStyle(this.primaryText, style);
        ViewUtils.applyTextStyle(this.secondaryText, style);
      }
    }

    private final TextView primaryText;
    private final TextView secondaryText;
    private final ColorStateList primaryColors;
    private final ColorStateList secondaryColors;
  }

  private static final class CategoryHolder extends BaseHolder<CategoryItem>
  {
    CategoryHolder(MixedListAdapter adapter, UiCategoryInfoView view)
    {
      // Passing true moves the top padding of the category view's first child onto the item view,
      // so applyTopPadding can control it like in every other row.
      super(adapter, CategoryItem.class, view, true);
      this.categoryView = view;
    }

    @Override
    protected final void onBindItem(int index, CategoryItem item)
    {
      super.applyTopPadding(index, item);
      this.categoryView.setCategory(item.getCategory());
    }

    private final UiCategoryInfoView categoryView;
  }

  private static final class ExpandableHolder extends BaseHolder<ListItem.ExpandableItem>
    implements View.OnClickListener
  {
    ExpandableHolder(MixedListAdapter adapter, View view)
    {
      super(adapter, ListItem.ExpandableItem.class, view);
      this.titleView = view.findViewById(ViewIds.expandableTitle);
      this.subtitleView = view.findViewById(ViewIds.expandableSubtitle);
      this.iconView = view.findViewById(ViewIds.expandableArrow);
      this.expandView = view.findViewById(ViewIds.expandableContent);
      this.toggleRow = view.findViewById(ViewIds.expandableToggle);
      // The theme's indicator goes on the expandableIcon view once, at creation. The expanded or
      // collapsed arrow on iconView is set separately at each bind.
      ViewUtils.setImageResource(findView(ViewIds.expandableIcon), adapter.theme.getIndicator());
      // Only the toggle row receives clicks, not the whole item.
      ViewUtils.setClickListeners(this, this.toggleRow);
    }

    @Override
    protected final void onBindItem(int index, ListItem.ExpandableItem item)
    {
      super.applyTopPadding(index, item);
      ViewUtils.setText(this.titleView, item.getTitle());
      ViewUtils.setText(this.subtitleView, item.getSubtitle());
      boolean active = item.isExpanded();
      setIndicator(this.iconView, active);
      // Animates only when the item's state and the view's visibility disagree. Example: the item
      // is expanded but the recycled view is not VISIBLE, so expand(false) runs; if the view is
      // already VISIBLE, nothing happens.
      if (this.expandView != null && (active ^ (this.expandView.getVisibility() == View.VISIBLE))) {
        if (active) {
          this.expandView.expand(false);
        }
        else {
          this.expandView.collapse(false);
        }
      }
    }

    @SuppressWarnings("unused")
    @Override
    public final void onClick(View view)
    {
      CsAniXpandView expandView = this.expandView;
      ImageView iconView = this.iconView;
      // Clicks are ignored unless they come from the toggle row and both the content and arrow
      // views exist.
      if (view != null && (view == this.toggleRow) && expandView != null && iconView != null) {
        ListItem.ExpandableItem item = getItem();
        if (item != null) {
          // The item's state is flipped first, so a later rebind sees the new value; the arrow and
          // the content view then follow it.
          item.setExpanded(!item.isExpanded());
          setIndicator(iconView, item.isExpanded());
          expandView.toggle();
        }
      }
    }

    private static void setIndicator(ImageView indicator, boolean active)
    {
      ViewUtils.setImageResource(indicator, active ? Drawables.expandedIndicator : Drawables.collapsedIndicator);
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView iconView;
    private final CsAniXpandView expandView;
    private final View toggleRow;
  }

  private static final class InfoHolder extends BaseHolder<ListItem.InfoItem>
  {
    InfoHolder(MixedListAdapter adapter, View view)
    {
      super(adapter, ListItem.InfoItem.class, view);
      this.titleView = view.findViewById(ViewIds.infoTitle);
      this.subtitleView = view.findViewById(ViewIds.infoSubtitle);
      this.iconView = view.findViewById(ViewIds.infoIcon);
    }

    @Override
    protected final void onBindItem(int index, ListItem.InfoItem item)
    {
      super.applyTopPadding(index, item);
      ViewUtils.setText(this.titleView, item.getTitle());
      ViewUtils.setText(this.subtitleView, item.getSubtitle());
      ViewUtils.setImageResource(this.iconView, item.getIcon());
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView iconView;
  }

  private static final class TitleHolder extends BaseHolder<ListItem.TitleItem>
  {
    TitleHolder(MixedListAdapter adapter, View view)
    {
      super(adapter, ListItem.TitleItem.class, view);
      this.textView = view.findViewById(ViewIds.titleText);
    }

    @Override
    protected final void onBindItem(int index, ListItem.TitleItem item)
    {
      super.applyTopPadding(index, item);
      ViewUtils.setText(this.textView, item.getTitle());
    }

    private final TextView textView;
  }

  private abstract static class BaseHolder<T extends ListItem>
    extends HeaderFooterAdapter.BaseItemHolder<ListItem, T, MixedListAdapter>
  {
    BaseHolder(MixedListAdapter adapter, Class<T> type, View view)
    {
      // Rows leave their first child's padding in place unless a subclass asks otherwise.
      this(adapter, type, view, false);
    }

    BaseHolder(MixedListAdapter adapter, Class<T> type, View view, boolean moveTopPadding)
    {
      super(adapter, type, view);
      // Every row gets the shared item padding and background before any top padding is recorded.
      ViewUtils.applyPadding(view, Dimens.itemPadding);
      ViewUtils.setBackgroundResource(Backgrounds.itemBackground, view);
      if (moveTopPadding) {
        // Move the first child's top padding onto the item view itself
        View child = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
          ? ((ViewGroup) view).getChildAt(0) : null;
        // Example: a child with a top padding of 16 is set to 0, the item view's top padding
        // becomes 16, and 16 is stored as topPadding. With no child, the view's own top padding is
        // kept.
        if (child != null) {
          this.topPadding = child.getPaddingTop();
          child.setPadding(child.getPaddingLeft(), 0, child.getPaddingRight(), child.getPaddingBottom());
          view.setPadding(view.getPaddingLeft(), this.topPadding,
                          view.getPaddingRight(), view.getPaddingBottom());
        }
        else {
          this.topPadding = view.getPaddingTop();
        }
      }
      else {
        this.topPadding = view.getPaddingTop();
      }
    }

    /**
     * Drops the top padding for the first row and restores it for all others.
     */
    protected void applyTopPadding(int index, T item)
    {
      // Example: with a topPadding of 12, index 0 gets 0 and index 3 gets 12. Padding is only
      // reset when it differs from the current value.
      int expected = index == 0 ? 0 : this.topPadding;
      if (expected != this.itemView.getPaddingTop()) {
        this.itemView.setPadding(this.itemView.getPaddingLeft(), expected,
                                 this.itemView.getPaddingRight(), this.itemView.getPaddingBottom());
      }
    }

    /**
     * The top padding recorded at creation, which applyTopPadding gives back to every row except
     * the first.
     */
    private final int topPadding;
  }

  /**
   * Supplies the indicator image used by ExpandableHolder.
   */
  private final ListTheme theme;

  /**
   * The type ids run from Integer.MIN_VALUE + 1 to + 5 and must stay distinct, because
   * onCreateItemHolder switches on them.
   */
  private static final int TYPE_DUAL_TEXT = Integer.MIN_VALUE + 1;
  private static final int TYPE_TITLE = Integer.MIN_VALUE + 2;
  private static final int TYPE_INFO = Integer.MIN_VALUE + 3;
  private static final int TYPE_EXPANDABLE = Integer.MIN_VALUE + 4;
  private static final int TYPE_CATEGORY = Integer.MIN_VALUE + 5;
}
