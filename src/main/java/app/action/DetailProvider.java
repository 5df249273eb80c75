package app.action;

/**
 * A model that has details to show.
 */
public interface DetailProvider extends Model {
}
