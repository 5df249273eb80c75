package r5;

/**
 * Category levels: low, mid, high; inherited takes the level of the parent setting.
 */
public enum WhcCategory {
    whcLow,
    whcMid,
    whcHigh,
    whcInherited
}
