package b5;

/**
 * A row of an info block.
 */
public interface ListItem {
}
