/*
 * Narrows the inherited option list to at most one entry; setting null empties it.
 */
package w6;

import app.wheel.OptionItem;
import app.wheel.ResultData;

/**
 * Wheel data of a single option.
 */
public final class OptionResult extends ResultData {
    public final void setOption(final OptionItem option) {
        this.options.clear();
        if (option != null) this.options.add(option);
    }
}
