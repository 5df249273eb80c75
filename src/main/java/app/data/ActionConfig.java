package app.data;

/**
 * How a host places the actions that models add.
 */
public interface ActionConfig {
    /** 0 puts added actions in the top list, others in the bottom list. */
    int getSortOrder();
}
