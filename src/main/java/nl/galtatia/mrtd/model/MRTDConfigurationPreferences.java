/*
 * Holds two reading preferences, one for extended-length APDUs and one for access control, as
 * mutable fields that start as null. Lib keeps one of these next to an MRTDConfiguration, and both
 * travel with the session when it is serialized.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

/** The reading preferences a session was configured with; unset values are null. */
public class MRTDConfigurationPreferences implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null means no preference was given, which is kept distinct from any value of the preference
     * type.
     */
    private ExtendedLengthAPDUPreference extendedLengthAPDUPreference;
    private AccessControlPreference accessControlPreference;

    public ExtendedLengthAPDUPreference getExtendedLengthAPDUPreference() {
        return extendedLengthAPDUPreference;
    }

    public void setExtendedLengthAPDUPreference(ExtendedLengthAPDUPreference extendedLengthAPDUPreference) {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
    }

    public AccessControlPreference getAccessControlPreference() {
        return accessControlPreference;
    }

    public void setAccessControlPreference(AccessControlPreference accessControlPreference) {
        this.accessControlPreference = accessControlPreference;
    }
}
