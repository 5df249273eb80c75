/*
 * Carries the pipe a details screen shows, with its store and the root of its tree, and builds
 * that pipe's summary lines as HTML.
 */
package app.data;

import android.content.Context;

import app.icons.PipeIcon;
import app.info.Pipe;
import app.info.PipeList;
import app.store.Store;

/** Which pipe the details screen shows, with the store and the tree it belongs to. */
public final class PipeRequest {
	private final Pipe pipe;
	private final Store store;
	private final PipeList<Pipe> root;

	public PipeRequest(Pipe pipe, Store store, PipeList<Pipe> root) {
		this.pipe = pipe;
		this.store = store;
		this.root = root;
	}

	public Pipe getPipe() { return this.pipe; }

	/** The pipe's lines: device, status, group and pipes below, as HTML. */
	public String describe(Context ctx) {
		PipeIcon d = this.pipe.getDetails();
		StringBuilder b = new StringBuilder();
		// The status text is a string resource looked up in the given context.
		if (d != null) b.append(d.getName()).append(" (").append(ctx.getString(d.getStatus().text)).append(")<br/>");
		if (this.pipe.getGroup() != null) b.append(this.pipe.getGroup().getName()).append("<br/>");
		// The count of children given by getChildren(false), or 0 when that is null; for example 3
		// children in a root of 10 ends the summary with "3 / 10".
		int below = this.pipe.getChildren(false) == null ? 0 : this.pipe.getChildren(false).getCount();
		return b.append(below).append(" / ").append(this.root.getCount()).toString();
	}
}
