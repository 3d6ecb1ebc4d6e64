/*
 * Abstract pair of a Context and its hermetic file overrides supplier, implemented by
 * FlagsContextImpl.
 */
package tflite.dynamite;

import android.content.Context;

abstract class FlagsContext {
    abstract Context getContext();

    abstract FileOverridesSupplier getHermeticFileOverrides();
}
