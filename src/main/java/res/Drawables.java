/*
 * Drawable ids for list rows, the expand and collapse indicators, and the pieces of the pipes
 * view.
 */
package res;

import de.zentedor.rwc.connect.R;

/** Drawables. */
public final class Drawables {
    public static final int rowArrow = R.drawable.ic_next;
    public static final int rowBackground = R.drawable.row_background;
    public static final int expandedIndicator = R.drawable.ic_expanded;
    public static final int collapsedIndicator = R.drawable.ic_collapsed;
    /**
     * The pipes area pieces come as a plain and a highlighted drawable for the border and for the
     * left and right start pieces. The mid pieces have only a plain form here.
     */
    public static final int pipes_area_brd = R.drawable.pipes_area_brd;
    public static final int pipes_area_brd_highlighted = R.drawable.pipes_area_brd_highlighted;
    public static final int pipes_left_area_mid = R.drawable.pipes_left_area_mid;
    public static final int pipes_left_area_start = R.drawable.pipes_left_area_start;
    public static final int pipes_left_area_start_highlighted = R.drawable.pipes_left_area_start_highlighted;
    public static final int pipes_right_area_mid = R.drawable.pipes_right_area_mid;
    public static final int pipes_right_area_start = R.drawable.pipes_right_area_start;
    public static final int pipes_right_area_start_highlighted = R.drawable.pipes_right_area_start_highlighted;
    /**
     * Drawables for a device and a pipe in the pipes view, plus a special marker.
     */
    public static final int pipe_device = R.drawable.pipe_device;
    public static final int pipe_pipe = R.drawable.pipe_pipe;
    public static final int marker_special = R.drawable.marker_special;
}
