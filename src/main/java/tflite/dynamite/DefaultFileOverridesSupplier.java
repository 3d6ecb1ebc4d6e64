/*
 * FileOverridesSupplier created from a Context by FlagsInitializer, with no members of its own.
 */
package tflite.dynamite;

import android.content.Context;

public final class DefaultFileOverridesSupplier implements FileOverridesSupplier {
    public DefaultFileOverridesSupplier(Context context) {}
}
