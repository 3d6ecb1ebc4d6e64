/*
 * Pairs whether a feature was required, as a nullable Boolean, with a free-text result; both start
 * null.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class RequirementResult {
    @Nullable
    private Boolean required;
    @Nullable
    private String result;

    public final void setRequired(@Nullable Boolean required) {
        this.required = required;
    }

    public final void setResult(@Nullable String result) {
        this.result = result;
    }
}
