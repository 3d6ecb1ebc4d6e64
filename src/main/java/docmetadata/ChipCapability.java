/*
 * Six single-bit byte masks, from 0x20 down to 0x01. DocumentVersion.hasChipCapability tests each
 * mask against the first byte of a version's access control support bits.
 */
package docmetadata;

public enum ChipCapability {

    CHIP_BAC_SUPPORT((byte) (1 << 5)), CHIP_PACE_SUPPORT((byte) (1 << 4)), CHIP_PACE_SLOW_ANDROID(
            (byte) (1 << 3)), CHIP_PACE_SLOW_IOS((byte) (1 << 2)), IOS_READID_PACE_REQUIRED(
                    (byte) (1 << 1)), IOS_NATIVE_PACE_REQUIRED((byte) 1);

    private final byte mask;

    private ChipCapability(byte mask) {
        this.mask = mask;
    }

    public byte getMask() {
        return mask;
    }

}
