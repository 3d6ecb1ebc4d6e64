package app.service;

/**
 * Dimensions, under the names the code uses.
 */
public abstract class DimenResources {
    public static final int carouselIndicatorSize = resources.R.dimen.readid_carousel_indicator_size;
}
