/*
 * Shared Feature constant named tflite_gpu_dynamite with version 1, in the form
 * ModuleInstaller.installModules accepts.
 */
package tflite.dynamite;

import com.google.android.gms.common.Feature;

public abstract class TfliteGpuDynamiteModule {
    public static final Feature tfliteGpuDynamiteFeature = new Feature("tflite_gpu_dynamite", 1L);
}
