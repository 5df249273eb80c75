/*
 * Holds only the Host interface for lists that add and remove header and footer views. Each call
 * takes a notify flag, and the counts report how many of each are held.
 */
package listview;

import android.view.View;

/**
 * A list with header and footer views around its items.
 */
public final class HeaderFooter {
    private HeaderFooter() {}

    public interface Host {
        boolean addHeaderView(View view, int index, boolean notify);

        boolean addFooterView(View view, int index, boolean notify);

        boolean removeHeaderView(View view, boolean notify);

        boolean removeFooterView(View view, boolean notify);

        int getHeaderCount();

        int getFooterCount();
    }
}
