/*
 * A single-method callback that receives the tapped view, usable as a lambda.
 */
package l5;

import android.view.View;

/** Told when the button of a details row is tapped. */
public interface DetailsButtonClickListener {
    void onDetailsButtonClick(View view);
}
