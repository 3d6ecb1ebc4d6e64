package app.res;

/**
 * Dimensions of the UI library, under the names its code uses.
 */
public abstract class DimenRes {
    public static final int sideMargin = resources.R.dimen.readid_side_margin;
    public static final int indicatorSpacing = resources.R.dimen.readid_carousel_indicator_spacing;
}
