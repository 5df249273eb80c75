/*
 * An immutable pair of the dialog kind a tapped row asks for and the id of the node it concerns.
 */
package app.actions;

/** What a tapped row asks for: its kind (2 group, 3 pipe details) and the node's id. */
public final class DialogAction {
	public final int kind;
	public final String id;

	public DialogAction(int kind, String id) {
		this.kind = kind;
		this.id = id;
	}
}
