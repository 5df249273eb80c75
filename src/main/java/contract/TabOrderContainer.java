/*
 * Lets a view group be told where its children's tab order starts.
 */
package contract;

/**
 * A view group whose children take focus in its own tab order.
 */
public interface TabOrderContainer {
    void setTabOrderBegin(int tabOrderBegin);
}
