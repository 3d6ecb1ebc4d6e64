/*
 * Holds two nullable String preferences, one for access control and one for extended-length APDU
 * use; both start null, have setters only, and take any value.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class ChipPreferences {
    @Nullable
    private String accessControlPreference;
    @Nullable
    private String extendedLengthAPDUPreference;

    public final void setAccessControlPreference(@Nullable String accessControlPreference) {
        this.accessControlPreference = accessControlPreference;
    }

    public final void setExtendedLengthAPDUPreference(@Nullable String extendedLengthAPDUPreference) {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
    }
}
