/*
 * Groups pipes under one parent in the tree, with an editable display name and a check that keeps
 * groups from nesting.
 */
package app.info;

import android.content.Context;

import app.tree.TreeNode;

/** A named group (area) of pipes under one parent. */
public final class PipeGroup extends TreeNode<PipeGroup, Pipe> {
	private static int created = 0;
	private final String id;
	private String name;

	PipeGroup(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** A new group with an id of its own. */
	public static PipeGroup create() {
		// Ids run new1, new2 and so on, from a counter shared by all groups created this way.
		return new PipeGroup("new" + (++created), "");
	}

	@Override
	public String getId() { return this.id; }

	public String getName() { return this.name; }

	public void setName(String name) { this.name = name; }

	@Override
	public String getLabel(Context ctx) { return this.name; }

	/** A group holds pipes only, and never stands in another group. */
	@Override
	public boolean accepts(TreeNode<?, Pipe> other) {
		return !(other instanceof PipeGroup);
	}
}
