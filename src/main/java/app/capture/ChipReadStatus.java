/*
 * Describes the result of reading a chip: whether it was read, its chip types, extended-length
 * APDU support, plus nested verification and access-control status objects.
 */
package app.capture;

import java.util.List;

import nl.galtatia.logging.data.ChipType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChipReadStatus {
    @Nullable
    private Boolean chipRead;
    @Nullable
    private List<? extends ChipType> chipTypes;
    @Nullable
    private Boolean extendedLengthAPDUSupported;
    /**
     * Created eagerly and never replaced, as there is no setter; callers fill in the object
     * returned by the getter, which is never null.
     */
    @NotNull
    private VerificationResults verificationStatus = new VerificationResults();
    @NotNull
    private SecurityProtocolInfo accessControlStatus = new SecurityProtocolInfo();

    public final void setChipRead(@Nullable Boolean chipRead) {
        this.chipRead = chipRead;
    }

    /**
     * Stores the list as given, without copying.
     */
    public final void setChipTypes(@Nullable List chipTypes) {
        this.chipTypes = chipTypes;
    }

    public final void setExtendedLengthAPDUSupported(@Nullable Boolean extendedLengthAPDUSupported) {
        this.extendedLengthAPDUSupported = extendedLengthAPDUSupported;
    }

    @NotNull
    public final VerificationResults getVerificationStatus() {
        return this.verificationStatus;
    }

    @NotNull
    public final SecurityProtocolInfo getAccessControlStatus() {
        return this.accessControlStatus;
    }
}
