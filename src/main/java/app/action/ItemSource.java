/*
 * A group that hands out its members, typed by T, through getActions.
 */
package app.action;

import java.util.List;

/**
 * A group of info blocks a model shows.
 */
public interface ItemSource<T> {
    List<T> getActions();
}
