/*
 * Gives the library's dimension resource ids short constant names, so code refers to a dimension
 * through this abstract class. Sizes are still resolved at run time through Resources, for example
 * getDimensionPixelSize.
 */
package app.res;

/**
 * Dimensions of the UI library, under the names its code uses.
 */
public abstract class DimenRes {
    public static final int sideMargin = resources.R.dimen.readid_side_margin;
    public static final int indicatorSpacing = resources.R.dimen.readid_carousel_indicator_spacing;
    public static final int snackbar_width = resources.R.dimen.readid_snackbar_width;
    public static final int viz_image_height = resources.R.dimen.readid_viz_image_height;
    public static final int face_image_height = resources.R.dimen.readid_face_image_height;
    public static final int qr_code_image_height = resources.R.dimen.readid_qr_code_image_height;
    public static final int bulletPaddingTop = resources.R.dimen.readid_bullet_padding_top;
    /**
     * MrzTextDelegate applies this padding on all four sides of a text row that has a background.
     */
    public static final int rowPadding = resources.R.dimen.readid_row_padding;
}
