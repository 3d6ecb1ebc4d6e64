/*
 * FileOverridesSupplier that keeps the supplier it was given in a volatile field and describes
 * itself as Suppliers.memoize(...) wrapped around that supplier.
 */
package tflite.dynamite;

final class MemoizingSupplier implements FileOverridesSupplier {
    private static final FileOverridesSupplier nullSentinel = new NullSupplier();
    private volatile FileOverridesSupplier value;

    MemoizingSupplier(FileOverridesSupplier value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        String result;
        Object supplier = this.value;
        Object sentinel = nullSentinel;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Suppliers.memoize(");
        String placeholder = "<supplier that returned null>";
        // The shared NullSupplier sentinel prints as the placeholder text; any other value, null
        // included, prints through String.valueOf.
        if (supplier == sentinel)
            supplier = placeholder;
        String shown = String.valueOf(supplier);
        result = stringBuilder.append(shown).append(")").toString();
        return result;
    }
}
