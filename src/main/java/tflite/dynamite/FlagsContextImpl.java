/*
 * Value holder that pairs a Context with its file overrides supplier and returns them through
 * FlagsContext's getters. Equality, hashing and the text form are built from both fields. All
 * three dereference the fields, so neither field may be null.
 */
package tflite.dynamite;

import android.content.Context;

final class FlagsContextImpl extends FlagsContext {
    private final Context context;
    private final FileOverridesSupplier hermeticFileOverrides;

    FlagsContextImpl(Context context, FileOverridesSupplier hermeticFileOverrides) {
        this.context = context;
        this.hermeticFileOverrides = hermeticFileOverrides;
    }

    @Override
    final Context getContext() {
        return this.context;
    }

    @Override
    final FileOverridesSupplier getHermeticFileOverrides() {
        return this.hermeticFileOverrides;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this)
            return true;
        // Accepts any FlagsContext and compares through its getters, so another implementation
        // with equal parts also counts as equal.
        if (object instanceof FlagsContext) {
            FlagsContext other = (FlagsContext) object;
            return (this.context.equals(other.getContext()) && this.hermeticFileOverrides.equals(other.getHermeticFileOverrides()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 0xF4243 is 1000003, and * binds before ^; a context hash of 0 gives 1000003 * 1000003,
        // which wraps to -721379959 before the XOR with the overrides hash.
        return (this.context.hashCode() ^ 0xF4243) * 1000003 ^ this.hermeticFileOverrides.hashCode();
    }

    @Override
    public final String toString() {
        String contextText = this.context.toString();
        String overridesText = this.hermeticFileOverrides.toString();
        // Pre-sizes from both part lengths plus 61, which covers the 46 literal characters
        // appended below; the builder still grows if that is short.
        StringBuilder stringBuilder = new StringBuilder(contextText.length() + 61 + overridesText.length());
        stringBuilder.append("FlagsContext{context=");
        stringBuilder.append(contextText);
        stringBuilder.append(", hermeticFileOverrides=");
        stringBuilder.append(overridesText);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
