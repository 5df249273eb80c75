/*
 * Describes the device on a pipe for the list and maps icon indexes to drawable streams. Pipe
 * builds one of these for each device, with index 1 for pipes with access and 2 otherwise.
 */
package app.icons;

import android.content.Context;

import app.tree.PipeStatus;

import java.io.InputStream;

/** The device on a pipe: its code, icon, status and name. */
public final class PipeIcon {
	private final Integer id;
	private final int iconIndex;
	private final PipeStatus status;
	private final String name;

	public PipeIcon(Integer id, int iconIndex, PipeStatus status, String name) {
		this.id = id;
		this.iconIndex = iconIndex;
		this.status = status;
		this.name = name;
	}

	public Integer getId() { return this.id; }

	public int getIconIndex() { return this.iconIndex; }

	public PipeStatus getStatus() { return this.status; }

	public String getName() { return this.name; }

	/** The icon picture of an index, from the app's drawables; null for none. */
	public static InputStream fromIcon(Context ctx, int index) {
		// An index of 0 or below gives null, 1 gives the device drawable and any other positive
		// index the pipe drawable; the caller owns the stream and must close it.
		return index <= 0 ? null : ctx.getResources().openRawResource(index == 1 ? res.Drawables.pipe_device : res.Drawables.pipe_pipe);
	}
}
