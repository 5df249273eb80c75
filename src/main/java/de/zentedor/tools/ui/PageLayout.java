/*
 * The package-private constructor inflates the page layout without a parent and hands it to the
 * private one. That constructor expects titleId to resolve to a TextView and containerId to a
 * FrameLayout inside that root; a missing or differently typed view fails there. All views are
 * held in final fields, and getCurrentPosition reads the position from the wheel picker.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.adapter.InfiniteWheelAdapter;
import app.ui.adapter.WheelTextAdapter;
import app.wheel.OptionItem;

import wheel.WheelPicker;

/**
 * Wraps an inflated page layout: sets the title from the option, puts a new WheelPicker into the
 * container view and binds an adapter to it.
 */
public final class PageLayout
{
	private final Context  context;
	private final View     root;
	private final TextView titleView;
	private final FrameLayout  container;
	private final WheelPicker  pager;

	PageLayout(final Context ctx, final LayoutInflater inflater, final WheelTextAdapter.OnChangeListener listener, final int layoutId,
			   final int titleId, final int containerId, final int pagerCount, final int currentItem, final OptionItem option)
	{
		// Because the layout is inflated with no parent view, the root's own XML layout parameters
		// are not applied.
		this(ctx, listener, inflater.inflate(layoutId,  null), titleId, containerId, pagerCount, currentItem, option);
	}

	private PageLayout(final Context ctx, final WheelTextAdapter.OnChangeListener listener, final View root, final int titleId,
					   final int containerId, final int pagerCount, final int currentItem, final OptionItem option)
	{
		super();
		this.context = ctx;
		this.root = root;

		// Title setzen
		this.titleView = (TextView) root.findViewById(titleId);
		// The title text is resolved against the given context from the option's title.
		this.titleView.setText(option.getTitle().getText(ctx));

		// WheelPicker initialisieren
		this.container = (FrameLayout) root.findViewById(containerId);
		// The picker is built with the page count and starting item before it is added to the
		// container.
		this.pager = new WheelPicker(ctx, pagerCount, currentItem);
		this.container.addView(this.pager);

		// ViewPager Eigenschaften setzen
		this.pager.setVersion(2);

        // Hintergrund transparent setzen
		ViewUtils.setBackgroundColorRes(android.R.color.transparent, root);
        // Grösse einstellen
        final ViewGroup.LayoutParams container_lp = this.container.getLayoutParams();
        // Changes the container's existing params object in place so it fills its parent in both
        // directions.
        container_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container_lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // ViewPageAdapter anbinden
        attach(listener, option);
	}

	public final int getCurrentPosition()
	{
		// Yields -1 when no picker is present, otherwise the picker's current item.
		return this.pager != null ? this.pager.getCurrentItem() : -1; 
	}
	
	public final View getRoot()
	{
		return this.root;
	}
	
	protected final FrameLayout getContainer()
	{
		return this.container;
	}
	
	/**
	 * The constructor calls this last, once the picker is in the container; the adapter is built
	 * from the context, picker, listener and option.
	 */
	public final void attach(final WheelTextAdapter.OnChangeListener listener, final OptionItem option)
	{
		final InfiniteWheelAdapter adapter = new InfiniteWheelAdapter(this.context, this.pager, listener, option);
	}
	
}
