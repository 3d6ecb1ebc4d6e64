package tflite.dynamite;

import features.Feature;

public abstract class TfliteGpuDynamiteModule {
    /**
     * One shared instance in which the name and the value 1 travel together.
     */
    public static final Feature tfliteGpuDynamiteFeature = new Feature("tflite_gpu_dynamite", 1L);
}
