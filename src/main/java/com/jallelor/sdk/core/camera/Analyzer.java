/*
 * Contract for measuring, indexing and scoring against a CameraApi with a Float parameter.
 */
package com.jallelor.sdk.core.camera;

import java.util.List;

public interface Analyzer {
    double measure(CameraApi camera, Float param);

    int computeIndex(CameraApi camera, Float param, List<Integer> list);

    Double getScore();
}
