/*
 * Base node of a pipe tree, with a parent link and a PipeList of children created on demand. Util
 * walks the parent chain for branch tests, ancestor lookups and counting Pipe levels. It also
 * builds the display Entry for a node, choosing a view type from the node's kind. Each Entry owns
 * a PipeData, created with it, that collects per-column connector kinds for drawing and reads
 * depth and group membership back from the entry's node.
 */
package app.tree;

import android.content.Context;

import app.info.Pipe;
import app.info.PipeGroup;
import app.info.PipeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the pipe tree: pipes and groups; C is the type of the tree's pipes.
 */
public abstract class TreeNode<S, C> {
	/**
	 * Package-private, so code in this package sets it directly, and setParent is the route for
	 * other callers. Nothing here keeps it in step with the parent's child list.
	 */
	TreeNode<?, C> parent = null;
	private PipeList<C> children = null;

	public final TreeNode<?, C> getParent() {
		return this.parent;
	}

	/** The child list; create makes an empty one when there is none. */
	public final PipeList<C> getChildren(boolean create) {
		// Without create, a node that never had children gives null, so callers must check for it.
		if (this.children == null && create) {
			this.children = new PipeList<C>(this);
		}
		return this.children;
	}

	/** The locked children at the end of the list, which keep their place. */
	public final int getLockedCount() {
		int n = 0;
		// Counts back from the last child and stops at the first unlocked one. Children [a, L1, b,
		// L2, L3], where L marks locked, give 2; no child list gives 0.
		for (int i = this.children == null ? -1 : this.children.size() - 1; i >= 0 && this.children.get(i).isLocked(); i--) n++;
		return n;
	}

	public boolean isLocked() {
		return false;
	}

	public abstract String getId();

	public abstract String getLabel(Context ctx);

	/** Whether this node and the other may stand in one parent-child pair. */
	public boolean accepts(TreeNode<?, C> other) {
		return true;
	}

	public boolean isAllowedIn(TreeNode<?, C> parent) {
		// A null parent, meaning the root, is always allowed. Otherwise each side must accept the
		// other, and accepts allows everything unless a subclass overrides it.
		return parent == null || parent.accepts(this) && accepts(parent);
	}

	public static final class Util {
		private Util() {}

		/** True when node is root or lies below it. */
		public static boolean isSameBranch(TreeNode<?, ?> node, TreeNode<?, ?> root) {
			// The node itself is checked first, so isSameBranch(x, x) is true.
			for (TreeNode<?, ?> n = node; n != null; n = n.parent) if (n == root) return true;
			return false;
		}

		/** Pipe levels of the node's subtree, itself included. */
		public static int depthOf(TreeNode<?, ?> node) {
			int max = 0;
			// Takes the deepest child branch. A Pipe whose only child is a group holding one Pipe
			// gives 1 + max(0 + 1) = 2.
			if (node.children != null) for (TreeNode<?, ?> c : node.children) max = Math.max(max, depthOf(c));
			return max + (node instanceof Pipe ? 1 : 0);
		}

		/** Pipe levels from the node up to the root. */
		public static int weightOf(TreeNode<?, ?> node) {
			int n = 0;
			// Counts the node itself when it is a Pipe, so a Pipe under a group under a Pipe gives
			// 2.
			for (; node != null; node = node.parent) if (node instanceof Pipe) n++;
			return n;
		}

		public static boolean hasParentOfType(TreeNode<?, ?> node, Class<?> cls) {
			// Only the direct parent is tested, and a null parent gives false.
			return cls.isInstance(node.parent);
		}

		public static boolean hasAncestor(TreeNode<?, ?> node, Class<?> cls) {
			return findAncestor(node, cls) != null;
		}

		public static <C> void setParent(TreeNode<?, C> node, TreeNode<?, C> parent) {
			node.parent = parent;
		}

		/** The row for a node: a group, a pipe with pipes below, a device, a plain pipe, else an info. */
		@SuppressWarnings("unchecked")
		public static Entry<?> entryOf(TreeNode<?, ?> node) {
			// The row id is the hash of the node id, so two ids with equal hashes share a row id.
			long id = node.getId().hashCode();
			if (node instanceof PipeGroup) return new Entry.GroupEntry((PipeGroup) node, id);
			if (!(node instanceof Pipe)) return new Entry.InfoEntry((TreeNode<?, Pipe>) node, id);
			Pipe pipe = (Pipe) node;
			boolean parent = pipe.getChildren(false) != null && !pipe.getChildren(false).isEmpty();
			// A pipe with any children takes MIN_VALUE + 3, ahead of a pipe with details at + 2; a
			// plain pipe takes + 1. Groups use + 4 and other nodes + 5, so all five row kinds get
			// distinct view types.
			return new Entry.PipeEntry(pipe, id, Integer.MIN_VALUE + (parent ? 3 : pipe.getDetails() != null ? 2 : 1));
		}

		/** The node itself or its nearest ancestor of the class. */
		public static <T> T findAncestor(TreeNode<?, ?> node, Class<T> cls) {
			// The node itself is tested first, so findAncestor(pipe, Pipe.class) returns that
			// pipe.
			for (; node != null; node = node.parent) if (cls.isInstance(node)) return cls.cast(node);
			return null;
		}
	}

	/** One row of the shown tree. */
	public static class Entry<N extends TreeNode<?, ?>> {
		public final N node;
		public final long id;
		private final int viewType;
		final PipeData uiData;

		public Entry() {
			// An empty entry has no node and the plain pipe view type, so its PipeData reports
			// depth 0 and not expanded.
			this(null, 0, Integer.MIN_VALUE + 1);
		}

		Entry(N node, long id, int viewType) {
			this.node = node;
			this.id = id;
			this.viewType = viewType;
			// Passes this before construction ends; PipeData's constructor only stores it.
			this.uiData = new PipeData(this);
		}

		public final int getViewType() {
			return this.viewType;
		}

		public final PipeData getUiData() {
			return this.uiData;
		}

		public static final class PipeEntry extends Entry<Pipe> {
			PipeEntry(Pipe node, long id, int viewType) {
				super(node, id, viewType);
			}

			public static PipeEntry find(List<? extends Entry<?>> list, app.callbacks.Predicate<Pipe> p) {
				for (Entry<?> e : list) if (e instanceof PipeEntry && p.test(((PipeEntry) e).node)) return (PipeEntry) e;
				return null;
			}
		}

		public static final class GroupEntry extends Entry<PipeGroup> {
			GroupEntry(PipeGroup node, long id) {
				super(node, id, Integer.MIN_VALUE + 4);
			}
		}

		public static final class InfoEntry extends Entry<TreeNode<?, Pipe>> {
			InfoEntry(TreeNode<?, Pipe> node, long id) {
				super(node, id, Integer.MIN_VALUE + 5);
			}
		}
	}

	/** How a row's connector lines are drawn: per column a kind (0 line, 1 gap, 2 area). */
	public static final class PipeData {
		private final Entry<?> entry;
		public final List<Integer> kinds = new ArrayList<>();
		/**
		 * add keeps count as the number of kind-2 columns and gapCount as the number of kind-1
		 * columns. type, mode and the value bounds are not changed by this class.
		 */
		public int count = 0, type = 0, gapCount = 0, mode = 0;
		/**
		 * Stays -1 until a caller sets it, and getLeadingIndex returns it unchanged.
		 */
		public int leading = -1;
		public int maxValue = 0, minValue = 0;

		public PipeData(Entry<?> entry) {
			this.entry = entry;
		}

		public void add(int kind) {
			this.kinds.add(kind);
			if (kind == 1) this.gapCount++;
			if (kind == 2) this.count++;
		}

		public int getLeadingIndex() {
			return this.leading;
		}

		public int getDepth() {
			// Counts Pipe levels in the node's subtree, not the distance from the root.
			return this.entry.node == null ? 0 : Util.depthOf(this.entry.node);
		}

		/** True when the row lies inside a group. */
		public boolean isExpanded() {
			// Any PipeGroup from the node upward counts, the node included, so a group's own row
			// reports true.
			return this.entry.node != null && Util.hasAncestor(this.entry.node, PipeGroup.class);
		}
	}
}
