package app.res;

/**
 * Drawables of the UI library, under the names its code uses.
 */
public abstract class DrawableRes {
    public static final int touchPoint = resources.R.drawable.readid_touch_point;
    /** The result rows with a row under them (a run's first and middle pieces) show a divider. */
    public static final int separatorFirst = backgrounds.ResultPageBackgrounds.BACKGROUND_START;
    public static final int separatorSecond = backgrounds.ResultPageBackgrounds.BACKGROUND_MIDDLE;
    /** A result row's status icons (placeholders, white shapes the rows tint): a disc, and a triangle for warnings and errors. */
    public static final int successIcon = resources.R.drawable.readid_result_success;
    public static final int warningIcon = resources.R.drawable.readid_result_warning;
    public static final int emptyResultsIcon = resources.R.drawable.readid_result_empty;
}
