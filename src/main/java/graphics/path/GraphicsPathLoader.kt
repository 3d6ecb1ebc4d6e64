/*
 * Loads the named native library once, when this class is initialized.
 */
package graphics.path

abstract class GraphicsPathLoader {
    private companion object {
        init {
            System.loadLibrary("androidx.graphics.path")
        }
    }
}
