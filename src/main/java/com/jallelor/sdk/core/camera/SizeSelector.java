package com.jallelor.sdk.core.camera;

import android.util.Size;

import java.util.List;

/**
 * Chooses a size from a list of supported sizes.
 */
public interface SizeSelector {

    /**
     * Selects a size from the supplied list of supported sizes.
     *
     * @param aspectRatio the desired aspect ratio.
     * @param minWidth    minimum width.
     * @param minHeight   minimum height.
     * @param supported   list of supported sizes.
     * @return the selected size.
     */
    Size chooseBestSize(float aspectRatio, int minWidth, int minHeight, List<Size> supported);

    /**
     * Selects a size from the supplied list of supported sizes, taking preferred dimensions into account.
     *
     * @param aspectRatio the desired aspect ratio.
     * @param minWidth    minimum width.
     * @param minHeight   minimum height.
     * @param prefWidth   preferred width.
     * @param prefHeight  preferred height.
     * @param supported   list of supported sizes.
     * @return the selected size.
     */
    Size chooseBestSizeInRange(float aspectRatio, int minWidth, int minHeight, int prefWidth, int prefHeight, List<Size> supported);
}
