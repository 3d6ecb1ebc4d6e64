/*
 * Factory whose memoize wraps the given supplier in a new MemoizingSupplier on each call.
 */
package tflite.dynamite;

public abstract class Suppliers {
  public static FileOverridesSupplier memoize(FileOverridesSupplier delegate) {
    return new MemoizingSupplier(delegate);
  }
}
