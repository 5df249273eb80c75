/*
 * Drives a RecyclerView over a tree of pipes and pipe groups. It turns a PipeList into flat
 * entries, and each entry's view type picks one of five row holders. Users reorder pipes by
 * dragging: a DragCallback, wrapped in SpacingDecoration, marks the dragged holder as the pending
 * drop and asks the adapter to test and perform each move directly on the tree's child lists,
 * after which the entries are rebuilt. When the drag ends, the moved node goes to handleDrop.
 * Follow-up dialogs carry a kind tag and a pipe id, so onDialogResult can resume the flow and
 * finally report onChangeApplied or onChangeDiscarded to the PipeListener. Child adapters for a
 * dragged pipe's children share the parent's PipeSource and config.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionAccess;
import app.actions.DialogAction;
import app.callbacks.Predicate;
import app.callbacks.ResultCallback;
import app.util.Casts;
import core.DeviceUtils;
import app.common.IconContext;
import core.Log;
import app.util.Pair2;
import app.data.PipeRequest;
import app.details.DetailsScreen;
import app.icons.IconSet;
import app.icons.PipeIcon;
import app.info.Pipe;
import app.info.PipeGroup;
import app.info.PipeList;
import app.info.PipeTree;
import app.items.TextItem;
import app.wheel.OptionItem;
import app.ui.PickerActivity;
import res.Attrs;
import res.Backgrounds;
import res.Layouts;
import res.Strings;
import res.ViewIds;
import results.ActivityResultData;
import app.store.Store;
import r6.Arguments;
import util.PipeUtils;
import util.StringUtils;
import app.tree.PipeStatus;
import app.tree.TreeNode;
import app.tree.TreeNode.Entry;
import app.tree.TreeNode.Entry.GroupEntry;
import app.tree.TreeNode.Entry.InfoEntry;
import app.tree.TreeNode.Entry.PipeEntry;
import adapter.DataAdapter;
import app.ui.adapter.HeaderFooterAdapter;
import adapter.ViewFactory;

import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvInfosView;
import de.zentedor.syr.connect.sc.ui.view.UiScDevicesOvPipesContainerView;
import de.zentedor.tools.ui.BaseChoiceDialog;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.LayoutUtils;
import de.zentedor.tools.ui.SingleChoiceDialog;
import de.zentedor.tools.ui.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The visible entries live in the base DataAdapter. rootPipes is the tree list from which those
 * entries are rebuilt after each move or source change.
 */
public final class PipesAdapter extends DataAdapter<Entry<? extends TreeNode<?, Pipe>>> {

	/**
	 * Settings shared by a root adapter and every child adapter it creates: the store, display
	 * options, whether the tree header is shown, and the request codes for the details screen,
	 * pickers and dialogs. Only the icon set is filled in later.
	 */
	public static final class AdapterConfig {
		private final int pickerRequestCode;
		private final int advancedPickerRequestCode;
		private final int detailsRequestCode;
		private final Store store;
		private final int selectRequestCode;
		private final int dialogRequestCode;
		private final boolean showHeader;
		private final Store.Options storeOptions;
		/**
		 * Resolved lazily by getIcon, so the first holder that asks supplies the Context; later
		 * calls reuse the same set for all views.
		 */
		private IconSet iconSet = null;

		public AdapterConfig(Store store, Store.Options storeOptions, boolean showHeader, int detailsRequestCode, int pickerRequestCode, int advancedPickerRequestCode, int selectRequestCode, int dialogRequestCode) {
			this.store = store;
			this.storeOptions = storeOptions;
			this.showHeader = showHeader;
			this.detailsRequestCode = detailsRequestCode;
			this.pickerRequestCode = pickerRequestCode;
			this.advancedPickerRequestCode = advancedPickerRequestCode;
			this.selectRequestCode = selectRequestCode;
			this.dialogRequestCode = dialogRequestCode;
		}

		/**
		 * Holders call this from their constructors to size icons; the null check limits the
		 * session lookup to once per config.
		 */
		private IconSet getIcon(View view) {
			if (this.iconSet == null) {
				this.iconSet = SessionAccess.iconSetFor(new IconContext(view.getContext()));
			}
			return this.iconSet;
		}
	}

	/**
	 * Builds the top-level adapter with nesting off, so buildEntries gets 0 as its second
	 * argument. The PipeSource created here holds the header-dependent offset and is handed on to
	 * every child adapter.
	 */
	public PipesAdapter(PipeTree source, AdapterConfig config, ResultCallback<DialogAction, String> cb, PipeListener l) {
		this(false, source.getRootList(), new PipeSource(config, source), config, cb, l);

		// Only a config with showHeader set turns on the tree header; the offset in PipeSource was
		// computed with the same flag.
		if (config.showHeader) {
			setPipeTreeHeader(true);
		}
	}

	/**
	 * Child adapter for the children of a dragged pipe. nested is true, so buildEntries gets 2
	 * instead of 0. There is no click handler or listener, so detail taps and change notifications
	 * do nothing inside it.
	 */
	private PipesAdapter(PipeList<Pipe> list, PipesAdapter parent) {
		this(true, list, parent.source, parent.config, null, null);
	}

	private PipesAdapter(boolean nested, PipeList<Pipe> list, PipeSource source, AdapterConfig config, ResultCallback<DialogAction, String> cb, PipeListener l) {
		// buildEntries runs before any field is assigned, so it can only use the constructor
		// arguments.
		super(list.buildEntries(source.offset, nested ? 2 : 0));
		this.nested = nested;
		this.rootPipes = list;
		this.source = source;
		this.config = config;
		this.clickHandler = cb;
		this.listener = l;
	}

	/**
	 * Receives the outcome of a move: applied when no confirmation is needed or the user confirms
	 * it, discarded when a dialog result is not accepted.
	 */
	public interface PipeListener {

		void onChangeDiscarded();

		void onChangeApplied();
	}

	/**
	 * Common base for all rows; it hides rows while a drag is pending.
	 */
	public static abstract class BaseViewHolder<T extends Entry<? extends TreeNode<?, Pipe>>> extends HeaderFooterAdapter.BaseItemHolder<Entry<? extends TreeNode<?, Pipe>>, T, PipesAdapter> {

		protected BaseViewHolder(PipesAdapter adapter, Class<T> cls, View itemView) {
			super(adapter, cls, itemView);
		}

		/**
		 * A row stays visible if no drag is pending, if it is the pending row itself, or if
		 * TreeNode.Util.isSameBranch says it is not in the pending node's branch. So only the
		 * other rows of the dragged branch are hidden. The position argument is not used.
		 */
		protected void updateSelection(int pos, T entry) {
			Entry<? extends TreeNode<?, Pipe>> pd = adapter.getPendingItem();

			boolean visible = pd == null || entry.node == pd.node || !TreeNode.Util.isSameBranch(entry.node, pd.node);
			ViewUtils.setVisible(this.itemView, visible);
		}
	}

	/**
	 * Row for info entries; only the connector view is bound.
	 */
	private static final class InfoViewHolder extends BaseViewHolder<InfoEntry> {

		private static final int layoutId = Layouts.PIPES_INFO;

		private final UiScDevicesOvPipesContainerView pipesView;

		InfoViewHolder(PipesAdapter adapter, View itemView) {
			super(adapter, InfoEntry.class, itemView);
			this.pipesView = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.INFO_PIPES) );
		}

		@Override
		protected void onBindItem(int pos, InfoEntry entry) {
			super.updateSelection(pos, entry);

			// The layout may lack this view, so each findViewById result is null-checked before
			// use.
			if (this.pipesView != null) {
				this.pipesView.setUiData(entry.getUiData());
			}
		}

	}

	/**
	 * Implemented by view holders that can open an extra area below them while being dragged.
	 * 
	 * @see DragCallback
	 * @see SpacingDecoration
	 */
	private interface OffsetProvider {

		/**
		 * Marks the item as the pending drop and opens its extra area.
		 *
		 * @return true, if the item was not pending before
		 */
		boolean beginDrag();

		/**
		 * Returns the height of the extra area shown below the item.
		 *
		 * @return the offset
		 */
		int getExtraOffset();

	}

	/**
	 * Item ViewHolder for pipe groups.
	 */
	private static final class ActionViewHolder extends BaseViewHolder<GroupEntry> implements View.OnClickListener {

		private static final int layoutId = Layouts.PIPES_GROUP;

		private final TextView titleView;

		private final CsImageView actionIcon;

		private final UiScDevicesOvPipesContainerView pipesLeft, pipesRight;

		ActionViewHolder(PipesAdapter adapter, View itemView) {
			super(adapter, GroupEntry.class, itemView);

			this.pipesLeft  = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.GROUP_PIPES_LEFT) );
			this.pipesRight = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.GROUP_PIPES_RIGHT) );
			this.titleView  = (TextView) itemView.findViewById(ViewIds.GROUP_TITLE);
			this.actionIcon = (CsImageView) itemView.findViewById(ViewIds.GROUP_DETAILS);

			// Icon size comes from the shared IconSet. The details icon is shown only when the
			// store options allow group details.
			ViewUtils.setupIcon(this.actionIcon, adapter.config.getIcon(itemView).getSize());
			ViewUtils.setVisible(adapter.config.storeOptions.showGroupDetails(), this.actionIcon);
			ViewUtils.setClickListeners(this, this.actionIcon);
		}

		@Override
		protected void onBindItem(int pos, GroupEntry entry) {
			super.updateSelection(pos, entry);

			if (this.pipesRight != null) {
				// The right connector is hidden only on the first row of a top-level list; nested
				// lists always show it.
				ViewUtils.setVisible(this.pipesRight, pos != 0 || adapter.nested);
				this.pipesRight.setUiData(entry.getUiData());
			}
			if (this.pipesLeft != null) {
				this.pipesLeft.setUiData(entry.getUiData());
			}

			ViewUtils.setTextVisible(this.titleView, entry.node.getLabel(this.getContext()), true);
		}

		@Override
		public void onClick(View view) {
			// Sends action code 2 with the group's id and name to the click handler. Without a
			// handler, or without a bound item, the tap is ignored.
			if (view != null && view == this.actionIcon) {
				ResultCallback<DialogAction, String> handler = adapter.clickHandler;
				if (handler != null) {
					GroupEntry entry = this.getItem();
					if (entry != null) {
						handler.call(new DialogAction(2, entry.node.getId()), entry.node.getName());
					}
				}
			}
		}

	}

	/**
	 * Item ViewHolder for pipes that show their child pipes while being dragged.
	 */
	private static final class PipeGroupViewHolder extends BaseViewHolder<PipeEntry> implements OffsetProvider {

		private static final int layoutId = Layouts.PIPES_PIPE_GROUP;
		private static final int iconId   = ViewIds.PIPE_GROUP_ICON;

		private final TextView titleView;

		private final ImageView iconView;

		private final RecyclerView childList;

		private final UiScDevicesOvPipesContainerView pipesLeft, pipesRight;

		/**
		 * Height of the inline child list while it is shown, otherwise 0. SpacingDecoration
		 * reduces the row's bottom inset by it, and DragCallback uses it to shrink the drag
		 * geometry.
		 */
		private int extraOffset = 0;

		/**
		 * Created the first time children are shown and reused afterwards; only its items are
		 * replaced on later binds.
		 */
		private PipesAdapter childAdapter = null;

		PipeGroupViewHolder(PipesAdapter adapter, View itemView) {
			super(adapter, PipeEntry.class, itemView);

			this.pipesLeft  = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.PIPE_GROUP_PIPES_LEFT) );
			this.pipesRight = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.PIPE_GROUP_PIPES_RIGHT) );
			this.titleView  = (TextView)    itemView.findViewById(ViewIds.PIPE_GROUP_TITLE);
			this.iconView   = (ImageView)   itemView.findViewById(iconId);
			this.childList  = (RecyclerView)itemView.findViewById(ViewIds.PIPE_GROUP_CHILDREN);
		}

		@Override
		public boolean beginDrag() {
			PipeEntry entry = this.getItem();
			if (adapter.getPendingItem() != entry) {
				adapter.setPendingDrop(entry);
				this.bindChildPipes(true, entry);
				return true;
			}
			return false;
		}

		@Override
		public int getExtraOffset() {
			return this.extraOffset;
		}

		/**
		 * Shows the child list only when it is enabled, the entry exists and the entry has
		 * children. Every other path sets extraOffset to 0 and hides the list, so no offset
		 * lingers after a drop.
		 */
		private void bindChildPipes(boolean enabled, PipeEntry entry) {
			if (this.childList != null) {
				if (entry != null && enabled) {
					PipeList<Pipe> list = entry.node.getChildren(false);
					if (!PipeUtils.isEmpty(list)) {
						if (this.childAdapter == null) {
							this.childAdapter = new PipesAdapter(list, this.adapter);
							this.childList.setAdapter(this.childAdapter);
						}
						else {
							// The reused child adapter gets the new list, with entries built using
							// 2 to match the nested constructor.
							this.childAdapter.rootPipes = list;
							this.childAdapter.setItems(list.buildEntries(this.childAdapter.source.offset, 2), true);
						}
					}
					else {
						enabled = false;
					}
				}
				else {
					enabled = false;
				}

				if (enabled) {
					// Measured after the adapter is set or updated, so the height covers the
					// current children.
					this.extraOffset = LayoutUtils.measureHeight(this.childList);
				}
				else {
					this.extraOffset = 0;
				}

				ViewUtils.setVisible(this.childList, enabled);
			}
		}

		@Override
		protected void onBindItem(int pos, PipeEntry entry) {
			super.updateSelection(pos, entry);

			if (this.pipesRight != null) {
				ViewUtils.setVisible(this.pipesRight, DeviceViewHolder.showRight(adapter, pos, entry));
				this.pipesRight.setUiData(entry.getUiData());
			}
			if (this.pipesLeft != null) {
				this.pipesLeft.setUiData(entry.getUiData());
			}

			Pipe pipe = entry.node;
			String title = pipe.getTitle();

			ViewUtils.setText(this.titleView, title);

			PipeItemViewHolder.bindIcon(pipe, this.iconView, iconId);

			// Children show only while this entry is the pending drop, so the full refresh in
			// clearView collapses them again.
			this.bindChildPipes(adapter.getPendingItem() == entry, entry);
		}

	}

	/**
	 * Item ViewHolder for pipes shown with their infos.
	 */
	private static final class DeviceViewHolder extends BaseViewHolder<PipeEntry> implements View.OnClickListener {

		private static final int layoutId = Layouts.PIPES_DEVICE;

		private static final int iconId = ViewIds.DEVICE_ICON;

		private final TextView titleView;

		private final ImageView iconView;

		private final View detailsButton;

		private final View expandButton;

		private final UiScDevicesOvInfosView infosView;

		private final UiScDevicesOvPipesContainerView pipesTop, pipesBottom;

		DeviceViewHolder(PipesAdapter adapter, View itemView) {
			super(adapter, PipeEntry.class, itemView);

			this.pipesTop      = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.DEVICE_PIPES_TOP) );
			this.pipesBottom   = (UiScDevicesOvPipesContainerView)( itemView.findViewById(ViewIds.DEVICE_PIPES_BOTTOM) );
			this.expandButton  = itemView.findViewById(ViewIds.DEVICE_EXPAND);
			this.titleView     = (TextView)    itemView.findViewById(ViewIds.DEVICE_TITLE);
			this.detailsButton = itemView.findViewById(ViewIds.DEVICE_DETAILS);
			this.iconView      = (ImageView)   itemView.findViewById(iconId);
			this.infosView     = (UiScDevicesOvInfosView)itemView.findViewById(ViewIds.DEVICE_INFOS);

			// The details button follows the store option; the expand and details views both use
			// this holder as their click listener.
			ViewUtils.setVisible(adapter.config.storeOptions.showPipeDetails(), this.detailsButton);
			ViewUtils.setClickListeners(this, this.expandButton, this.detailsButton);
		}

		/**
		 * Decides whether the lower connector is shown. The first row of a top-level list never
		 * shows it. A pipe whose parent is a PipeGroup hides it when the row just above is that
		 * group: for a group at position 4 and its pipe at 5, prev.node == parent, so the result
		 * is false. All other rows show it.
		 */
		static boolean showRight(PipesAdapter adapter, int pos, PipeEntry entry) {
			if (pos == 0 && !adapter.nested) {
				return false;
			}
			TreeNode<?, Pipe> parent = entry.node.getParent();
			if (parent instanceof PipeGroup) {
				Entry<? extends TreeNode<?, Pipe>> prev = adapter.getDataItem(pos - 1);
				return prev == null || prev.node != parent;
			}
			return true;
		}

		@Override
		protected void onBindItem(int pos, PipeEntry entry) {
			super.updateSelection(pos, entry);

			if (this.pipesBottom != null) {
				ViewUtils.setVisible(this.pipesBottom, showRight(adapter, pos, entry));
				this.pipesBottom.setUiData(entry.getUiData());
			}
			if (this.pipesTop != null) {
				this.pipesTop.setUiData(entry.getUiData());
			}

			Pipe pipe = entry.node;
			String title = pipe.getTitle();

			ViewUtils.setText(this.titleView, title);

			if (this.infosView != null) {
				this.infosView.setItems(pipe, null);
			}

			PipeItemViewHolder.bindIcon(pipe, this.iconView, iconId);
		}

		@Override
		public void onClick(View view) {
			if (view != null) {
				// Expand opens details in non-advanced mode, which may first show the selection
				// dialog in handleClick. It needs an Activity reached from the view's Context and
				// does nothing without one.
				if (view == this.expandButton) {
					PipeEntry entry = this.getItem();
					if (entry != null) {
						Activity context = ViewUtils.getActivity(this.getContext());
						if (context != null) {
							adapter.openDetails(context, entry, false);
						}
					}
				}
				else if (view == this.detailsButton) {
					// Sends action code 3 with the pipe's id and title to the click handler;
					// nothing happens without a handler.
					ResultCallback<DialogAction, String> handler = adapter.clickHandler;
					if (handler != null) {
						PipeEntry entry = this.getItem();
						if (entry != null) {
							handler.call(new DialogAction(3, entry.node.getId()), entry.node.getTitle());
						}
					}
				}
			}
		}

	}

	/**
	 * Item ViewHolder for pipes with their group header and connector lines.
	 */
	private static final class PipeItemViewHolder extends BaseViewHolder<PipeEntry> implements View.OnClickListener {

		private static final int layoutId = Layouts.PIPES_ITEM;

		private static final int iconId = ViewIds.ITEM_ICON;

		/**
		 * The icon row's view id also serves as the tag key under which applyBackground records
		 * the last background resource.
		 */
		private static final int selectedTagId = ViewIds.ITEM_ICON_ROW;

		/**
		 * Sets the background only when the resource differs from the one recorded in the tag, so
		 * rebinding the same state skips setBackgroundResource. An untagged view counts as 0.
		 */
		private static void applyBackground(View view, int resId) {
			if (view != null) {
				Object tagData = view.getTag(selectedTagId);
				int current = tagData != null && tagData instanceof Integer ? (Integer)tagData : 0;
				if (current != resId) {
					view.setBackgroundResource(resId);
					view.setTag(selectedTagId, resId);
				}
			}
		}

		/**
		 * Resolved once from the list spacing attribute; used as padding on the icon row in both
		 * layouts.
		 */
		private final int indent;

		private final TextView titleView;

		private final TextView subtitleView;

		private final ImageView iconView;

		private final ImageView groupIcon;

		private final UiScDevicesOvInfosView infosView;

		private final View groupRow, iconRow, textRow, rowView;
		private final View pipeRow, addRow;
		private final View topMarker, bottomMarker;
		private final View leftMarker, rightMarker;
		private final View topLine, bottomLine;
		private final View separatorRow;

		PipeItemViewHolder(PipesAdapter adapter, View itemView) {
			super(adapter, PipeEntry.class, itemView);

			this.pipeRow       = itemView.findViewById(ViewIds.ITEM_PIPE_ROW);
			this.titleView     = (TextView)    itemView.findViewById(ViewIds.ITEM_GROUP_TITLE);
			this.groupRow      = itemView.findViewById(ViewIds.ITEM_GROUP_ROW);
			this.groupIcon     = (ImageView)   itemView.findViewById(ViewIds.ITEM_GROUP_ICON);

			ViewUtils.setupIcon(this.groupIcon, adapter.config.getIcon(itemView).getSize());

			this.iconRow       = itemView.findViewById(selectedTagId);
			this.addRow        = itemView.findViewById(ViewIds.ITEM_ADD_ROW);

			this.subtitleView  = (TextView)    itemView.findViewById(ViewIds.ITEM_TITLE);
			this.rowView       = itemView.findViewById(ViewIds.ITEM_DETAILS);
			this.iconView      = (ImageView)   itemView.findViewById(iconId);
			this.textRow       = itemView.findViewById(ViewIds.ITEM_TEXT_ROW);
			this.separatorRow  = itemView.findViewById(ViewIds.ITEM_SEPARATOR_ROW);

			this.bottomMarker  = itemView.findViewById(ViewIds.ITEM_BOTTOM_MARKER);
			this.topMarker     = itemView.findViewById(ViewIds.ITEM_TOP_MARKER);
			this.leftMarker    = itemView.findViewById(ViewIds.ITEM_LEFT_MARKER);
			this.rightMarker   = itemView.findViewById(ViewIds.ITEM_RIGHT_MARKER);
			this.bottomLine    = itemView.findViewById(ViewIds.ITEM_BOTTOM_LINE);
			this.topLine       = itemView.findViewById(ViewIds.ITEM_TOP_LINE);

			this.infosView     = (UiScDevicesOvInfosView)itemView.findViewById(ViewIds.ITEM_INFOS);

			ViewUtils.setVisible(adapter.config.storeOptions.showPipeDetails(), this.rowView);
			ViewUtils.setVisible(adapter.config.storeOptions.showGroupDetails(), this.groupIcon);
			ViewUtils.setClickListeners(this, this.iconRow, this.groupIcon, this.rowView);

			this.indent = ViewUtils.resolveDimension(this.getContext(), Attrs.LIST_SPACING);
		}

		/**
		 * Shared by all three pipe holders, each with its own icon id as the tag key. The shown
		 * icon index is cached in the tag, and the stream is reloaded only when the index changed
		 * or nothing was recorded yet. A pipe without details uses index 0, which is also the
		 * unset value, so such a pipe reloads on every bind.
		 */
		static void bindIcon(Pipe pipe, ImageView view, int viewIdTag) {
			if (view != null) {
				Object tagData = view.getTag(viewIdTag);
				int current = tagData != null && tagData instanceof Integer ? (Integer)tagData : 0;
				PipeIcon icon = pipe.getDetails();
				int check = icon == null ? 0 : icon.getIconIndex();

				if (current == 0 || check != current) {
					ViewUtils.loadStream(view, PipeIcon.fromIcon(view.getContext(), check), false);
					view.setTag(viewIdTag, check);
				}
			}
		}

		@Override
		protected void onBindItem(int pos, PipeEntry entry) {
			super.updateSelection(pos, entry);

			Pipe pipe  = entry.node;
			Context ctx = this.getContext();
			String title = pipe.getTitle();

			ViewUtils.setText(this.subtitleView, title);

			if (this.infosView != null) {
				this.infosView.setItems(pipe, null);
			}

			// There are two layouts. A pipe with a parent pipe is drawn as a child with connector
			// lines and markers. A top-level pipe gets a plain row and possibly a subtitle.
			Pipe parentPipe = pipe.getParentPipe();
			PipeGroup group = pipe.getGroup();
			Pipe nextPipe = null;
			boolean showBottom = false;
			if (parentPipe != null) {
				// gchange is true when the row above is missing, is not a pipe, or belongs to
				// another group. For a first-level child, that starts a group header showing the
				// group label over the top background.
				Entry<? extends TreeNode<?, Pipe>> data = pos < 1 ? null : adapter.getDataItem(pos - 1);
				Pipe prevPipe = data != null && data.node instanceof Pipe ? (Pipe)data.node : null;
				boolean gchange = prevPipe == null || prevPipe.getGroup() != group;

				// parentPipe.getParentPipe() == null means this pipe is a direct child of a root
				// pipe; deeper children never get the group header.
				if (gchange && parentPipe.getParentPipe() == null) {
					ViewUtils.setVisible(this.leftMarker, true);
					applyBackground(this.pipeRow, Backgrounds.GROUP_TOP);
					ViewUtils.setTextVisible(this.titleView, group == null ? null : group.getLabel(ctx), true);
					ViewUtils.setVisible(this.groupRow, true);
					ViewUtils.setVisible(this.textRow, false);
				}
				else {
					ViewUtils.setVisible(this.leftMarker, false);
					ViewUtils.setVisible(this.groupRow, false);
					// The text row appears only directly below this pipe's own parent pipe.
					ViewUtils.setVisible(this.textRow, prevPipe != null && prevPipe == parentPipe);
					applyBackground(this.pipeRow, Backgrounds.GROUP);
				}

				ViewUtils.setVisible(this.separatorRow, true);
				ViewUtils.setVisible(this.pipeRow, true);
				applyBackground(this.iconRow, Backgrounds.GROUP);
				if (this.iconRow != null) {
					// Padding is set on every bind because a recycled holder may still carry the
					// padding of the other layout.
					this.iconRow.setPadding(1, 0, this.indent, 0);
				}

				ViewUtils.setPadding(this.addRow, ViewUtils.resolveDimension(ctx, Attrs.CHILD_INDENT), 0, 0, 0);

				ViewUtils.setVisible(true, this.rightMarker, this.bottomLine);
				ViewUtils.setVisible(this.topLine, !pipe.isLocked());

				// The bottom marker closes a run. It shows on the last data row, when the next row
				// is not a pipe, when the next pipe is top-level, or when the next one is a
				// first-level child of another group (&& binds before ||). For example, child a2
				// followed by top-level B: B's parent pipe is null, so showBottom is true.
				if (pos >= 0 && pos < adapter.getDataCount() - 1) {
					data = adapter.getDataItem(pos + 1);
					if (data != null) {
						nextPipe = Casts.cast(data.node, Pipe.class);
					}
					if (nextPipe != null) {
						Pipe nextParent = nextPipe.getParentPipe();
						if (nextParent == null || nextParent.getParentPipe() == null && nextPipe.getGroup() != group) {
							showBottom = true;
						}
					}
					else {
						showBottom = true;
					}
				}
				else {
					showBottom = true;
				}
				ViewUtils.setVisible(this.bottomMarker, showBottom);
				// On rows that end a run, the top marker follows the pipe's lock state.
				if (showBottom) {
					ViewUtils.setVisible(this.topMarker, !pipe.isLocked());
				}
			}
			else {
				ViewUtils.setVisible(this.leftMarker, false);

				if (this.subtitleView != null) {
					// The subtitle is appended only when the next row is not this pipe's child.
					// The title just set has its newlines turned into <br/>, and the subtitle is
					// added in parentheses: "Pump\nA" with subtitle "x" becomes
					// Pump<br/>A<br/>(x), parsed as HTML.
					Entry<? extends TreeNode<?, Pipe>> data = pos >= adapter.getDataCount() - 1 ? null : adapter.getDataItem(pos + 1);
					if (data != null) {
						nextPipe = Casts.cast(data.node, Pipe.class);
					}
					boolean avoid = nextPipe != null && nextPipe.getParentPipe() == pipe;
					if (!avoid) {
						String subtitle = pipe.getSubtitle(ctx);
						if (StringUtils.isNotEmpty(subtitle)) {
							this.subtitleView.setText(StringUtils.fromHtml(ctx, StringUtils.replace(StringUtils.asString(this.subtitleView.getText()), "\n", "<br/>")+"<br/>("+subtitle+")"));
						}
					}
				}

				ViewUtils.setVisible(this.pipeRow, false);
				applyBackground(this.iconRow, android.R.color.transparent);

				if (this.iconRow != null) {
					// The first row gets no top padding; later top-level rows are spaced by
					// indent.
					this.iconRow.setPadding(0, pos == 0 ? 0 : this.indent, 0, 0);
				}

				ViewUtils.setPaddingAll(this.addRow, 0);

				ViewUtils.setVisible(false, this.rightMarker, this.bottomLine, this.topLine);
				ViewUtils.setVisible(this.bottomMarker, false);
			}

			bindIcon(pipe, this.iconView, iconId);
		}

		/**
		 * The icon row opens details directly. The group icon and the details view both end in a
		 * single handler call.
		 */
		@Override
		public void onClick(View view) {
			if (view != null) {
				if (view == iconRow) {
					PipeEntry entry = getItem();
					if (entry != null) {
						Activity context = ViewUtils.getActivity(this.getContext());
						if (context != null) {
							adapter.openDetails(context, entry, false);
						}
					}
					return;
				}
				
				DialogAction da = null; String val = null;
				ResultCallback<DialogAction, String> handler = adapter.clickHandler;
				
				if (view == this.groupIcon) {
					if (handler != null) {
						PipeEntry entry = this.getItem();
						if (entry != null) {
							PipeGroup group = entry.node.getGroup();
							if (group != null) {
								da = new DialogAction(2, group.getId());
								val = group.getName();
							}
						}
					}
				}
				else if (view == this.rowView) {
					if (handler != null) {
						PipeEntry entry = this.getItem();
						if (entry != null) {
							da = new DialogAction(3, entry.node.getId());
							val = entry.node.getTitle();
						}
					}
				}
				
				// da stays null when the handler is missing, the item is gone or the pipe has no
				// group, so handler is called only after it was seen non-null.
				if (da != null) {
					handler.call(da, val);
				}
			}
		}

	}

	/**
	 * Shared mutable holder of the current tree and the entry offset. The root adapter and its
	 * children read offset from here when rebuilding entries, and openDetailsScreen reads the tree
	 * root.
	 */
	private static final class PipeSource {

		private int offset;

		private PipeTree tree;
		private final AdapterConfig config;

		PipeSource(AdapterConfig config, PipeTree tree) {
			this.config = config;
			// The offset depends on the root count and the header flag, so update recomputes it
			// for each new tree.
			this.offset = PipeList.computeOffset(tree.getRoot().getCount(), config.showHeader);
			this.tree   = tree;
		}

		void update(PipeTree tree) {
			this.offset = PipeList.computeOffset(tree.getRoot().getCount(), this.config.showHeader);
			this.tree   = tree;
		}

	}

	/**
	 * ItemTouchHelper that also adjusts item offsets for the pending drop row. Build it with
	 * of(adapter) and attach it to the list, so one DragCallback drives both dragging and spacing.
	 */
	public static final class SpacingDecoration extends ItemTouchHelper {

		private final DragCallback callback;

		public static SpacingDecoration of(PipesAdapter adapter) {
			return new SpacingDecoration(new DragCallback(adapter));
		}

		public SpacingDecoration(DragCallback callback) {
			super(callback);
			this.callback = callback;
		}

		/**
		 * For the pending row, if its holder is an OffsetProvider, the bottom inset is lowered by
		 * the inline child list height. With extraOffset 240, bottom drops by 240, so the next row
		 * overlaps the children area. Every other row keeps ItemTouchHelper's own offsets.
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			Entry<? extends TreeNode<?, Pipe>> entry = this.callback.adapter.getPendingItem();
			Integer offset = null;
			if (entry != null) {
				int adapterPos = parent.getChildAdapterPosition(view);
				if (adapterPos >= 0 && this.callback.adapter.getItem(adapterPos) == entry) {
					RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
					if (holder instanceof OffsetProvider) {
						offset = ((OffsetProvider)holder).getExtraOffset();
					}
				}
			}
			if (offset != null) {
				outRect.bottom -= offset;
			}
			else {
				super.getItemOffsets(outRect, view, parent, state);
			}
		}
	}

	/**
	 * Only OffsetProvider holders can move, and only vertically. Long-press drag is off, so a drag
	 * must be started through ItemTouchHelper.startDrag. Swipe flags are empty, so no row can
	 * actually be swiped.
	 */
	private static final class DragCallback extends ItemTouchHelper.Callback {

		private static final int dragFlags =
			ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

		private static final int swipeFlags =
			ItemTouchHelper.Callback.makeMovementFlags(0, 0);

		private final PipesAdapter adapter;
		/**
		 * Last top position of the dragged view reported to chooseDropTarget; onMove uses it to
		 * choose before, into or after the target.
		 */
		private int lastY = 0;

		DragCallback(PipesAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * Target search based on the dragged row's visible part, using a height and bottom reduced
		 * by its child list. In each direction the farthest qualifying candidate wins. For
		 * vertical moves with curY negative, the closest candidate wins instead.
		 */
		private RecyclerView.ViewHolder findDropTarget(RecyclerView.ViewHolder from, List<RecyclerView.ViewHolder> items, int curX, int curY, int height, int bottom) {
			RecyclerView.ViewHolder found = null;
			int score = -1;
			// w and h are the right and bottom edges of the dragged row at its current position,
			// using the reduced height.
			final int w = curX + from.itemView.getWidth(), h = curY + height;

			int dx = curX - from.itemView.getLeft();
			int dy = curY - from.itemView.getTop();

			for (int i = 0 ; i < items.size(); ++i) {
				RecyclerView.ViewHolder holder = items.get(i);
				if (dx > 0) {
					int diff = holder.itemView.getRight() - w;
					if (diff < 0 && holder.itemView.getRight() > from.itemView.getRight()) {
						int curr = Math.abs(diff);
						if (curr > score) {
							score = curr;
							found = holder;
						}
					}
				}
				if (dx < 0) {
					int diff = holder.itemView.getLeft() - curX;
					if (diff > 0 && holder.itemView.getLeft() < from.itemView.getLeft()) {
						int curr = Math.abs(diff);
						if (curr > score) {
							score = curr;
							found = holder;
						}
					}
				}
				if (dy < 0) {
					int diff = holder.itemView.getTop() - curY;
					if (diff > 0 && holder.itemView.getTop() < from.itemView.getTop()) {
						int curr = Math.abs(diff);
						if ((curY >= 0 && curr > score) || (curY < 0 && (score < 0 || curr < score))) {
							score = curr;
							found = holder;
						}
					}
				}
				if (dy > 0) {
					int diff = holder.itemView.getBottom() - h;
					// Downward candidates must reach below the dragged row's reduced bottom, not
					// its full bottom including children.
					if (diff < 0 && holder.itemView.getBottom() > bottom) {
						int curr = Math.abs(diff);
						if ((curY >= 0 && curr > score) || (curY < 0 && (score < 0 || curr < score))) {
							score = curr;
							found = holder;
						}
					}
				}
			}
			return found;
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
			// beginDrag runs before super, so the pending drop exists as the drag starts. The full
			// refresh after super then rebinds every row, hiding the dragged branch and expanding
			// the children.
			boolean moving = actionState == ItemTouchHelper.ACTION_STATE_DRAG && vh instanceof OffsetProvider && ((OffsetProvider)vh).beginDrag();
			if (Log.enabled) {
				Log.debug(this, "onSelectedChanged: "+vh+", "+actionState);
			}
			super.onSelectedChanged(vh, actionState);

			if (moving) {
				this.adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
			// Empty.
		}

		@Override
		public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder from, List<RecyclerView.ViewHolder> items, int curX, int curY) {
			// Stored because onMove receives no position of the dragged view.
			this.lastY = curY;
			int height = from.itemView.getHeight(), bottom = from.itemView.getBottom();
			if (from instanceof OffsetProvider) {
				int diff = ((OffsetProvider)from).getExtraOffset();
				// For example, height 400 with an extra 240 gives 160, and bottom moves up by 240
				// but never above the row's top.
				height = Math.max(0, height - diff);
				bottom = Math.max(from.itemView.getTop(), bottom - diff);
			}
			return findDropTarget(from, items, curX, curY, height, bottom);
		}

		@Override
		public void clearView(RecyclerView list, RecyclerView.ViewHolder vh) {
			if (Log.enabled) {
				Log.debug(this, "clearView: "+vh);
			}
			// The pending drop is cleared before super.clearView and the refresh, so the rebind
			// sees no pending item and collapses the child list. Only a drag in which onMove
			// succeeded, setting the flag, goes on to handleDrop.
			Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean> drop = this.adapter.pendingDrop;
			boolean hasPending = drop != null;

			if (hasPending) {
				this.adapter.pendingDrop = null;
			}

			super.clearView(list, vh);

			if (hasPending) {
				this.adapter.notifyDataSetChanged();
				if (drop != null && drop.second.get()) {
					this.adapter.handleDrop(list.getContext(), drop.first.node);
				}
			}
		}

		@Override
		public float getMoveThreshold(RecyclerView.ViewHolder vh) {
			// Scales the threshold to the visible part of the row. Height 400, offset 240 and a
			// default of 0.5 give 160 × 0.5 / 400 = 0.2. A zero height, or an offset not smaller
			// than the height, keeps the default.
			float th = super.getMoveThreshold(vh);
			if (vh instanceof OffsetProvider) {
				int h = vh.itemView.getHeight();
				if (h <= 0) {
					return th;
				}
				int off = ((OffsetProvider) vh).getExtraOffset();
				if (off > 0 && off < h) {
					return (h - off) * th / h;
				}
			}
			return th;
		}

		@Override
		public int getMovementFlags(RecyclerView list, RecyclerView.ViewHolder vh) {
			return vh instanceof OffsetProvider ? dragFlags : swipeFlags;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return true;
		}

		/**
		 * Splits the target row into thirds. For a target with top 300 and height 90, th is 30 and
		 * top becomes 330. y 310 gives mov 0. y from 330 to 359 gives 2 when the target is at or
		 * above the source, otherwise 3. y 360 or more gives 1.
		 */
		@Override
		public boolean onMove(RecyclerView list, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
			if (from == to) {
				return false;
			}

			int fp = from.getAdapterPosition(), tp = to.getAdapterPosition();
			if (fp == tp) {
				return false;
			}
			
			int y = this.lastY, h = to.itemView.getHeight(), th = h / 3;
			int top = to.itemView.getTop() + th;
			int mov = 3;
			
			// upper third: before, lower third: after, middle: into the target
			if (y < top) {
				mov = 0;
			}
			else if (y >= top + th) {
				mov = 1;
			}
			else if (tp <= fp) {
				mov = 2;
			}

			// A successful move marks the pending drop as moved, so clearView will call
			// handleDrop.
			if (this.adapter.onMove(fp, tp, mov)) {
				Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean> drop = this.adapter.pendingDrop;
				if (drop != null) {
					drop.second.set(true);
				}
				return true;
			}

			return false;
		}

		@Override
		public void onMoved(RecyclerView list, RecyclerView.ViewHolder from, int fp, RecyclerView.ViewHolder to, int tp, int x, int y) {
			super.onMoved(list, from, fp, to, tp, x, y);

			if (Log.enabled) {
				Log.debug(this, "onMoved");
			}
			// A full refresh is needed because the adapter replaced its whole entry list instead
			// of moving one item.
			this.adapter.notifyDataSetChanged();
		}
	}

	private final PipeListener listener;

	private final AdapterConfig config;

	/**
	 * True for child adapters built for a dragged pipe's children. It changes the buildEntries
	 * argument and the connector visibility on the first row.
	 */
	private final boolean nested;
	private final PipeSource source;
	/**
	 * The list whose entries this adapter shows. getSiblings also uses it as the sibling list of
	 * top-level nodes, and moves change it in place.
	 */
	private PipeList<Pipe> rootPipes;

	/**
	 * Null in child adapters, so their detail taps do nothing.
	 */
	private final ResultCallback<DialogAction, String> clickHandler;

	/**
	 * The dragged entry plus a flag that becomes true once a move succeeded; null while no drag is
	 * in progress.
	 */
	private Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean> pendingDrop = null;

	/**
	 * A null node counts as 0 locked children.
	 */
	private static int sizeOf(TreeNode<?, Pipe> node) {
		return node == null ? 0 : node.getLockedCount();
	}

	/**
	 * Used as the highest index at which insertInto places a node, never below 0. For example, 5
	 * children with 2 locked give 3.
	 */
	private static int freeSlots(List<TreeNode<?, Pipe>> children, TreeNode<?, Pipe> parent) {
		return Math.max(0, children.size() - sizeOf(parent));
	}

	/**
	 * True for a first-level child of a root pipe: its parent is a Pipe that has no parent itself.
	 */
	private static boolean isRootPipe(Pipe pipe) {
		TreeNode<?, Pipe> parent = pipe.getParent();
		return parent != null && parent.getParent() == null && parent instanceof Pipe;
	}

	/**
	 * After a completed drag, a first-level child with an Activity available gets the info dialog
	 * (kind 1), and the flow continues in onDialogResult. Every other node goes straight to
	 * confirmMove, which reports applied when the owner is null.
	 */
	private void handleDrop(Context ctx, TreeNode<?, Pipe> node) {
		boolean open = true;
		
		final Activity owner = ViewUtils.getActivity(ctx);
		if (node instanceof Pipe && isRootPipe((Pipe)node) && owner != null) {
			open = false;
			showPipeInfo(owner, (Pipe)node);
		}

		if (open) {
			this.confirmMove(owner, node);
		}
	}

	private void notifyApplied() {
		if (this.listener != null) {
			this.listener.onChangeApplied();
		}
	}

	private void notifyDiscarded() {
		if (this.listener != null) {
			this.listener.onChangeDiscarded();
		}
	}

	/**
	 * Called from DragCallback.onMove with positions in this adapter. After a successful canMove,
	 * entries are rebuilt with 1 as the buildEntries argument and replaced without a full refresh;
	 * DragCallback.onMoved does that refresh.
	 */
	private boolean onMove(int fr, int to, int mov) {
		if (Log.enabled) {
			Log.debug(this, "fr: "+fr+", to: "+to+", mov: "+mov);
		}
		if (this.canMove(fr, to, mov)) {
			// canMove has already moved the node in the tree; true tells ItemTouchHelper the move
			// happened. The pending drop moves to its node's rebuilt entry, keeping its flag.
			final Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean> drop = this.pendingDrop;
			this.setItems(this.rootPipes.buildEntries(this.source.offset, 1), false);
			if (drop != null) {
				// Looked up by node identity, since the rebuilt entries are new objects.
				this.pendingDrop = new Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean>(PipeEntry.find(this.getItems(), new Predicate<Pipe>() {

					@Override
					public boolean test(Pipe that) {
						return that == drop.first.node;
					}
				}), drop.second);
			}
			return true;
		}
		return false;
	}

	/**
	 * Resolves both positions to entries and passes the dragged node's depth and expanded state,
	 * taken from its UI data, to canPlaceAt. The same position or a missing entry refuses the move
	 * without touching the tree.
	 */
	private boolean canMove(int fr, int to, int mov) {
		if (Log.enabled) {
			Log.debug(this, "from: "+fr+", to:"+to+", mov:"+mov);
		}
		
		if (fr == to) {
			return false;
		}

		Entry<? extends TreeNode<?, Pipe>> from = this.getItem(fr);
		if (from == null) {
			return false;
		}

		Entry<? extends TreeNode<?, Pipe>> target = this.getItem(to);
		return target != null && canPlaceAt(from.node, from.getUiData().getDepth(), from.getUiData().isExpanded(), target.node, mov);
	}

	// mode: 0 = before target, 1 = after target, 2/3 = as first child of target (else before/after it)
	private boolean canPlaceAt(TreeNode<?, Pipe> drag, int dragLevel, boolean isExpanded, TreeNode<?, Pipe> target, int mode) {
		// The two "into the target" modes need a child list and canAdopt. If either fails, the
		// call retries as "before" for mode 2 or "after" for mode 3. Otherwise the node is
		// detached and inserted as the target's first child before the allowed check.
		if (mode == 2 || mode == 3) {
			List<TreeNode<?, Pipe>> children = this.getSiblings(target, true);
			if (children == null || !canAdopt(target, drag, dragLevel, isExpanded)) {
				return this.canPlaceAt(drag, dragLevel, isExpanded, target, mode == 2 ? 0 : 1);
			}

			List<TreeNode<?, Pipe>> removedFrom = detachFromParent(drag);
			if (removedFrom == null) {
				return false;
			}

			children.add(0, drag);

			// A move within the same list skips isAllowedIn, because the node already lived under
			// that parent.
			return children == removedFrom || drag.isAllowedIn(target);
		}

		// "Before" and "after" work in the target's parent list; a null parent means rootPipes.
		TreeNode<?, Pipe> tarParent = target.getParent();
		List<TreeNode<?, Pipe>> children = this.getSiblings(tarParent, false);
		if (children == null){
			return false;
		}

		int childIndex = children.indexOf(target);
		if (childIndex < 0) {
			return false;
		}

		// If the parent cannot take the node, the drop climbs one level. "Before" the first child
		// becomes "before" the parent. "After" a child at or past the free slots becomes "after"
		// the parent: dropping below index 4 of 5 children with 2 locked (4 ≥ 3) retries after the
		// parent.
		if (!canAdopt(tarParent, drag, dragLevel, isExpanded)) {
			if (mode == 0) {
				return childIndex == 0 && tarParent != null && this.canPlaceAt(drag, dragLevel, isExpanded, tarParent, mode);
			}

			return childIndex >= freeSlots(children, tarParent) && tarParent != null && this.canPlaceAt(drag, dragLevel, isExpanded, tarParent, mode);
		}

		if (mode == 0)  {
			return insertInto(drag, target, tarParent, children, childIndex, false);
		}

		// "After" a child beyond the free slots: at top level the node goes to the last free slot,
		// otherwise the drop becomes "after" the parent.
		int topSlots = freeSlots(children, tarParent);
		if (childIndex > topSlots) {
			return tarParent == null ? insertInto(drag, target, null, children, topSlots, true) : this.canPlaceAt(drag, dragLevel, isExpanded, tarParent, mode);
		}

		return insertInto(drag, target, tarParent, children, childIndex, true);
	}

	private void openDetails(Activity context, PipeEntry entry, boolean advanced) {
		this.handleClick(context, entry, advanced, null);
	}

	/**
	 * If the pipe's status is one of the two offline states yet it reports online, and it has a
	 * name and there is a connection, the user is asked first. A null result with advanced off
	 * shows the selection dialog, and the flow resumes in onOptionSelected. RESULT_OK, also forced
	 * when advanced, starts the picker. 2 falls through to details, and other results stop. All
	 * remaining cases open details directly.
	 */
	private void handleClick(Activity context, PipeEntry entry, boolean advanced, Integer result) {
		final Pipe pipe = entry.node;
		PipeIcon details = pipe.getDetails();
		PipeStatus status = details == null ? PipeStatus.UNKNOWN : details.getStatus();
		String name = details != null && (status == PipeStatus.osOffline4Ever || status == PipeStatus.osOffline) && pipe.isOnline() ? details.getName() : null;

		if (StringUtils.isNotEmpty(name) && DeviceUtils.hasConnection(context)) {
			if (result == null && advanced) {
				result = Activity.RESULT_OK;
			}

			if (result == null) {
				// The position tag lets onOptionSelected find the same entry again.
				int pos = PipeUtils.indexOf(this.getItems(), entry);
				new ItemDialog()
				.setTitle(Strings.PIPE_SELECT_TITLE)
				.setHeaderResId(Strings.PIPE_SELECT_HEADER)
				.setPositiveButton(Strings.PIPE_SELECT_POSITIVE)
				.setNeutralButton(Strings.PIPE_SELECT_NEUTRAL)
				.enableHtml()
				.addTag(Arguments.toTag(pos))
				.showWithOptions(context, this.config.selectRequestCode, DialogResult.drPositive, DialogResult.drNeutral);
				return;
			}
			else if (result == Activity.RESULT_OK) {
				// Advanced mode uses its own request code, so the caller can tell the two picker
				// results apart.
				PickerActivity.startPickerWithName(context, advanced ? this.config.advancedPickerRequestCode : this.config.pickerRequestCode, pipe.getProfile(), name);
				return;
			}
			else if (result != 2) {
				return;
			}
		}

		openDetailsScreen(context, pipe);
	}

	/**
	 * Removes the node from its parent list, or from rootPipes, and returns that list so callers
	 * can compare it with the destination. Returns null if the node was not there, leaving the
	 * tree unchanged.
	 */
	private List<TreeNode<?, Pipe>> detachFromParent(TreeNode<?, Pipe> drag) {
		List<TreeNode<?, Pipe>> children = this.getSiblings(drag.getParent(), false);
		if (children == null || !children.remove(drag)) {
			return null;
		}

		return children;
	}

	/**
	 * Appends the pipe after the group's existing children: insertInto caps Integer.MAX_VALUE to
	 * the free slots. canAdopt receives the pipe's depth and whether it already sits under a
	 * group. On success, confirmMove continues the flow.
	 */
	private boolean moveIntoGroup(Activity owner, PipeGroup group, Pipe pipe) {
		if (group != null && canAdopt(group, pipe, TreeNode.Util.depthOf(pipe), TreeNode.Util.hasParentOfType(pipe, PipeGroup.class)) &&
			insertInto(pipe, group, group, this.getSiblings(group, true), Integer.MAX_VALUE, false)) {
			this.confirmMove(owner, pipe);
			return true;
		}
		return false;
	}

	private void setPendingDrop(Entry<? extends TreeNode<?, Pipe>> pending) {
		if (pending == null) {
			this.pendingDrop = null;
		}
		else {
			// Each new pending drop starts with the moved flag false; only DragCallback.onMove
			// sets it.
			this.pendingDrop = new Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean>(pending, new AtomicBoolean(false));
		}
	}

	public static void setTintedImage(ImageView view, InputStream stream) {
		setImage(view, stream, true);
	}

	public static void setImage(ImageView view, InputStream stream, boolean tinted) {
		// Hides the view when the stream is null. Tinted images use the theme's icon color and
		// background attributes together with black.
		ViewUtils.setVisible(view, stream != null);
		if (tinted) {
			ViewUtils.loadImage(view, stream, ViewUtils.resolveValue(view.getContext(), Attrs.ICON_COLOR), ViewUtils.resolveValue(view.getContext(), Attrs.ICON_BACKGROUND),
					ViewUtils.getColor(view.getContext(), android.R.color.black));
		}
		else {
			ViewUtils.loadStream(view, stream, false);
		}
	}

	private void openDetailsScreen(Activity context, Pipe pipe) {
		// The request carries the pipe, the store and the current tree root from PipeSource, so
		// the screen sees the tree last set through setRootPipes.
		new DetailsScreen.Builder(new PipeRequest(pipe, this.config.store, this.source.tree.getRoot())).start(context, this.config.detailsRequestCode);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemHolder(ViewFactory factory, ViewGroup parent, int viewType) {
		// Each view type constant maps to one holder and its layout. An unknown type, including 0,
		// or a failed inflate returns null.
		switch (viewType) {
			case -2147483647:
				View v0 = factory.inflate(parent, PipeItemViewHolder.layoutId);
				return v0 == null ? null : new PipeItemViewHolder(this, v0);

			case -2147483646:
				View v1 = factory.inflate(parent, DeviceViewHolder.layoutId);
				return v1 == null ? null : new DeviceViewHolder(this, v1);

			case -2147483645:
				View v2 = factory.inflate(parent, PipeGroupViewHolder.layoutId);
				return v2 == null ? null : new PipeGroupViewHolder(this, v2);

			case -2147483644:
				View v3 = factory.inflate(parent, ActionViewHolder.layoutId);
				return v3 == null ? null : new ActionViewHolder(this, v3);

			case -2147483643:
				View v4 = factory.inflate(parent, InfoViewHolder.layoutId);
				return v4 == null ? null : new InfoViewHolder(this, v4);
		}
		return null;
	}

	public void openByName(Activity activity, String name, boolean advanced, RecyclerView list) {
		// Opens the first entry whose pipe has any details entry with this name, then scrolls to
		// it when a list is given; an unknown name does nothing.
		PipeEntry entry = this.findPipeByName(name);
		if (entry != null) {
			this.openDetails(activity, entry, advanced);

			if (list != null) {
				this.scrollTo(entry, list);
			}
		}
	}

	public void onDialogResult(Activity context, int result, ActivityResultData data) {
		boolean accepted = false;

		// Only RESULT_OK and 2 are handled. Any other result, or a dialog that cannot be restored,
		// ends in notifyDiscarded. Kind 4 is the confirmMove dialog. Kinds 1, 2 and 3 come from
		// showPipeInfo, showPipeList and showChangeDialog, and their pipe id is looked up in
		// rootPipes.
		if (result == Activity.RESULT_OK || result == 2) {
			DialogBase dialog = DialogBase.restore(context, data);
			if (dialog != null) {
				// tag 0 holds the dialog kind, tag 1 the pipe id
				int type = StringUtils.parseIntOr(dialog.getTagAt(0), -1);
				if (type == 4) {
					if (result == Activity.RESULT_OK) {
						this.notifyApplied();
						accepted = true;
					}
				}
				else {
					final String tag = dialog.getTagAt(1);
					Pipe pipe = this.rootPipes.find(tag, Pipe.class);
					if (pipe != null) {
						boolean update = false;

						switch (type) {
							// Info dialog: a result of 2 confirms the move as it is, and RESULT_OK
							// opens the group choice list; both count as accepted.
							case 1:
								if (result != 2) {
									this.showPipeList(context, pipe);
								}
								else {
									this.confirmMove(context, pipe);
								}
								update = true;
								break;

							// Group choice list: index 0 confirms the move, 1 opens the new-group
							// dialog, and higher indexes read the group id from the tag at the
							// same index. With groups G1 and G2 the tags are [2, pipeId, G1, G2],
							// so choice 2 reads tag 2, which is G1.
							case 2:
								if (result == Activity.RESULT_OK && dialog instanceof BaseChoiceDialog) {
									int sel = ((BaseChoiceDialog)dialog).getSelectedIndex();
									if (sel >= 0) {
										if (sel == 0) {
											this.confirmMove(context, pipe);
											update = true;
										}
										else if (sel == 1) {
											this.showChangeDialog(context, pipe);
											update = true;
										}
										else {
											update = this.moveIntoGroup(context, this.source.tree.findGroup(dialog.getTagAt(sel)), pipe);
										}
									}
								}
								break;

							// New group: a group named from the text item is inserted directly
							// before the pipe in its sibling list, and then the pipe is moved into
							// it.
							case 3:
								if (result == Activity.RESULT_OK && dialog instanceof ItemDialog) {
									TextItem item = ((ItemDialog)dialog).getItemAs(0, TextItem.class);
									if (item != null) {
										PipeGroup group = PipeGroup.create();
										group.setName(item.getData().resolve(context));

										TreeNode<?, Pipe> parent = pipe.getParent();
										List<TreeNode<?, Pipe>> siblings = this.getSiblings(parent, false);
										if (siblings != null && (parent == null || parent.accepts(group))) {
											int pos = siblings.indexOf(pipe);
											if (pos >= 0 && group.isAllowedIn(parent)) {
												siblings.add(pos, group);
												update = this.moveIntoGroup(context, group, pipe);
											}
										}
									}
								}
								break;
						}

						if (update) {
							accepted = true;
						}
					}
				}
			}
		}
		// Every unaccepted path, including an unknown pipe id or a cancelled choice, reports the
		// change as discarded.
		if (!accepted) {
			this.notifyDiscarded();
		}
	}

	@Override
	protected int getDataViewType(int pos) {
		Entry<? extends TreeNode<?, Pipe>> entry = this.getDataItem(pos);
		// A missing entry gets type 0, which onCreateItemHolder maps to no holder.
		return entry == null ? 0 : entry.getViewType();
	}

	/**
	 * Resumes handleClick after the selection dialog. Tag 0 is the entry position, so RESULT_OK
	 * starts the picker and 2 opens details. A missing tag or a non-pipe entry does nothing.
	 */
	public void onOptionSelected(Activity context, int result, ActivityResultData data) {
		final DialogBase base = DialogBase.restore(context, data);
		final String tag = base == null ? null : base.getTagAt(0);
		int index = StringUtils.isNotEmpty(tag) ? StringUtils.parseIntOr(tag, -1) : -1;
		Object item = index < 0 ? null : PipeUtils.getOrNull(this.getItems(), index);
		final PipeEntry entry = item instanceof PipeEntry ? (PipeEntry)item : null;

		if (entry != null) {
			this.handleClick(context, entry, false, result);
		}
	}

	@Override
	public long getItemId(int pos) {
		// With stable ids, each row keeps the entry's own id across the entry rebuilds done on
		// every move.
		if (this.hasStableIds()) {
			Entry<? extends TreeNode<?, Pipe>> entry = this.getItem(pos);
			return entry == null ? super.getItemId(pos) : entry.id;
		}
		return super.getItemId(pos);
	}

	private static Integer getIdOf(Pipe pipe) {
		// Null when the pipe has no details.
		PipeIcon icon = pipe.getDetails();
		return icon == null ? null : icon.getId();
	}

	/**
	 * Detaches the node, then inserts it into children. When source and destination lists are the
	 * same, the index is recomputed from the target after removal, plus one when below, because
	 * removal can shift it. Otherwise "below" means pos + 1. For example, with [A,B,C,D], dragging
	 * A below C: after removal C is at 1, so pos is 2, giving [B,C,A,D].
	 */
	private boolean insertInto(TreeNode<?, Pipe> drag, TreeNode<?, Pipe> target, TreeNode<?, Pipe> parent, List<TreeNode<?, Pipe>> children, int pos, boolean isBelow) {
		if (drag == target || children == null) {
			return false;
		}

		List<TreeNode<?, Pipe>> removedFrom = this.detachFromParent(drag);
		if (removedFrom == null) {
			return false;
		}
		else if (removedFrom == children) {
			pos = children.indexOf(target);
			if (pos < 0) {
				return false;
			}
			else if (isBelow) {
				++pos;
			}
		}

		// The index is capped at freeSlots, computed after removal, so a node never lands past the
		// free positions.
		children.add(Math.min(isBelow && removedFrom != children ? pos + 1 : pos, freeSlots(children, parent)), drag);

		return children == removedFrom || drag.isAllowedIn(parent);
	}

	@SuppressWarnings("unchecked")
	private List<TreeNode<?, Pipe>> getSiblings(TreeNode<?, Pipe> parent, boolean fromTop) {
		// A null parent means the root list; the cast lets moves insert nodes into rootPipes.
		// fromTop is passed on to getChildren.
		return parent == null ? (List<TreeNode<?,Pipe>>)(List<?>) this.rootPipes : parent.getChildren(fromTop);
	}

	private void showChangeDialog(Activity context, Pipe pipe) {
		// Kind 3 dialog with one text item; onDialogResult builds a new group named from its text.
		new ItemDialog()
		.setTitle(Strings.PIPE_CHANGE_TITLE)
		.setNegativeButton(Strings.CANCEL)
		.setPositiveButton()
		.notCancelable()
		.addItem(new TextItem().withText(Strings.PIPE_CHANGE_ITEM))
		.addTag(Arguments.toTag(3)).addTag(pipe.getId())
		.showWithOptions(context, this.config.dialogRequestCode, DialogResult.drPositive);
	}

	// nesting below a parent is limited to three levels
	private boolean canAdopt(TreeNode<?, Pipe> parent, TreeNode<?, Pipe> dragItem, int depth, boolean hasGroupParent) {
		// Rejects the node itself, a parent that does not accept it, a depth over 3, and a parent
		// in the same branch. Then the node's depth plus the parent's weight must stay within 3:
		// depth 2 into a parent of weight 1 passes, weight 2 fails. For a pipe, the nearest
		// ancestor pipe's list decides, using both ids and the dragged pipe's list count.
		if (parent != dragItem && (parent == null || parent.accepts(dragItem)) && depth <= 3 && !TreeNode.Util.isSameBranch(parent, dragItem)) {
			int weight = TreeNode.Util.weightOf(parent);
			if (depth + weight <= 3 && isWithinLimit(parent, hasGroupParent, weight)) {
				if (dragItem instanceof Pipe) {
					Pipe pipe = TreeNode.Util.findAncestor(parent, Pipe.class);
					return pipe != null ? pipe.getList().canMoveWithin(getIdOf(pipe), ((Pipe)dragItem).getList().getCount(), getIdOf((Pipe)dragItem)) : true;
				}
				return true;
			}
		}
		return false;
	}

	private static boolean isWithinLimit(TreeNode<?, Pipe> that, boolean hasGroupParent, int weight) {
		// A node that already sits under a group may only go where there is no group ancestor and
		// the weight is at most 1.
		if (hasGroupParent) {
			return !TreeNode.Util.hasAncestor(that, PipeGroup.class) && weight <= 1;
		}
		return true;
	}

	private void confirmMove(Activity context, TreeNode<?, Pipe> node) {
		SessionAccess.Rules.Moves.Hint details;
		// Looks up a hint for the nearest ancestor pipe and the moved pipe. With a hint, the user
		// must acknowledge a kind 4 dialog, which onDialogResult turns into notifyApplied. Without
		// one, applied is reported at once.
		if (context != null && node instanceof Pipe) {
			Pipe pipe = ((Pipe)node);
			Pipe superParent = TreeNode.Util.findAncestor(node.getParent(), Pipe.class);

			details = superParent == null ? null : superParent.getList().findDetails(getIdOf(superParent), pipe.getList().getCount(), getIdOf(pipe));
		}
		else {
			details = null;
		}

		if (details != null) {
			new ItemDialog()
			.setTitle(details.getTitle())
			.setHeaderResId(details.getMessage())
			.setPositiveButton()
			.enableHtml()
			.notCancelable()
			.addTag(Arguments.toTag(4))
			.showWithOptions(context, this.config.dialogRequestCode, DialogResult.drPositive);
		}
		else {
			this.notifyApplied();
		}
	}

	private static List<PipeGroup> collectGroups(TreeNode<?, Pipe> pipe) {
		List<PipeGroup> result = new ArrayList<>();
		
		TreeNode<?, Pipe> parent = pipe.getParent();
		// Only groups among the pipe's siblings are collected; a pipe without a parent yields an
		// empty list.
		List<TreeNode<?, Pipe>> ch = parent == null ? null : parent.getChildren(false);

		if (ch != null) {
			for (TreeNode<?, Pipe> that : ch) {
				if (that instanceof PipeGroup) {
					result.add((PipeGroup)that);
				}
			}
		}
		return result;
	}

	private void showPipeList(Activity owner, Pipe pipe) {
		final SingleChoiceDialog list = new SingleChoiceDialog();

		list.setTitle(Strings.PIPE_INFO_TITLE)
		.setNegativeButton(Strings.CANCEL)
		.notCancelable();

		final OptionItem option = new OptionItem();
		// The first two choices are fixed. Group names follow in the same order as the group id
		// tags added below, which onDialogResult relies on.
		option.add(owner.getString(Strings.PIPE_INFO_NEUTRAL), owner.getString(Strings.PIPE_NEW_GROUP));

		List<PipeGroup> results = collectGroups(pipe);
		List<String> texts = new ArrayList<>(results.size());

		for (PipeGroup that : results) {
			texts.add(that.getName());
		}

		option.add(texts.toArray(new String[0]));

		list.setChoices(option);

		// Kind 2 dialog: the pipe id comes at tag 1, then one tag per group.
		list.addTag(Arguments.toTag(2)).addTag(pipe.getId());
		for (PipeGroup that : results) {
			list.addTag(that.getId());
		}

		list.showWithOptions(owner, this.config.dialogRequestCode, DialogResult.drPositive);
	}

	private void showPipeInfo(Activity owner, Pipe pipe) {
		final ItemDialog dialog = new ItemDialog();

		dialog.setTitle(Strings.PIPE_INFO_TITLE)
		.setHeaderResId(Strings.PIPE_INFO_HEADER)
		.setPositiveButton(Strings.PIPE_INFO_POSITIVE)
		.enableHtml()
		.setNeutralButton(Strings.PIPE_INFO_NEUTRAL)
		.notCancelable();

		// Kind 1 dialog with a positive and a neutral button; onDialogResult handles the answer.
		dialog.addTag(Arguments.toTag(1)).addTag(pipe.getId());

		dialog.showWithOptions(owner, this.config.dialogRequestCode, DialogResult.drPositive, DialogResult.drNeutral);
	}

	private PipeEntry findPipeByName(final String name) {
		return PipeEntry.find(this.getItems(), new Predicate<Pipe>() {

			@Override
			public boolean test(Pipe that) {
				// Matches the name of any details entry, not only the first.
				for (PipeIcon details : that.getDetailsList()) {
					if (StringUtils.isEqual(details.getName(), name)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private Entry<? extends TreeNode<?, Pipe>> getPendingItem() {
		Pair2<Entry<? extends TreeNode<?, Pipe>>, AtomicBoolean> drop = this.pendingDrop;
		return drop == null ? null : drop.first;
	}

	public void setRootPipes(PipeTree source) {
		// Replaces the list and recomputes the offset in the shared PipeSource, so child adapters
		// see it too, then rebuilds entries with a full refresh.
		this.rootPipes = source.getRootList();
		this.source.update(source);
		this.setItems(this.rootPipes.buildEntries(this.source.offset, this.nested ? 2 : 0), true);
	}

}
