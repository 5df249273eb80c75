/*
 * Wraps a list of data rows supplied by a subclass with any number of header and footer views in
 * one RecyclerView adapter. Positions run headers first, then getDataCount() data rows, then
 * footers. The cached header and footer counts are kept equal to the sizes of their view lists,
 * and all position translation is done from them. Header and footer rows share view type
 * Integer.MIN_VALUE and are bound by moving the stored View into a FrameLayout holder. Data rows
 * get holders from onCreateItemHolder and are bound through BaseItemHolder.bindItem with the
 * subclass's getDataItem result.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.zentedor.tools.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.ViewFactory;
import core.Log;
import util.PipeUtils;

import listview.AdapterHelper;
import listview.ChildPaddingProvider;
import listview.HeaderFooter;

public abstract class HeaderFooterAdapter<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderFooter.Host
{
    /**
     * Holder for header and footer rows, and the fallback holder for data rows when no item holder
     * can be built. Its itemView is an empty FrameLayout that receives the real view on bind.
     */
    private static final class ContainerHolder
            extends RecyclerView.ViewHolder
    {
        ContainerHolder(Context context)
        {
            super(new FrameLayout(context));
        }

        final void setContent(View view)
        {
            // Walks up from the view's parent to the nearest ancestor that is a View, since a
            // ViewParent need not be one. If that ancestor is already this frame, nothing changes,
            // so rebinding the same header costs no view moves.
            ViewParent parent = view.getParent();
            while ((parent != null) && !(parent instanceof View))
            {
                parent = parent.getParent();
            }
            FrameLayout frameLayout = (FrameLayout) itemView;
            if (parent != frameLayout)
            {
                // The view may still sit in another recycled container. A View can have only one
                // parent, so it must be detached before addView or Android throws
                // IllegalStateException.
                frameLayout.removeAllViews();
                if (parent instanceof ViewGroup)
                {
                    ((ViewGroup) parent).removeView(view);
                }
                frameLayout.addView(view);
            }
        }
    }

    // ---------------------------------------------------------------------
    // - BaseItemHolder

    public static abstract class BaseItemHolder<T, S extends T, HeaderFooterAdapter_ extends HeaderFooterAdapter<T>>
            extends RecyclerView.ViewHolder
    {
        /**
         * Adapter this holder belongs to. getItem uses it to turn the holder's current position
         * back into a data item.
         */
        protected final HeaderFooterAdapter_ adapter;

        /**
         * Runtime class that castItem filters against. It lets one holder type accept only the
         * items of its own subclass of T.
         */
        private final Class<S> itemClass;

        protected BaseItemHolder(HeaderFooterAdapter_ adapter, Class<S> clazz, View view)
        {
            super(view);
            this.adapter = adapter;
            itemClass = clazz;
        }

        //-------------------------------------------------------------------

        @SuppressWarnings("unchecked")
        private final S castItem(Object item)
        {
            // The cast happens only after isInstance succeeds. Any other object, including null,
            // yields null instead of throwing.
            return itemClass.isInstance(item) ? (S) item : null;
        }

        private final void bindItem(int dataPosition, Object item)
        {
            // Called from onBindViewHolder. onBindItem runs only for items matching itemClass, so
            // a mismatched item leaves the holder showing whatever it bound last.
            S item_ = castItem(item);
            if (item_ != null)
            {
                onBindItem(dataPosition, item_);
            }
        }

        //-------------------------------------------------------------------

        protected abstract void onBindItem(int dataPosition, S item);

        //-------------------------------------------------------------------

        @SuppressWarnings("unchecked")
        protected final <E_ extends View> E_ findView(int id)
        {
            // The generic return type lets callers assign without a cast. A wrong type only
            // surfaces as a ClassCastException at the assignment.
            return (E_) itemView.findViewById(id);
        }

        protected final Context getContext()
        {
            return itemView.getContext();
        }

        protected final S getItem()
        {
            // Uses the holder's current adapter position rather than the position at bind time.
            // The adapter subtracts the header count, so later inserts or removals are reflected.
            Object item = adapter.getItem(getAdapterPosition());

            return (item == null) ? null : castItem(item);
        }

        //===================================================================
    }

    // ---------------------------------------------------------------------
    // - TypedItemHolder

    public static abstract class TypedItemHolder<T, HeaderFooterAdapter_ extends HeaderFooterAdapter<T>>
            extends BaseItemHolder<T, T, HeaderFooterAdapter_>
    {
        /**
         * Case where the accepted item class is the adapter's element type T itself.
         */
        protected TypedItemHolder(HeaderFooterAdapter_ adapter, Class<T> clazz, View view)
        {
            super(adapter, clazz, view);
        }

        //===================================================================
    }

    // ---------------------------------------------------------------------
    // - ItemHolder

    public static abstract class ItemHolder<T>
            extends TypedItemHolder<T, HeaderFooterAdapter<T>>
    {
        /**
         * Fixes the adapter type parameter to plain HeaderFooterAdapter<T>, for holders that need
         * no more specific adapter type.
         */
        protected ItemHolder(HeaderFooterAdapter<T> adapter, Class<T> clazz, View view)
        {
            super(adapter, clazz, view);
        }

        //===================================================================
    }

    // ---------------------------------------------------------------------
    // - HeaderFooterAdapter

    private AdapterHelper<?, T, HeaderFooterAdapter<T>> helper;

    // ---------------------------------------------------------------------

    private int relativePosition(int headerCount, int position)
    {
        // Offset of position past the last data row. With 2 headers and 5 data items, position 7
        // gives 0, the first footer. Any header or data position gives a negative value, which is
        // how isFooterPosition decides.
        return position - headerCount - getDataCount();
    }

    private int dataIndex(int position)
    {
        // Uses the cached header count: position 3 with 2 headers gives data index 1.
        return position - getHeaderCount();
    }

    private boolean isFooterPosition(int headerCount, int position)
    {
        return relativePosition(headerCount, position) >= 0;
    }

    // ---------------------------------------------------------------------
    // - insert

    public final View inflateHeader(Context context, int viewId, boolean refresh)
    {
        // Inflates viewId through ViewUtils and appends the result as the last header. The view is
        // returned so the caller can look up its children.
        final View contentView = ViewUtils.inflate(context, viewId, null);
        addHeader(contentView, refresh);
        return contentView;
    }

    public final void addHeader(View view, boolean refresh)
    {
        // Index -1 means append at the end of the header list.
        addHeaderView(view, -1, refresh);
    }

    public final View inflateFooter(Context context, int viewId, boolean refresh)
    {
        final View contentView = ViewUtils.inflate(context, viewId, null);
        addFooter(contentView, refresh);
        return contentView;
    }

    public final void addFooter(View view, boolean refresh)
    {
        addFooterView(view, -1, refresh);
    }

    // ---------------------------------------------------------------------
    // - ViewFactory

    private ViewFactory viewFactory = null;

    //=====================================================================

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewFactory factory, ViewGroup parent, int viewType);

    public final int findPosition(T item)
    {
        // Searches the data from index 0 for the first match and shifts it by the header count. A
        // negative result from indexOf passes through unchanged, so callers test for < 0.
        int pos = indexOf(item, 0);
        return pos >= 0 ? (getHeaderCount() + pos) : pos;
    }

    protected abstract int getDataCount();

    public final T getItem(int position)
    {
        // The position must lie in the data range. A header or footer position gives a data index
        // below 0 or at or past getDataCount, and the outcome is then up to getDataItem.
        return getDataItem(dataIndex(position));
    }

    protected abstract T getDataItem(int dataIndex);

    protected abstract int indexOf(T item, int fromIndex);

    //=====================================================================

    // default view type of data items, distinct from the header/footer type
    protected int getDataViewType(int dataIndex)
    {
        // Overrides must not return Integer.MIN_VALUE. onCreateViewHolder treats that value as a
        // header or footer and would build an empty ContainerHolder for the row.
        return Integer.MIN_VALUE + 1;
    }

    public final void notifyFirstInserted(T item)
    {
        // Passes firstOnly = true, so only the first occurrence is processed.
        notifyInserted(item, true);
    }

    public final void notifyInserted(T item, boolean firstOnly)
    {
        // Header count is read once, on the first match. Starting the next search at index + 1
        // stops the same match from being found again. With 1 header and matches at data indices 2
        // and 4, notifyItemInserted gets 3 and 5.
        Integer headerCount = null;
        int fromIndex = 0;
        int index;
        do
        {
            index = indexOf(item, fromIndex);
            if (index >= 0)
            {
                if (headerCount == null)
                {
                    headerCount = getHeaderCount();
                }

                fromIndex = index + 1;
                notifyItemInserted(headerCount.intValue() + index);
            }
        }
        while ((index >= 0) && !firstOnly);
    }

    public final void scrollTo(T item, RecyclerView recyclerView)
    {
        // Acts only when this adapter is the one attached to recyclerView, because findPosition
        // positions are meaningless in another adapter. An item that is not found is ignored.
        if (recyclerView.getAdapter() == this)
        {
            int position = findPosition(item);
            if (position >= 0)
            {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    //=====================================================================

    // ---------------------------------------------------------------------
    // - headers

    private int headerCount = 0;

    /**
     * Created on the first addHeaderView, so null and empty both mean no headers. headerCount
     * caches its size and is recomputed on every add and remove.
     */
    private List<View> headerViews = null;

    @Override
    public final boolean removeHeaderView(View view, boolean notify)
    {
        if ((view != null) && (headerViews != null))
        {
            // Removes the first equal entry. The whole data set is notified because every later
            // position shifts by one.
            if (headerViews.remove(view))
            {
                headerCount = PipeUtils.size(headerViews);
                if (notify)
                {
                    notifyDataSetChanged();
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean addFooterView(View view, int index, boolean notify)
    {
        // A null view is rejected with false and changes nothing. An index below 0 appends;
        // otherwise the view is inserted there, and ArrayList throws IndexOutOfBoundsException if
        // index exceeds the current size.
        if (view != null)
        {
            if (footerViews == null)
            {
                footerViews = new ArrayList<View>();
            }

            if (index < 0)
            {
                footerViews.add(view);
            }
            else
            {
                footerViews.add(index, view);
            }

            footerCount = PipeUtils.size(footerViews);
            if (notify)
            {
                notifyDataSetChanged();
            }

            return true;
        }

        return false;
    }

    @Override
    public final boolean addHeaderView(View view, int index, boolean notify)
    {
        // Same rules as addFooterView. With notify false, getItemCount already reports the new
        // count, so the caller must notify the RecyclerView before its next layout.
        if (view != null)
        {
            if (headerViews == null)
            {
                headerViews = new ArrayList<View>();
            }

            if (index < 0)
            {
                headerViews.add(view);
            }
            else
            {
                headerViews.add(index, view);
            }

            headerCount = PipeUtils.size(headerViews);
            if (notify)
            {
                notifyDataSetChanged();
            }

            return true;
        }

        return false;
    }

    @Override
    public final int getHeaderCount()
    {
        return headerCount;
    }

    @Override
    public final boolean removeFooterView(View view, boolean notify)
    {
        if ((view != null) && (footerViews != null))
        {
            if (footerViews.remove(view))
            {
                footerCount = PipeUtils.size(footerViews);
                if (notify)
                {
                    notifyDataSetChanged();
                }

                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------
    // - footers

    private int footerCount = 0;

    /**
     * Created on the first addFooterView. footerCount mirrors its size the same way headerCount
     * mirrors headerViews.
     */
    private List<View> footerViews = null;

    @Override
    public final int getFooterCount()
    {
        return footerCount;
    }

    // ---------------------------------------------------------------------

    @Override
    public final int getItemCount()
    {
        // With 2 headers, 5 data items and 1 footer, the adapter reports 8 rows.
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public final int getItemViewType(int position)
    {
        int headerCount_ = getHeaderCount();
        // Header and footer rows share one type, so RecyclerView can recycle a ContainerHolder
        // between any header and footer. Data rows get their type from getDataViewType with the
        // data index; for example, position 4 with 2 headers asks for index 2.
        return ((position < headerCount_) || isFooterPosition(headerCount_, position)) ? Integer.MIN_VALUE : getDataViewType(position - headerCount_);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (Log.enabled)
            Log.debug(this, "onBindViewHolder: " + holder + ", position: " + position);

        // The holder class, not the position, selects the branch, so an item holder is never bound
        // to a header view.
        if (holder instanceof ContainerHolder)
        {
            // headers + footers
            View view = null;
            int headerCount_ = getHeaderCount();
            if (position < headerCount_)
            {
                view = PipeUtils.get(headerViews, position);
            }
            else
            {
                // A ContainerHolder can also sit at a data position when onCreateItemHolder
                // returned null. There relativePosition is negative, view stays null, and the
                // frame is left empty.
                position = relativePosition(headerCount_, position);
                if (position >= 0)
                {
                    view = PipeUtils.get(footerViews, position);
                }
            }

            if (view != null)
            {
                ((ContainerHolder) holder).setContent(view);
            }
        }
        else if (holder instanceof BaseItemHolder)
        {
            // data
            position -= getHeaderCount();
            // A null data item skips binding and leaves the holder's previous content.
            T item = getDataItem(position);
            if (item != null)
            {
                ((BaseItemHolder<?, ?, ?>) holder).bindItem(position, item);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (Log.enabled)
            Log.debug(this, "onCreateViewHolder: " + viewGroup + ", viewType: " + viewType);

        RecyclerView.ViewHolder holder;
        // Only Integer.MIN_VALUE maps to a container. Every other type, including the default data
        // type, goes to the subclass.
        if (viewType == Integer.MIN_VALUE)
        {
            // header + footer
            holder = new ContainerHolder(viewGroup.getContext());
        }
        else
        {
            Context context = viewGroup.getContext();

            // The ViewFactory is built once from the first parent's context and reused for all
            // later item holders.
            if (viewFactory == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (inflater != null)
                {
                    viewFactory = new ViewFactory(inflater);
                }
            }
            if (viewFactory != null)
            {
                holder = onCreateItemHolder(viewFactory, viewGroup, viewType);
                // A null holder from the subclass falls back to an empty container, so
                // RecyclerView never receives null.
                if (holder == null)
                {
                    holder = new ContainerHolder(context);
                }
            }
            else
            {
                holder = new ContainerHolder(context);
            }
        }

        // apply child padding
        if (viewGroup instanceof ChildPaddingProvider)
        {
            // Child padding is applied to every holder kind, headers and footers included,
            // whenever the parent provides it.
            ViewUtils.applyChildPadding(holder.itemView, ((ChildPaddingProvider) viewGroup).getAdapterChildPadding());
        }

        return holder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        if (Log.enabled)
            Log.debug(this, "onDetachedFromRecyclerView" + recyclerView);

        AdapterHelper.detach(helper);

        super.onDetachedFromRecyclerView(recyclerView);
    }

    //=====================================================================
}
