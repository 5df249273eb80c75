/*
 * A callback told which view was tapped and whether it was plus (true) or minus (false).
 */
package listener;

import android.view.View;

/** Told when the plus or the minus button of a selector is tapped. */
public interface OnPlusMinusClickListener {
    void onPlusMinusClick(View view, boolean isPlus);
}
