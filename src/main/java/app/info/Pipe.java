/*
 * Models one pipe from the installation tree and exposes it to the list as a node with optional
 * device details. The constructor turns a non-empty code into a PipeIcon. Several methods depend
 * on whether that icon exists: the action block and the collection of devices. getDetailsList
 * walks the children to gather the devices below, looking one level into groups. Moving and
 * picking use getList and getProfile.
 */
package app.info;

import android.content.Context;

import app.action.ItemDescriptor;
import app.action.ItemSource;
import app.icons.PipeIcon;
import app.session.SessionAccess;
import app.tree.PipeStatus;
import app.tree.TreeNode;
import de.zentedor.rwc.connect.R;

import java.util.ArrayList;
import java.util.List;

/** A pipe of an installation, with the device on it when it has a code. */
public final class Pipe extends TreeNode<Pipe, Pipe> implements ItemSource<ItemDescriptor> {
	private final String id, title, code;
	private final boolean access;
	private final PipeIcon details;

	Pipe(String id, String title, String code, boolean access, String online) {
		this.id = id;
		this.title = title;
		this.code = code;
		this.access = access;
		// An empty or null code means no device. The icon id is the code's hashCode, so equal
		// codes share an id, and the index is 1 with access and 2 without.
		this.details = code == null || code.isEmpty() ? null : new PipeIcon(code.hashCode(), access ? 1 : 2, PipeStatus.of(online), code);
	}

	@Override
	public String getId() { return this.id; }

	public String getTitle() { return this.title; }

	/** The code of the device on the pipe. */
	public String getSubtitle(Context ctx) { return this.code; }

	@Override
	public String getLabel(Context ctx) { return this.title; }

	public PipeIcon getDetails() { return this.details; }

	/** The devices of this pipe and of all pipes below it. */
	public List<PipeIcon> getDetailsList() {
		List<PipeIcon> list = new ArrayList<>();
		if (this.details != null) list.add(this.details);
		// The else belongs to the instanceof test: a child that is not a Pipe, such as a group,
		// has its own Pipe children searched, one level deep.
		if (getChildren(false) != null) for (TreeNode<?, Pipe> c : getChildren(false)) if (c instanceof Pipe) list.addAll(((Pipe) c).getDetailsList());
			else if (c.getChildren(false) != null) for (TreeNode<?, Pipe> g : c.getChildren(false)) if (g instanceof Pipe) list.addAll(((Pipe) g).getDetailsList());
		return list;
	}

	public Pipe getParentPipe() {
		return Util.findAncestor(getParent(), Pipe.class);
	}

	public PipeGroup getGroup() {
		// Only a direct parent counts; a pipe not placed straight in a group gets null.
		return getParent() instanceof PipeGroup ? (PipeGroup) getParent() : null;
	}

	/** Reached over the online service (with Drufi). */
	public boolean isOnline() { return this.access; }

	/** A pipe without access cannot be moved by the user. */
	@Override
	public boolean isLocked() { return !this.access && this.details == null; }

	/** The pipes and groups below this one. */
	public PipeList<Pipe> getList() {
		return getChildren(true);
	}

	/** The device on the pipe as the picker takes it: key, slot and code. */
	public SessionAccess.Session.Device.Profile getProfile() {
		// The slot is always 0, and the key is the pipe id, not the device code.
		return new SessionAccess.Session.Device.Profile(this.id, 0, this.code);
	}

	/** One info block for the device on the pipe: its name and a row with its status word. */
	@Override
	public List<ItemDescriptor> getActions() {
		final List<ItemDescriptor> list = new ArrayList<>();
		// Without a device the list stays empty; the block reads the icon's name and status text
		// only when asked.
		if (this.details != null) list.add(new ItemDescriptor() {
			@Override
			public int getIcon() { return res.Drawables.pipe_device; }

			@Override
			public CharSequence getTitle() { return details.getName(); }

			@Override
			public List<items.ListItem> getItems(android.view.View view, ItemSource<?> source) { return List.of(new b5.DescriptionItem(R.string.pipe_status, view.getContext().getString(details.getStatus().text))); }
		});
		return list;
	}
}
