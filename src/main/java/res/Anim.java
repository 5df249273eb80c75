/*
 * Maps the app's slide animations to short names, with an in and an out resource for each of the
 * right, left, top and bottom directions.
 */
package res;

import de.zentedor.rwc.connect.R;

public final class Anim {
    public static final int slide_in_right = R.anim.slide_in_right;
    public static final int slide_out_left = R.anim.slide_out_left;
    public static final int slide_in_left = R.anim.slide_in_left;
    public static final int slide_out_right = R.anim.slide_out_right;
    public static final int slide_in_top = R.anim.slide_in_top;
    public static final int slide_out_bottom = R.anim.slide_out_bottom;
    public static final int slide_in_bottom = R.anim.slide_in_bottom;
    public static final int slide_out_top = R.anim.slide_out_top;
}
