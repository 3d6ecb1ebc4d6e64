/*
 * Shared Feature constant named tflite_dynamite with version 3, in the form
 * ModuleInstaller.installModules accepts.
 */
package tflite.dynamite;

import com.google.android.gms.common.Feature;

public abstract class TfliteDynamiteModule {
    public static final Feature tfliteDynamiteFeature = new Feature("tflite_dynamite", 3L);
}
