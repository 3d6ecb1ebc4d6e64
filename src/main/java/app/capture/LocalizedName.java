/*
 * Pairs a name and a resource bundle name with an int value; the int defaults to 0 when never set,
 * while both Strings default to null.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class LocalizedName {
    @Nullable
    private String name;
    @Nullable
    private String resourceBundleName;
    private int value;

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setResourceBundleName(@Nullable String resourceBundleName) {
        this.resourceBundleName = resourceBundleName;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
