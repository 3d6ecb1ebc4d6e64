/*
 * Memberless FileOverridesSupplier that MemoizingSupplier keeps as a shared sentinel instance.
 */
package tflite.dynamite;

public final class NullSupplier implements FileOverridesSupplier {
}
