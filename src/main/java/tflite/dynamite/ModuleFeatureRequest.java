/*
 * Adapts a Feature array to OptionalModuleApi for a ModuleInstallRequest; getOptionalFeatures
 * returns the stored array itself, not a copy.
 */
package tflite.dynamite;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

public final class ModuleFeatureRequest implements OptionalModuleApi {
    public final Feature[] features;

    public ModuleFeatureRequest(Feature[] features) {
        this.features = features;
    }

    @Override
    public final Feature[] getOptionalFeatures() {
        return this.features;
    }
}
