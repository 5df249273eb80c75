/*
 * Stores a node's children and keeps parent links right by setting the owner as parent on every
 * add. It also counts and searches the subtree, lays out the rows for drawing the tree lines, and
 * checks moves against the move limit. buildEntries walks depth-first and fills each entry's
 * PipeData with one column code per depth.
 */
package app.info;

import app.tree.TreeNode;
import app.tree.TreeNode.Entry;

import java.util.ArrayList;
import java.util.List;

/** The children of a node (or the root pipes); added nodes take the owner as parent. */
public final class PipeList<T> extends ArrayList<TreeNode<?, T>> {
	private final TreeNode<?, T> owner;

	public PipeList(TreeNode<?, T> owner) {
		this.owner = owner;
	}

	@Override
	public boolean add(TreeNode<?, T> node) {
		TreeNode.Util.setParent(node, this.owner);
		return super.add(node);
	}

	@Override
	public void add(int index, TreeNode<?, T> node) {
		TreeNode.Util.setParent(node, this.owner);
		super.add(index, node);
	}

	/** Gap columns left of the root pipes: one for the header line they hang from. */
	public static int computeOffset(int count, boolean header) {
		// For example, three roots under a header give 1, while no roots or no header give 0.
		return header && count > 0 ? 1 : 0;
	}

	/** All nodes below, at every depth. */
	public int getCount() {
		int n = 0;
		// Each node counts once plus its whole subtree: two roots, one of them with two children,
		// give 4.
		for (TreeNode<?, T> c : this) n += 1 + (c.getChildren(false) == null ? 0 : c.getChildren(false).getCount());
		return n;
	}

	/** The node of this id and class at any depth, or null. */
	public <X> X find(String id, Class<X> cls) {
		for (TreeNode<?, T> c : this) {
			// The search is depth-first and checks a node before its children; the first match
			// wins.
			if (cls.isInstance(c) && c.getId().equals(id)) return cls.cast(c);
			X x = c.getChildren(false) == null ? null : c.getChildren(false).find(id, cls);
			if (x != null) return x;
		}
		return null;
	}

	/** The rows of this list and all below it; nested lists (level 2) hang from one more line. */
	public List<Entry<? extends TreeNode<?, T>>> buildEntries(int offset, int level) {
		List<Entry<? extends TreeNode<?, T>>> out = new ArrayList<>();
		List<Integer> prefix = new ArrayList<>();
		for (int i = 0; i < offset; i++) prefix.add(1);
		if (level == 2) prefix.add(0);
		build(this, prefix, out);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T> void build(PipeList<T> list, List<Integer> prefix, List<Entry<? extends TreeNode<?, T>>> out) {
		for (int i = 0; i < list.size(); i++) {
			TreeNode<?, T> node = list.get(i);
			boolean last = i == list.size() - 1;
			Entry<?> e = TreeNode.Util.entryOf(node);
			TreeNode.PipeData d = e.getUiData();
			for (int k : prefix) d.add(k);
			// leading marks the node's own column, right after the inherited prefix.
			d.leading = d.kinds.size();
			d.add(0);
			d.mode = last ? 1 : 2;
			// Nodes with a group among their ancestors get an extra column coded 2, and type tells
			// a group (2) from a pipe (1).
			if (TreeNode.Util.hasAncestor(node, PipeGroup.class)) {
				d.add(2);
				d.type = node instanceof PipeGroup ? 2 : 1;
			}
			out.add((Entry<? extends TreeNode<?, T>>) e);
			if (node.getChildren(false) != null) {
				List<Integer> next = new ArrayList<>(prefix);
				// Children inherit the node's prefix plus 1 when it is the last sibling and 0
				// otherwise; with offset 1, a root that is not last gets kinds 1,0 and its child
				// gets 1,0,0.
				next.add(last ? 1 : 0);
				build(node.getChildren(false), next, out);
			}
		}
	}

	/** Whether a node carrying count pipes may move below the pipe of this list (its device superId). */
	public boolean canMoveWithin(Integer superId, int count, Integer id) {
		// A move below no device pipe is always allowed; otherwise the list's count plus the moved
		// nodes plus one must stay within LIMIT.
		return superId == null || getCount() + count + 1 <= app.session.SessionAccess.Rules.Moves.LIMIT;
	}

	/** A notice for such a move: a device moved below a pipe without one, or the last free place used. */
	public app.session.SessionAccess.Rules.Moves.Hint findDetails(Integer superId, int count, Integer id) {
		if (superId == null && id != null) return new app.session.SessionAccess.Rules.Moves.Hint(res.Strings.PIPE_HINT_TITLE, res.Strings.PIPE_HINT_UNMETERED);
		// This uses >= while canMoveWithin uses <=, so the hint appears exactly when a move fills
		// the last place.
		if (superId != null && getCount() + count + 1 >= app.session.SessionAccess.Rules.Moves.LIMIT) return new app.session.SessionAccess.Rules.Moves.Hint(res.Strings.PIPE_HINT_TITLE, res.Strings.PIPE_HINT_FULL);
		return null;
	}
}
