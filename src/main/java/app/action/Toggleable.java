package app.action;

/**
 * A model that can be switched on and off.
 */
public interface Toggleable extends Model {
    /** Switches; show true asks for the details to be shown too. */
    void toggle(ActionContext context, boolean show);
}
